// Stand-in for the medical-device network library that no registry serves: only what osak calls.
// Attributes the simulated device leaves out are always null.
package org.ornet.cdm;

public class CurrentAlertCondition extends AbstractState {
    private String state;
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public Long getRank() { return null; }
    public Long getTimeOfObservation() { return null; }
}
