// Stand-in for Litematica's SchematicWorldHandler: a schematic world exists while a world is loaded.
package fi.dy.masa.litematica.world;

import net.minecraft.class_310;

public final class SchematicWorldHandler {
    private static WorldSchematic world;

    private SchematicWorldHandler() {}

    public static WorldSchematic getSchematicWorld() {
        if (class_310.method_1551().field_1687 == null) return world = null;
        return world != null ? world : (world = new WorldSchematic());
    }
}
