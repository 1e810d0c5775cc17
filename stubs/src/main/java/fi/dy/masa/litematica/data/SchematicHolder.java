// Stand-in for Litematica's SchematicHolder: the loaded schematics.
package fi.dy.masa.litematica.data;

import java.util.ArrayList;
import java.util.List;

import fi.dy.masa.litematica.schematic.LitematicaSchematic;

public class SchematicHolder {
    private static final SchematicHolder INSTANCE = new SchematicHolder();
    private final List<LitematicaSchematic> schematics = new ArrayList<>();

    public static SchematicHolder getInstance() { return INSTANCE; }

    public void addSchematic(LitematicaSchematic schematic, boolean allowDuplicates) {
        if (allowDuplicates || !schematics.contains(schematic)) schematics.add(schematic);
    }

    public boolean removeSchematic(LitematicaSchematic schematic) { return schematics.remove(schematic); }

    public List<LitematicaSchematic> getAllSchematics() { return schematics; }
}
