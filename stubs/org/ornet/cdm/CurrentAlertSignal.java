// Stand-in for the medical-device network library that no registry serves: only what osak calls.
// Attributes the simulated device leaves out are always null.
package org.ornet.cdm;

public class CurrentAlertSignal extends AbstractState {
    private String state;
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    private String presence;
    public String getPresence() { return presence; }
    public void setPresence(String presence) { this.presence = presence; }
    public String getLocation() { return null; }
    public Long getSlot() { return null; }
}
