// Stand-in for the medical-device network library that no registry serves: only what osak calls.
package org.ornet.cdm;

import java.util.ArrayList;
import java.util.List;

public class CauseInfo {
    private final List<LocalizedText> description = new ArrayList<>();
    public List<LocalizedText> getDescription() { return description; }
    private RemedyInfo remedyInfo;
    public RemedyInfo getRemedyInfo() { return remedyInfo; }
    public void setRemedyInfo(RemedyInfo remedyInfo) { this.remedyInfo = remedyInfo; }
}
