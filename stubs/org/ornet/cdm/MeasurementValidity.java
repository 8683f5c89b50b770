// Stand-in for the medical-device network library that no registry serves: only what osak calls.
package org.ornet.cdm;

public enum MeasurementValidity {
    VALID("Vld");

    private final String value;

    MeasurementValidity(String value) { this.value = value; }

    public String value() { return value; }
}
