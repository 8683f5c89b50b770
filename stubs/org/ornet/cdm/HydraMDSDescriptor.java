// Stand-in for the medical-device network library that no registry serves: only what osak calls.
// Attributes the simulated device leaves out are always null.
package org.ornet.cdm;

import java.util.ArrayList;
import java.util.List;

public class HydraMDSDescriptor extends MDSDescriptor {
    private SystemMetaData metaData;
    public SystemMetaData getMetaData() { return metaData; }
    public void setMetaData(SystemMetaData metaData) { this.metaData = metaData; }
    private final List<VMDDescriptor> vmds = new ArrayList<>();
    public List<VMDDescriptor> getVMDs() { return vmds; }
    public AlertSystemDescriptor getAlertSystem() { return null; }
    private SCODescriptor sco;
    public SCODescriptor getSCO() { return sco; }
    public void setSCO(SCODescriptor sco) { this.sco = sco; }
}
