// Stand-in for the medical-device network library that no registry serves: only what osak calls.
// Attributes the simulated device leaves out are always null.
package org.ornet.cdm;

import javax.xml.datatype.Duration;
import java.util.ArrayList;
import java.util.List;

public class AlertSystemDescriptor extends Descriptor {
    public Long getMaxPhysiologicalAlarmListEntries() { return null; }
    public Long getMaxTechnicalAlarmListEntries() { return null; }
    public Duration getSelfCheckPeriod() { return null; }
    private final List<AlertConditionDescriptor> alertConditions = new ArrayList<>();
    public List<AlertConditionDescriptor> getAlertConditions() { return alertConditions; }
    private final List<AlertSignalDescriptor> alertSignals = new ArrayList<>();
    public List<AlertSignalDescriptor> getAlertSignals() { return alertSignals; }
}
