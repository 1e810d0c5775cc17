// Stand-in for MaLiLib's ConfigInteger: clamped to its range.
package fi.dy.masa.malilib.config.options;

public class ConfigInteger extends ConfigBase {
    private final int defaultValue, min, max;
    private int value;

    public ConfigInteger(String name, int defaultValue, int min, int max) {
        super(name);
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
        this.value = defaultValue;
    }

    public int getIntegerValue() { return value; }
    /**
     * Clamps as MaLiLib does, but skips the value-change callback that MaLiLib fires when the
     * clamped value differs from the old one.
     */
    public void setIntegerValue(int v) { value = Math.max(min, Math.min(max, v)); }
    @Override public String getStringValue() { return String.valueOf(value); }
    @Override public String getDefaultStringValue() { return String.valueOf(defaultValue); }
    @Override public void setValueFromString(String v) {
        try { setIntegerValue(Integer.parseInt(v.trim())); } catch (NumberFormatException ignored) { }
    }
}
