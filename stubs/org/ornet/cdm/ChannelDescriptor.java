// Stand-in for the medical-device network library that no registry serves: only what osak calls.
package org.ornet.cdm;

import java.util.ArrayList;
import java.util.List;

public class ChannelDescriptor extends Descriptor {
    private final List<MetricDescriptor> metrics = new ArrayList<>();
    public List<MetricDescriptor> getMetrics() { return metrics; }
    private AlertSystemDescriptor alertSystem;
    public AlertSystemDescriptor getAlertSystem() { return alertSystem; }
    public void setAlertSystem(AlertSystemDescriptor alertSystem) { this.alertSystem = alertSystem; }
}
