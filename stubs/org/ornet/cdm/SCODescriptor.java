// Stand-in for the medical-device network library that no registry serves: only what osak calls.
package org.ornet.cdm;

import java.util.ArrayList;
import java.util.List;

public class SCODescriptor extends Descriptor {
    private final List<OperationDescriptor> operations = new ArrayList<>();
    public List<OperationDescriptor> getOperations() { return operations; }
}
