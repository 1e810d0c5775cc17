// Stand-in for the Litematica Printer's Hotkeys.
package me.aleksilassila.litematica.printer.config;

import fi.dy.masa.malilib.config.options.ConfigHotkey;

public final class Hotkeys {
    private Hotkeys() {}

    public static final ConfigHotkey TOGGLE_PRINTING_MODE = new ConfigHotkey("togglePrintingMode", "CAPS_LOCK",
            () -> Configs.PRINT_MODE.setBooleanValue(!Configs.PRINT_MODE.getBooleanValue()));
}
