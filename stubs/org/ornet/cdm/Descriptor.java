// Stand-in for the medical-device network library that no registry serves: only what osak calls.
// Attributes the simulated device leaves out are always null.
package org.ornet.cdm;

import java.math.BigInteger;

public abstract class Descriptor {
    private String handle;
    public String getHandle() { return handle; }
    public void setHandle(String handle) { this.handle = handle; }
    private CodedValue type;
    public CodedValue getType() { return type; }
    public void setType(CodedValue type) { this.type = type; }
    public BigInteger getDescriptorVersion() { return null; }
    public String getIntendedUse() { return null; }
}
