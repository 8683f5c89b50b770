// Stand-in for the medical-device network library that no registry serves: only what osak calls.
package org.ornet.cdm;

import javax.xml.datatype.Duration;

public class RealTimeSampleArrayMetricDescriptor extends MetricDescriptor {
    private Duration sampleRate;
    public Duration getSampleRate() { return sampleRate; }
    public void setSampleRate(Duration sampleRate) { this.sampleRate = sampleRate; }
}
