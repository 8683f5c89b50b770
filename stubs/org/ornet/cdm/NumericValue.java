// Stand-in for the medical-device network library that no registry serves: only what osak calls.
package org.ornet.cdm;

import java.math.BigDecimal;

public class NumericValue extends AbstractMetricValue {
    private BigDecimal value;
    public BigDecimal getValue() { return value; }
    public void setValue(BigDecimal value) { this.value = value; }
}
