// Stand-in for Litematica's FileType: a schematic file's kind, from its extension.
package fi.dy.masa.litematica.util;

import java.nio.file.Path;
import java.util.Locale;

public enum FileType {
    LITEMATICA_SCHEMATIC, SCHEMATICA_SCHEMATIC, VANILLA_STRUCTURE, UNKNOWN;

    public static FileType fromFile(Path file) {
        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        if (name.endsWith(".litematic")) return LITEMATICA_SCHEMATIC;
        if (name.endsWith(".schematic")) return SCHEMATICA_SCHEMATIC;
        if (name.endsWith(".nbt")) return VANILLA_STRUCTURE;
        return UNKNOWN;
    }
}
