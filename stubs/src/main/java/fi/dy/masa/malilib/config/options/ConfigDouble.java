// Stand-in for MaLiLib's ConfigDouble: clamped to its range.
package fi.dy.masa.malilib.config.options;

public class ConfigDouble extends ConfigBase {
    private final double defaultValue, min, max;
    private double value;

    public ConfigDouble(String name, double defaultValue, double min, double max) {
        super(name);
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
        this.value = defaultValue;
    }

    public double getDoubleValue() { return value; }
    /**
     * Clamps as MaLiLib does, but skips the value-change callback that MaLiLib fires when the
     * clamped value differs from the old one.
     */
    public void setDoubleValue(double v) { value = Math.max(min, Math.min(max, v)); }
    @Override public String getStringValue() { return String.valueOf(value); }
    @Override public String getDefaultStringValue() { return String.valueOf(defaultValue); }
    @Override public void setValueFromString(String v) {
        try { setDoubleValue(Double.parseDouble(v.trim())); } catch (NumberFormatException ignored) { }
    }
}
