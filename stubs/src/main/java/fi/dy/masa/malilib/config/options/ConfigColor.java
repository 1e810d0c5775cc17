// Stand-in for MaLiLib's ConfigColor: an ARGB color written as #AARRGGBB.
package fi.dy.masa.malilib.config.options;

public class ConfigColor extends ConfigBase {
    private final int defaultValue;
    private int value;

    public ConfigColor(String name, String defaultValue) {
        super(name);
        this.defaultValue = (int) Long.parseLong(defaultValue.substring(1), 16);
        this.value = this.defaultValue;
    }

    public int getIntegerValue() { return value; }
    @Override public String getStringValue() { return String.format("#%08X", value); }
    @Override public String getDefaultStringValue() { return String.format("#%08X", defaultValue); }
    @Override public void setValueFromString(String v) {
        try { value = (int) Long.parseLong(v.replace("#", ""), 16); } catch (NumberFormatException ignored) { }
    }
}
