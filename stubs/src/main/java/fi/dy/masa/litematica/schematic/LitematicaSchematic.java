// Stand-in for Litematica's LitematicaSchematic: named regions, each with a position relative to
// the schematic's origin, a block container and entities; read from and written to .litematic
// files (gzip NBT: Metadata, and Regions with Position, Size, BlockStatePalette, BlockStates
// as palette indices, and Entities).
package fi.dy.masa.litematica.schematic;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fi.dy.masa.litematica.schematic.container.LitematicaBlockStateContainer;
import fi.dy.masa.litematica.selection.AreaSelection;
import fi.dy.masa.litematica.selection.Box;
import fi.dy.masa.litematica.util.FileType;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2512;
import net.minecraft.class_2680;
import net.minecraft.class_7923;

public class LitematicaSchematic {
    public static final String FILE_EXTENSION = ".litematic";

    private final Map<String, class_2338> positions = new LinkedHashMap<>();
    private final Map<String, LitematicaBlockStateContainer> containers = new LinkedHashMap<>();
    private final Map<String, List<EntityInfo>> entities = new LinkedHashMap<>();
    private final SchematicMetadata metadata = new SchematicMetadata();
    private Path file;

    private static int[] min(class_2338 a, class_2338 b) {
        return new int[]{Math.min(a.method_10263(), b.method_10263()), Math.min(a.method_10264(), b.method_10264()), Math.min(a.method_10260(), b.method_10260())};
    }

