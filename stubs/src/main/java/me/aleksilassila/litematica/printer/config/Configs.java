// Stand-in for the Litematica Printer's Configs.
package me.aleksilassila.litematica.printer.config;

import fi.dy.masa.malilib.config.options.ConfigBoolean;
import fi.dy.masa.malilib.config.options.ConfigDouble;
import fi.dy.masa.malilib.config.options.ConfigInteger;

public final class Configs {
    private Configs() {}

    public static final ConfigBoolean PRINT_MODE = new ConfigBoolean("printingMode", false);
    public static final ConfigInteger PRINTING_INTERVAL = new ConfigInteger("printingInterval", 12, 0, 1000);
    public static final ConfigDouble PRINTING_RANGE = new ConfigDouble("printingRange", 5, 0, 64);
    public static final ConfigBoolean PRINT_IN_AIR = new ConfigBoolean("printInAir", true);
}
