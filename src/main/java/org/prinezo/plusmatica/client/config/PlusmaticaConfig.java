/*
 * Loads one client-side settings object from plusmatica.json in the Fabric config directory when
 * the class initializes, and writes it back as pretty-printed JSON on request. Callers read and
 * change the shared object from get() and must call save() themselves to persist changes. A
 * missing, unreadable or malformed file yields a fresh object with the field defaults.
 */
package org.prinezo.plusmatica.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class PlusmaticaConfig {
    private static final Path FILE = FabricLoader.getInstance()
            .getConfigDir().resolve("plusmatica.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Declared after FILE and GSON because static initializers run in textual order and load()
     * needs both.
     */
    private static PlusmaticaConfig instance = load();

    public boolean layersGroupEnabled = false;
    public boolean crosshairInfoEnabled = true;

    /** Persisted flag marking that the first-run handling has already happened. */
    public boolean stickAndMenuFirstRunHandled = false;

    public static PlusmaticaConfig get() { return instance; }

    public void save() {
        // Write failures are silently dropped, so the in-memory values stay but are not persisted.
        try { Files.writeString(FILE, GSON.toJson(this)); } catch (IOException ignored) {}
    }

    private static PlusmaticaConfig load() {
        try {
            if (Files.exists(FILE)) {
                PlusmaticaConfig loaded = GSON.fromJson(Files.readString(FILE), PlusmaticaConfig.class);
                // Gson returns null for empty input, which falls through to the defaults instead
                // of handing out null.
                if (loaded != null) return loaded;
            }
        } catch (IOException | RuntimeException ignored) {}
        return new PlusmaticaConfig();
    }
}
