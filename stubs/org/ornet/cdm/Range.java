// Stand-in for the medical-device network library that no registry serves: only what osak calls.
// Attributes the simulated device leaves out are always null.
package org.ornet.cdm;

import java.math.BigDecimal;

public class Range {
    public BigDecimal getLower() { return null; }
    public BigDecimal getUpper() { return null; }
    public BigDecimal getStepWidth() { return null; }
}
