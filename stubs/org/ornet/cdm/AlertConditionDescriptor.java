// Stand-in for the medical-device network library that no registry serves: only what osak calls.
package org.ornet.cdm;

import java.util.ArrayList;
import java.util.List;

public class AlertConditionDescriptor extends Descriptor {
    private final List<String> sources = new ArrayList<>();
    public List<String> getSources() { return sources; }
    private String priority;
    public String getPriority() { return priority; }
    public void setPriority(String priority) { this.priority = priority; }
    private final List<CauseInfo> causeInfo = new ArrayList<>();
    public List<CauseInfo> getCauseInfo() { return causeInfo; }
}
