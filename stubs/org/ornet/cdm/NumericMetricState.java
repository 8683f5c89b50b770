// Stand-in for the medical-device network library that no registry serves: only what osak calls.
package org.ornet.cdm;

public class NumericMetricState extends AbstractMetricState {
    private NumericValue observedValue;
    public NumericValue getObservedValue() { return observedValue; }
    public void setObservedValue(NumericValue observedValue) { this.observedValue = observedValue; }
}
