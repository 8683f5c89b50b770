// Stand-in for the medical-device network library that no registry serves: only what osak calls.
package org.ornet.cdm;

public abstract class AbstractMetricState extends AbstractState {
    public abstract AbstractMetricValue getObservedValue();
}
