// Stand-in for the Litematica Printer's own start: registers its configs and hotkey with MaLiLib.
package me.aleksilassila.litematica.printer.config;

import java.util.List;

import fi.dy.masa.malilib.config.ConfigManager;
import fi.dy.masa.malilib.event.InputEventHandler;
import net.fabricmc.api.ClientModInitializer;

public final class PrinterInit implements ClientModInitializer {
    @Override public void onInitializeClient() {
        ConfigManager.getInstance().registerConfigHandler("litematica_printer", List.of(Configs.PRINT_MODE,
                Configs.PRINTING_INTERVAL, Configs.PRINTING_RANGE, Configs.PRINT_IN_AIR, Hotkeys.TOGGLE_PRINTING_MODE));
        InputEventHandler.getKeybindManager().registerHotkey(Hotkeys.TOGGLE_PRINTING_MODE);
    }
}
