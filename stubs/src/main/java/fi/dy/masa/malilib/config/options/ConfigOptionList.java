// Stand-in for MaLiLib's ConfigOptionList: one constant of an enum.
package fi.dy.masa.malilib.config.options;

public class ConfigOptionList extends ConfigBase {
    private final Enum<?> defaultValue;
    private Enum<?> value;

    public ConfigOptionList(String name, Enum<?> defaultValue) {
        super(name);
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    /**
     * Takes any enum constant where MaLiLib takes an IConfigOptionListEntry, and fires none of the
     * value-change callback that MaLiLib's setter fires on a change.
     */
    public void setOptionListValue(Enum<?> v) { value = v; }
    @Override public String getStringValue() { return value.name(); }
    @Override public String getDefaultStringValue() { return defaultValue.name(); }
    @Override public void setValueFromString(String v) {
        for (Enum<?> e : defaultValue.getDeclaringClass().getEnumConstants()) if (e.name().equalsIgnoreCase(v)) value = e;
    }
}
