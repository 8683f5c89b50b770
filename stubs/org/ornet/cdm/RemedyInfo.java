// Stand-in for the medical-device network library that no registry serves: only what osak calls.
package org.ornet.cdm;

import java.util.ArrayList;
import java.util.List;

public class RemedyInfo {
    private final List<LocalizedText> description = new ArrayList<>();
    public List<LocalizedText> getDescription() { return description; }
}
