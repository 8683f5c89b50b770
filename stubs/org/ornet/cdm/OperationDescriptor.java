// Stand-in for the medical-device network library that no registry serves: only what osak calls.
package org.ornet.cdm;

import java.util.ArrayList;
import java.util.List;

public abstract class OperationDescriptor extends Descriptor {
    private String operationTarget;
    public String getOperationTarget() { return operationTarget; }
    public void setOperationTarget(String operationTarget) { this.operationTarget = operationTarget; }
    private final List<CodedValue> modifiableAttribute = new ArrayList<>();
    public List<CodedValue> getModifiableAttribute() { return modifiableAttribute; }
}
