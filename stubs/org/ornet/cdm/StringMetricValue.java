// Stand-in for the medical-device network library that no registry serves: only what osak calls.
package org.ornet.cdm;

public class StringMetricValue extends AbstractMetricValue {
    private String value;
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
