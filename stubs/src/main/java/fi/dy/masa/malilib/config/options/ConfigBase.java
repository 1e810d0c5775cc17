// Stand-in for MaLiLib's config option base: a named value with a default, stored as a string.
package fi.dy.masa.malilib.config.options;

public abstract class ConfigBase {
    private final String name;

    protected ConfigBase(String name) { this.name = name; }

    public String getName() { return name; }

    public abstract String getStringValue();

    public abstract String getDefaultStringValue();

    public abstract void setValueFromString(String value);

    public boolean isModified() { return !getStringValue().equals(getDefaultStringValue()); }

    public void resetToDefault() { setValueFromString(getDefaultStringValue()); }
}
