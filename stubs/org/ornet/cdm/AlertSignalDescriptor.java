// Stand-in for the medical-device network library that no registry serves: only what osak calls.
// Attributes the simulated device leaves out are always null.
package org.ornet.cdm;

import javax.xml.datatype.Duration;

public class AlertSignalDescriptor extends Descriptor {
    public Duration getAcknowledgeTimeout() { return null; }
    private String conditionSignaled;
    public String getConditionSignaled() { return conditionSignaled; }
    public void setConditionSignaled(String conditionSignaled) { this.conditionSignaled = conditionSignaled; }
    private String signalManifestation;
    public String getSignalManifestation() { return signalManifestation; }
    public void setSignalManifestation(String signalManifestation) { this.signalManifestation = signalManifestation; }
    public boolean isIsLatching() { return false; }
    public Duration getDefaultSignalGenerationDelay() { return null; }
}
