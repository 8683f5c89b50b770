// Stand-in for the medical-device network library that no registry serves: only what osak calls.
// Attributes the simulated device leaves out are always null.
package org.ornet.cdm;

public class CodedValue {
    private String code;
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getVersion() { return null; }
    public String getCodingSystem() { return null; }
}
