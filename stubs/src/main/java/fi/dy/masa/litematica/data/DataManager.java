// Stand-in for Litematica's DataManager: the placements and the render layer range, saved to
// <config dir>/litematica/placements.json and loaded back when a world is joined.
package fi.dy.masa.litematica.data;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacementManager;
import fi.dy.masa.litematica.util.FileType;
import fi.dy.masa.litematica.util.LayerRange;
import fi.dy.masa.malilib.util.LayerMode;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2338;
import net.minecraft.class_2415;
import net.minecraft.class_2470;

public final class DataManager {
    private static final SchematicPlacementManager PLACEMENTS = new SchematicPlacementManager();
    private static LayerRange layerRange = new LayerRange();

    private DataManager() {}

    public static Path getSchematicsBaseDirectory() { return FabricLoader.getInstance().getGameDir().resolve("schematics"); }

    public static SchematicPlacementManager getSchematicPlacementManager() { return PLACEMENTS; }

    public static LayerRange getRenderLayerRange() { return layerRange; }

    /**
     * Litematica keeps one such file for each world or server, named after it; this stub uses this
     * single file for every world.
     */
    private static Path file() { return FabricLoader.getInstance().getConfigDir().resolve("litematica").resolve("placements.json"); }

    /** Writes the file-backed placements and the layer range. */
    public static void save(boolean forceSave) {
        JsonObject root = new JsonObject();
        JsonArray list = new JsonArray();
        for (SchematicPlacement p : PLACEMENTS.getAllSchematicsPlacements()) {
            Path file = p.getSchematic().getFile();
            if (file == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("file", file.toAbsolutePath().toString());
            o.addProperty("name", p.getName());
            JsonArray origin = new JsonArray();
            origin.add(p.getOrigin().method_10263());
            origin.add(p.getOrigin().method_10264());
            origin.add(p.getOrigin().method_10260());
            o.add("origin", origin);
            o.addProperty("rotation", p.getRotation().name());
            o.addProperty("mirror", p.getMirror().name());
            o.addProperty("enabled", p.isEnabled());
            list.add(o);
        }
        root.add("placements", list);
        // Gson writes the layer range field by field here, whereas Litematica's LayerRange has its
        // own toJson.
        root.add("layers", new GsonBuilder().create().toJsonTree(layerRange));
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), new GsonBuilder().setPrettyPrinting().create().toJson(root));
        } catch (IOException e) {
            // A failed write throws here; Litematica's own JSON helper logs the failure instead.
            throw new UncheckedIOException(e);
        }
    }

    /** Reads the saved placements back; a placement whose file is gone is dropped. */
    public static void load() {
        PLACEMENTS.clear();
        try {
            if (!Files.exists(file())) return;
            JsonObject root = JsonParser.parseString(Files.readString(file())).getAsJsonObject();
            if (root.has("layers")) layerRange = new GsonBuilder().create().fromJson(root.get("layers"), LayerRange.class);
            if (layerRange.getLayerMode() == null) layerRange.setLayerMode(LayerMode.ALL);
            for (JsonElement e : root.getAsJsonArray("placements")) {
                JsonObject o = e.getAsJsonObject();
                Path file = Path.of(o.get("file").getAsString());
                LitematicaSchematic schematic = LitematicaSchematic.createFromFile(file.getParent(), file.getFileName().toString(), FileType.fromFile(file));
                if (schematic == null) continue;
                JsonArray origin = o.getAsJsonArray("origin");
                SchematicPlacement p = SchematicPlacement.createFor(schematic,
                        new class_2338(origin.get(0).getAsInt(), origin.get(1).getAsInt(), origin.get(2).getAsInt()),
                        o.get("name").getAsString(), o.get("enabled").getAsBoolean(), true);
                p.setRotation(class_2470.valueOf(o.get("rotation").getAsString()), (type, msg, args) -> {});
                p.setMirror(class_2415.valueOf(o.get("mirror").getAsString()), (type, msg, args) -> {});
                SchematicHolder.getInstance().addSchematic(schematic, false);
                PLACEMENTS.addSchematicPlacement(p, false);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Saves and forgets the world's placements. */
    public static void clear() {
        save(true);
        PLACEMENTS.clear();
        SchematicHolder.getInstance().getAllSchematics().clear();
    }
}
