// Stand-in for the medical-device network library that no registry serves: only what osak calls.
// Attributes the simulated device leaves out are always null.
package org.ornet.cdm;

public class InstanceIdentifier {
    public String getRoot() { return null; }
    public String getExt() { return null; }
}