    /** One empty container per box, sized to it, placed relative to the boxes' minimum corner. */
    public static LitematicaSchematic createEmptySchematic(AreaSelection area, String author) {
        LitematicaSchematic schematic = new LitematicaSchematic();
        int[] origin = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE};
        for (Box box : area.getAllSubRegions().values()) {
            int[] m = min(box.getPos1(), box.getPos2());
            for (int i = 0; i < 3; i++) origin[i] = Math.min(origin[i], m[i]);
        }
        for (Box box : area.getAllSubRegions().values()) {
            int[] m = min(box.getPos1(), box.getPos2());
            schematic.positions.put(box.getName(), new class_2338(m[0] - origin[0], m[1] - origin[1], m[2] - origin[2]));
            schematic.containers.put(box.getName(), new LitematicaBlockStateContainer(
                    Math.abs(box.getPos2().method_10263() - box.getPos1().method_10263()) + 1,
                    Math.abs(box.getPos2().method_10264() - box.getPos1().method_10264()) + 1,
                    Math.abs(box.getPos2().method_10260() - box.getPos1().method_10260()) + 1));
            schematic.entities.put(box.getName(), new ArrayList<>());
        }
        schematic.metadata.setAuthor(author);
        return schematic;
    }

    public LitematicaBlockStateContainer getSubRegionContainer(String region) { return containers.get(region); }

    /** The regions' boxes relative to the schematic's origin. */
    public Map<String, Box> getAreas() {
        Map<String, Box> areas = new LinkedHashMap<>();
        positions.forEach((name, pos) -> {
            var size = containers.get(name).getSize();
            areas.put(name, new Box(pos, pos.method_10069(size.method_10263() - 1, size.method_10264() - 1, size.method_10260() - 1), name));
        });
        return areas;
    }

    public class_2338 getSubRegionPosition(String region) { return positions.get(region); }
    public List<EntityInfo> getEntityListForRegion(String region) { return entities.get(region); }
    public SchematicMetadata getMetadata() { return metadata; }
    public Path getFile() { return file; }

    /** Reads the area's blocks, and its entities unless the save info leaves them out. */
    public void readFromWorld(class_1937 world, AreaSelection area, SchematicSaveInfo info) {
        long total = 0;
        for (Box box : area.getAllSubRegions().values()) {
            int[] m = min(box.getPos1(), box.getPos2());
            LitematicaBlockStateContainer c = containers.get(box.getName());
            var size = c.getSize();
            // Every cell is stored and info.visibleOnly is never read, unlike Litematica, which
            // with that flag keeps only the blocks that can be seen; block entity NBT is not
            // captured either, where Litematica saves it under TileEntities.
            for (int x = 0; x < size.method_10263(); x++) for (int y = 0; y < size.method_10264(); y++) for (int z = 0; z < size.method_10260(); z++) {
                class_2680 state = world.method_8320(new class_2338(m[0] + x, m[1] + y, m[2] + z));
                c.set(x, y, z, state);
                if (!state.method_26215()) total++;
            }
            if (info.ignoreEntities()) continue;
            for (class_1297 e : world.entities()) {
                class_2338 p = e.method_24515();
                if (e instanceof net.minecraft.class_1657) continue;
                if (p.method_10263() < m[0] || p.method_10264() < m[1] || p.method_10260() < m[2] || p.method_10263() >= m[0] + size.method_10263()
                        || p.method_10264() >= m[1] + size.method_10264() || p.method_10260() >= m[2] + size.method_10260()) continue;
                class_243 rel = e.method_19538().method_1019(new class_243(-m[0], -m[1], -m[2]));
                entities.get(box.getName()).add(new EntityInfo(rel, e.method_5647(new class_2487())));
            }
        }
        metadata.setTotalBlocks(total);
    }

    public class_2487 writeToNBT() {
        class_2487 root = new class_2487();
        // This stub writes no MinecraftDataVersion or SubVersion, which Litematica's files carry
        // next to Version.
        root.method_10569("Version", 6);
        root.method_10566("Metadata", metadata.toNbt(containers.size()));
        class_2487 regions = new class_2487();
        for (String name : positions.keySet()) {
            class_2487 region = new class_2487();
            region.method_10566("Position", xyz(positions.get(name)));
            LitematicaBlockStateContainer c = containers.get(name);
            var size = c.getSize();
            // Size is always positive here, while Litematica may store negative components to keep
            // which corner the region runs from.
            region.method_10566("Size", xyz(new class_2338(size.method_10263(), size.method_10264(), size.method_10260())));
            List<class_2680> palette = new ArrayList<>();
            int[] indices = new int[size.method_10263() * size.method_10264() * size.method_10260()];
            int i = 0;
            for (int y = 0; y < size.method_10264(); y++) for (int z = 0; z < size.method_10260(); z++) for (int x = 0; x < size.method_10263(); x++) {
                class_2680 state = c.get(x, y, z);
                int index = palette.indexOf(state);
                if (index < 0) { index = palette.size(); palette.add(state); }
                indices[i++] = index;
            }
            class_2499 paletteNbt = new class_2499();
            for (class_2680 state : palette) paletteNbt.add(class_2512.method_10686(state));
            region.method_10566("BlockStatePalette", paletteNbt);
            // The indices go out as a plain int array, one per cell, whereas Litematica packs them
            // into a long array of fixed-width bit fields.
            region.method_10539("BlockStates", indices);
            class_2499 entityList = new class_2499();
            for (EntityInfo e : entities.get(name)) {
                class_2487 nbt = e.nbt;
                class_2487 pos = new class_2487();
                pos.method_10549("X", e.posVec.field_1352);
                pos.method_10549("Y", e.posVec.field_1351);
                pos.method_10549("Z", e.posVec.field_1350);
                // Pos is a compound of X, Y and Z doubles here, whereas Litematica, like vanilla
                // entity NBT, stores it as a list of three doubles.
                nbt.method_10566("Pos", pos);
                entityList.add(nbt);
            }
            region.method_10566("Entities", entityList);
            regions.method_10566(name, region);
        }
        root.method_10566("Regions", regions);
        return root;
    }

    private static class_2487 xyz(class_2338 p) {
        class_2487 nbt = new class_2487();
        nbt.method_10569("x", p.method_10263());
        nbt.method_10569("y", p.method_10264());
        nbt.method_10569("z", p.method_10260());
        return nbt;
    }

    private static class_2338 xyz(class_2487 nbt) {
        return new class_2338(nbt.method_10550("x").orElse(0), nbt.method_10550("y").orElse(0), nbt.method_10550("z").orElse(0));
    }

    /** Reads a .litematic file; null for another file type or an unreadable file. */
    public static LitematicaSchematic createFromFile(Path dir, String fileName, FileType type) {
        if (type != FileType.LITEMATICA_SCHEMATIC) return null;
        Path file = dir.resolve(fileName.endsWith(FILE_EXTENSION) ? fileName : fileName + FILE_EXTENSION);
        try {
            class_2487 root = class_2507.method_30613(file, class_2505.method_53898());
            class_2487 regions = root.method_10562("Regions").orElseThrow(() -> new IOException("No regions"));
            LitematicaSchematic schematic = new LitematicaSchematic();
            schematic.file = file;
            root.method_10562("Metadata").ifPresent(schematic.metadata::fromNbt);
            for (String name : regions.method_10541()) {
                class_2487 region = regions.method_10562(name).orElseThrow();
                class_2338 size = xyz(region.method_10562("Size").orElseThrow());
                LitematicaBlockStateContainer c = new LitematicaBlockStateContainer(size.method_10263(), size.method_10264(), size.method_10260());
                List<class_2680> palette = new ArrayList<>();
                for (class_2487 p : region.method_68569("BlockStatePalette")) palette.add(class_2512.method_10681(class_7923.field_41175, p));
                int[] indices = region.method_10561("BlockStates").orElseThrow();
                int i = 0;
                for (int y = 0; y < size.method_10264(); y++) for (int z = 0; z < size.method_10260(); z++) for (int x = 0; x < size.method_10263(); x++) {
                    c.set(x, y, z, palette.get(indices[i++]));
                }
                List<EntityInfo> list = new ArrayList<>();
                for (class_2487 e : region.method_68569("Entities")) {
                    class_2487 pos = e.method_10562("Pos").orElse(new class_2487());
                    list.add(new EntityInfo(new class_243(pos.method_10574("X").orElse(0.0), pos.method_10574("Y").orElse(0.0), pos.method_10574("Z").orElse(0.0)), e));
                }
                schematic.positions.put(name, xyz(region.method_10562("Position").orElseThrow()));
                schematic.containers.put(name, c);
                schematic.entities.put(name, list);
            }
            return schematic;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Writes the schematic to dir/fileName(.litematic); false when the file exists and may not be replaced. */
    public boolean writeToFile(Path dir, String fileName, boolean override) {
        Path target = dir.resolve(fileName.endsWith(FILE_EXTENSION) ? fileName : fileName + FILE_EXTENSION);
        try {
            if (Files.exists(target) && !override) return false;
            Files.createDirectories(dir);
            class_2507.method_30614(writeToNBT(), target);
            file = target;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public record SchematicSaveInfo(boolean visibleOnly, boolean ignoreEntities) {}

    public static class EntityInfo {
        public final class_243 posVec;
        public final class_2487 nbt;

        public EntityInfo(class_243 posVec, class_2487 nbt) {
            this.posVec = posVec;
            this.nbt = nbt;
        }
    }
}
