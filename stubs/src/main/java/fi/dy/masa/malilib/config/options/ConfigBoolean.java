// Stand-in for MaLiLib's ConfigBoolean.
package fi.dy.masa.malilib.config.options;

public class ConfigBoolean extends ConfigBase {
    private final boolean defaultValue;
    private boolean value;

    public ConfigBoolean(String name, boolean defaultValue) {
        super(name);
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public boolean getBooleanValue() { return value; }
    /**
     * Only assigns the value, while MaLiLib's setter also fires the option's value-change callback
     * when the value changes.
     */
    public void setBooleanValue(boolean value) { this.value = value; }
    @Override public String getStringValue() { return String.valueOf(value); }
    @Override public String getDefaultStringValue() { return String.valueOf(defaultValue); }
    @Override public void setValueFromString(String v) { value = Boolean.parseBoolean(v); }
}
