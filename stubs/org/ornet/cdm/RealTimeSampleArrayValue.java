// Stand-in for the medical-device network library that no registry serves: only what osak calls.
package org.ornet.cdm;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RealTimeSampleArrayValue extends AbstractMetricValue {
    private final List<BigDecimal> values = new ArrayList<>();
    public List<BigDecimal> getValues() { return values; }
}
