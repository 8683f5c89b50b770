// Stand-in for the medical-device network library that no registry serves: only what osak calls.
// Attributes the simulated device leaves out are always null.
package org.ornet.cdm;

public abstract class AbstractMetricValue {
    private MeasurementState measurementState;
    public MeasurementState getMeasurementState() { return measurementState; }
    public void setMeasurementState(MeasurementState measurementState) { this.measurementState = measurementState; }
    public Long getStartTime() { return null; }
    public Long getStopTime() { return null; }
    private Long timeOfObservation;
    public Long getTimeOfObservation() { return timeOfObservation; }
    public void setTimeOfObservation(Long timeOfObservation) { this.timeOfObservation = timeOfObservation; }
}
