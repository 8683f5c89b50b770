// Stand-in for the medical-device network library that no registry serves: only what osak calls.
package org.ornet.cdm;

public class LocalizedText {
    private String lang;
    public String getLang() { return lang; }
    public void setLang(String lang) { this.lang = lang; }
    private String value;
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
