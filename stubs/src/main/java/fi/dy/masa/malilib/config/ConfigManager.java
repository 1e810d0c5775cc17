// Stand-in for MaLiLib's ConfigManager: each mod's configs, saved to and loaded from
// <config dir>/<mod id>.json.
package fi.dy.masa.malilib.config;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fi.dy.masa.malilib.config.options.ConfigBase;
import net.fabricmc.loader.api.FabricLoader;

public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final Map<String, List<ConfigBase>> configs = new LinkedHashMap<>();

    private ConfigManager() {}

    public static ConfigManager getInstance() { return INSTANCE; }

    private static Path file(String modId) { return FabricLoader.getInstance().getConfigDir().resolve(modId + ".json"); }

    /** Registers a mod's configs and reads their saved values. */
    public void registerConfigHandler(String modId, List<ConfigBase> options) {
        // Saved values are read at once from a flat JSON object keyed by config name; in MaLiLib
        // each mod's own handler loads them, with configs grouped under category objects.
        configs.put(modId, options);
        try {
            Path file = file(modId);
            if (!Files.exists(file)) return;
            JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            for (ConfigBase c : options) if (json.has(c.getName())) c.setValueFromString(json.get(c.getName()).getAsString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveAllConfigs() {
        configs.forEach((modId, options) -> {
            JsonObject json = new JsonObject();
            for (ConfigBase c : options) json.addProperty(c.getName(), c.getStringValue());
            try {
                Files.createDirectories(file(modId).getParent());
                Files.writeString(file(modId), new GsonBuilder().setPrettyPrinting().create().toJson(json));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
