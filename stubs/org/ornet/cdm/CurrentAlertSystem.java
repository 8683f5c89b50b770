// Stand-in for the medical-device network library that no registry serves: only what osak calls.
// Attributes the simulated device leaves out are always null.
package org.ornet.cdm;

import java.util.List;

public class CurrentAlertSystem extends AbstractState {
    private String state;
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public List<String> getPresentPhysiologicalAlarmConditions() { return null; }
    public List<String> getPresentTechnicalAlarmConditions() { return null; }
}
