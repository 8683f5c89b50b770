// Stand-in for the medical-device network library that no registry serves: only what osak calls.
package org.ornet.cdm;

public enum MetricCategory {
    MEASUREMENT("Msrmt"), SETTING("Set");

    private final String value;

    MetricCategory(String value) { this.value = value; }

    public String value() { return value; }
}
