// Stand-in for MaLiLib's ConfigString.
package fi.dy.masa.malilib.config.options;

public class ConfigString extends ConfigBase {
    private final String defaultValue;
    private String value;

    public ConfigString(String name, String defaultValue) {
        super(name);
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    @Override public String getStringValue() { return value; }
    @Override public String getDefaultStringValue() { return defaultValue; }
    /**
     * Assigns without the value-change callback that MaLiLib fires when the string changes.
     */
    @Override public void setValueFromString(String v) { value = v; }
}
