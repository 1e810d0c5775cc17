// Stand-in for Litematica's SchematicMetadata.
package fi.dy.masa.litematica.schematic;

import net.minecraft.class_2487;

public class SchematicMetadata {
    private String name = "?";
    private String author = "?";
    private long totalBlocks;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setAuthor(String author) { this.author = author; }
    public long getTotalBlocks() { return totalBlocks; }
    public void setTotalBlocks(long totalBlocks) { this.totalBlocks = totalBlocks; }

    /**
     * Writes only these four keys; Litematica's metadata also stores size, volume, description and
     * timestamps.
     */
    class_2487 toNbt(int regionCount) {
        class_2487 nbt = new class_2487();
        nbt.method_10582("Name", name);
        nbt.method_10582("Author", author);
        nbt.method_10569("RegionCount", regionCount);
        nbt.method_10544("TotalBlocks", totalBlocks);
        return nbt;
    }

    void fromNbt(class_2487 nbt) {
        name = nbt.method_10558("Name").orElse(name);
        author = nbt.method_10558("Author").orElse(author);
        totalBlocks = nbt.method_10537("TotalBlocks").orElse(0L);
    }
}
