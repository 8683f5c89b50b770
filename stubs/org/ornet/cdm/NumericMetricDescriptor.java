// Stand-in for the medical-device network library that no registry serves: only what osak calls.
// Attributes the simulated device leaves out are always null.
package org.ornet.cdm;

import java.math.BigDecimal;
import javax.xml.datatype.Duration;
import java.util.ArrayList;
import java.util.List;

public class NumericMetricDescriptor extends MetricDescriptor {
    private BigDecimal resolution;
    public BigDecimal getResolution() { return resolution; }
    public void setResolution(BigDecimal resolution) { this.resolution = resolution; }
    private Duration measurePeriod;
    public Duration getMeasurePeriod() { return measurePeriod; }
    public void setMeasurePeriod(Duration measurePeriod) { this.measurePeriod = measurePeriod; }
    public Duration getAveragingPeriod() { return null; }
    private final List<Range> technicalRanges = new ArrayList<>();
    public List<Range> getTechnicalRanges() { return technicalRanges; }
}
