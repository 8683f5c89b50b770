// Stand-in for the medical-device network library that no registry serves: only what osak calls.
package org.ornet.cdm;

public class RealTimeSampleArrayMetricState extends AbstractMetricState {
    private RealTimeSampleArrayValue observedValue;
    public RealTimeSampleArrayValue getObservedValue() { return observedValue; }
    public void setObservedValue(RealTimeSampleArrayValue observedValue) { this.observedValue = observedValue; }
}
