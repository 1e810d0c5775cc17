// Stand-in for Litematica's SchematicWorldRefresher: counts the refreshes asked for.
package fi.dy.masa.litematica.util;

public final class SchematicWorldRefresher {
    public static final SchematicWorldRefresher INSTANCE = new SchematicWorldRefresher();
    public int refreshes;

    private SchematicWorldRefresher() {}

    public void updateAll() { refreshes++; }
}
