// Stand-in for the medical-device network library that no registry serves: only what osak calls.
package org.ornet.cdm;

import java.util.ArrayList;
import java.util.List;

public class SystemMetaData {
    private String udi;
    public String getUDI() { return udi; }
    public void setUDI(String udi) { this.udi = udi; }
    private final List<LocalizedText> modelName = new ArrayList<>();
    public List<LocalizedText> getModelName() { return modelName; }
    private final List<LocalizedText> manufacturer = new ArrayList<>();
    public List<LocalizedText> getManufacturer() { return manufacturer; }
    private final List<String> modelNumber = new ArrayList<>();
    public List<String> getModelNumber() { return modelNumber; }
    private final List<String> serialNumber = new ArrayList<>();
    public List<String> getSerialNumber() { return serialNumber; }
}
