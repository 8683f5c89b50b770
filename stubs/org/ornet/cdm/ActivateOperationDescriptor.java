// Stand-in for the medical-device network library that no registry serves: only what osak calls.
// Attributes the simulated device leaves out are always null.
package org.ornet.cdm;

import javax.xml.datatype.Duration;

public class ActivateOperationDescriptor extends OperationDescriptor {
    public Duration getActivationDuration() { return null; }
}
