// Stand-in for the medical-device network library that no registry serves: only what osak calls.
// Attributes the simulated device leaves out are always null.
package org.ornet.cdm;

import javax.xml.datatype.Duration;
import java.util.ArrayList;
import java.util.List;

public abstract class MetricDescriptor extends Descriptor {
    private CodedValue unit;
    public CodedValue getUnit() { return unit; }
    public void setUnit(CodedValue unit) { this.unit = unit; }
    private MetricCategory category;
    public MetricCategory getCategory() { return category; }
    public void setCategory(MetricCategory category) { this.category = category; }
    private String availability;
    public String getAvailability() { return availability; }
    public void setAvailability(String availability) { this.availability = availability; }
    private final List<CodedValue> bodySites = new ArrayList<>();
    public List<CodedValue> getBodySites() { return bodySites; }
    public Duration getMaxDelayTime() { return null; }
}
