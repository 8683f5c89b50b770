// Stand-in for the medical-device network library that no registry serves: only what osak calls.
package org.ornet.cdm;

import java.util.ArrayList;
import java.util.List;

public class EnumStringMetricDescriptor extends StringMetricDescriptor {
    private final List<String> allowedValues = new ArrayList<>();
    public List<String> getAllowedValues() { return allowedValues; }
}
