package net.fenvaro.android.xmlparser;

/** A remote config entry, kept as a key and its value. */
public class ConfigItem {
    public String key;
    public String value;
}
