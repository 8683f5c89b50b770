// Stand-in for the medical-device network library that no registry serves: only what osak calls.
// Attributes the simulated device leaves out are always null.
package org.ornet.cdm;

import java.math.BigDecimal;

public class MeasurementState {
    private MeasurementValidity state;
    public MeasurementValidity getState() { return state; }
    public void setState(MeasurementValidity state) { this.state = state; }
    public String getMode() { return null; }
    public BigDecimal getQualityIndicator() { return null; }
}
