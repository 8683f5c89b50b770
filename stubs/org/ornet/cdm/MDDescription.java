// Stand-in for the medical-device network library that no registry serves: only what osak calls.
package org.ornet.cdm;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class MDDescription {
    private final List<MDSDescriptor> mdsDescriptors = new ArrayList<>();
    public List<MDSDescriptor> getMDSDescriptors() { return mdsDescriptors; }
    private BigInteger descriptorVersion;
    public BigInteger getDescriptorVersion() { return descriptorVersion; }
    public void setDescriptorVersion(BigInteger descriptorVersion) { this.descriptorVersion = descriptorVersion; }
}
