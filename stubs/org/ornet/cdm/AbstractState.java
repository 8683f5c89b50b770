// Stand-in for the medical-device network library that no registry serves: only what osak calls.
// Attributes the simulated device leaves out are always null.
package org.ornet.cdm;

import java.math.BigInteger;

public abstract class AbstractState implements Cloneable {
    private String descriptorHandle;
    public String getDescriptorHandle() { return descriptorHandle; }
    public void setDescriptorHandle(String descriptorHandle) { this.descriptorHandle = descriptorHandle; }
    public BigInteger getStateVersion() { return null; }

    /** A shallow copy, so that a consumer can change it without changing the device's state. */
    public AbstractState copy() {
        try {
            return (AbstractState) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
