// Stand-in for Litematica's own start: registers its configs and hotkeys with MaLiLib.
package fi.dy.masa.litematica.config;

import java.util.ArrayList;
import java.util.List;

import fi.dy.masa.malilib.config.ConfigManager;
import fi.dy.masa.malilib.config.options.ConfigBase;
import fi.dy.masa.malilib.event.InputEventHandler;
import net.fabricmc.api.ClientModInitializer;

public final class LitematicaInit implements ClientModInitializer {
    /**
     * Litematica defers this registration to a handler it registers with MaLiLib; here it happens
     * at once.
     */
    @Override public void onInitializeClient() {
        List<ConfigBase> options = new ArrayList<>(Configs.all());
        options.addAll(Hotkeys.all());
        ConfigManager.getInstance().registerConfigHandler("litematica", options);
        Hotkeys.all().forEach(InputEventHandler.getKeybindManager()::registerHotkey);
    }
}
