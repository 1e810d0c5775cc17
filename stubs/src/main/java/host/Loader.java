// Stand-in host: Fabric Loader's answers to the mods. The mod is read from fabric.mod.json on the
// class path; Fabric API, MaLiLib, Litematica, Mod Menu and (unless left out) the Litematica
// Printer are present as stand-ins.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import fi.dy.masa.litematica.config.LitematicaInit;
import me.aleksilassila.litematica.printer.config.PrinterInit;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;

final class Loader implements FabricLoader {
    private final Path gameDir;
    private final Set<String> mods = new LinkedHashSet<>(List.of("minecraft", "fabricloader", "fabric-api", "malilib", "litematica", "modmenu"));
    private final List<ClientModInitializer> clientEntrypoints = new ArrayList<>();
    final List<Object> modMenuEntrypoints = new ArrayList<>();
    private final JsonObject mod;

    Loader(Path gameDir, boolean printer) {
        this.gameDir = gameDir;
        if (printer) mods.add("litematica_printer");
        try (var in = new InputStreamReader(getClass().getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Only the dependency ids are checked, against the fixed mod set; the version ranges given
        // as their values are ignored, unlike Fabric Loader, which also checks versions.
        for (String dependency : mod.getAsJsonObject("depends").keySet()) {
            if (!mods.contains(dependency)) throw new IllegalStateException("Missing dependency " + dependency);
        }
        mods.add(mod.get("id").getAsString());
    }

    Set<String> modIds() { return mods; }

    /** Starts the stand-in mods, then the mod's client entrypoints; keeps its Mod Menu entrypoints. */
    void initialize() throws ReflectiveOperationException {
        new LitematicaInit().onInitializeClient();
        if (mods.contains("litematica_printer")) new PrinterInit().onInitializeClient();
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        // Each entry must be a plain class name with a no-argument constructor; Fabric Loader also
        // accepts entrypoint objects that name a language adapter.
        for (JsonElement name : entrypoints.getAsJsonArray("client")) clientEntrypoints.add((ClientModInitializer) instantiate(name));
        for (JsonElement name : entrypoints.getAsJsonArray("modmenu")) modMenuEntrypoints.add(instantiate(name));
        for (ClientModInitializer entrypoint : clientEntrypoints) entrypoint.onInitializeClient();
    }

    private Object instantiate(JsonElement className) throws ReflectiveOperationException {
        return Class.forName(className.getAsString(), true, getClass().getClassLoader()).getDeclaredConstructor().newInstance();
    }

    @Override public boolean isModLoaded(String id) { return mods.contains(id); }
    @Override public Path getGameDir() { return gameDir; }
    @Override public Path getConfigDir() { return gameDir.resolve("config"); }
}
