// Stand-in for the medical-device network library that no registry serves: only what osak calls.
package org.ornet.cdm;

public class StringMetricState extends AbstractMetricState {
    private StringMetricValue observedValue;
    public StringMetricValue getObservedValue() { return observedValue; }
    public void setObservedValue(StringMetricValue observedValue) { this.observedValue = observedValue; }
}
