/*
 * Wraps the Litematica Printer mod's settings and its toggle-printing hotkey behind static calls.
 * Each public method first checks isAvailable(), so the printer's Configs and Hotkeys are read or
 * written only while that mod is loaded; otherwise each returns a neutral value (false, 0, empty
 * text or list, or "unbound"/"default" as true). Toggles save right away through persistNow(), and
 * hotkey changes go through refreshMalilibKeybindMap(), which rebuilds malilib's used-key map and
 * then saves.
 */
package org.prinezo.plusmatica.client.adapter;

import fi.dy.masa.malilib.config.ConfigManager;
import fi.dy.masa.malilib.event.InputEventHandler;
import fi.dy.masa.malilib.util.KeyCodes;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import me.aleksilassila.litematica.printer.config.Configs;
import me.aleksilassila.litematica.printer.config.Hotkeys;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;

import org.prinezo.plusmatica.client.util.KeyNames;

/**
 * Litematica Printer integration: every call gates on {@link #isAvailable()}.
 *
 * Settings are delegated to the printer's own configs. Re-binding the toggle-printing hotkey
 * also refreshes malilib's keybind map and saves the configs
 * (see {@link #refreshMalilibKeybindMap()}).
 */
@Environment(EnvType.CLIENT)
public final class PrinterAdapter {

    /**
     * Mod id passed to FabricLoader.isModLoaded; it must match the printer's own id, or every
     * method here acts as if the printer is absent.
     */
    private static final String MOD_ID = "litematica_printer";

    private PrinterAdapter() {
    }

    public static boolean isAvailable() {
        return FabricLoader.getInstance().isModLoaded(MOD_ID);
    }

    // ---- print settings ----

    public static boolean isPrintModeEnabled() {
        // The && short-circuits, so Configs.PRINT_MODE is only read when the printer is loaded.
        return isAvailable() && Configs.PRINT_MODE.getBooleanValue();
    }

    public static void togglePrintMode() {
        if (!isAvailable()) return;
        Configs.PRINT_MODE.setBooleanValue(!Configs.PRINT_MODE.getBooleanValue());
        // Saves after each flip; the interval and range setters below write the value without
        // calling persistNow().
        persistNow();
    }

    public static int getPrintIntervalTicks() {
        // Returns 0 when the printer is absent, so callers cannot tell that apart from a real
        // 0-tick interval.
        return isAvailable() ? Configs.PRINTING_INTERVAL.getIntegerValue() : 0;
    }

    public static void setPrintIntervalTicks(int ticks) {
        if (!isAvailable()) return;
        Configs.PRINTING_INTERVAL.setIntegerValue(ticks);
    }

    public static double getPrintRange() {
        return isAvailable() ? Configs.PRINTING_RANGE.getDoubleValue() : 0.0;
    }

    public static void setPrintRange(double range) {
        if (!isAvailable()) return;
        Configs.PRINTING_RANGE.setDoubleValue(range);
    }

    public static boolean isPrintInAirEnabled() {
        return isAvailable() && Configs.PRINT_IN_AIR.getBooleanValue();
    }

    public static void togglePrintInAir() {
        if (!isAvailable()) return;
        Configs.PRINT_IN_AIR.setBooleanValue(!Configs.PRINT_IN_AIR.getBooleanValue());
        persistNow();
    }

    // ---- toggle-printing hotkey ----

    public static class_2561 printHotkeyDisplay() {
        return isAvailable() ? KeyNames.display(printHotkeyKeyCodes()) : class_2561.method_43473();
    }

    /**
     * The printer's own default for the toggle-printing hotkey, read from its default
     * storage string.
     */
    public static class_2561 printHotkeyDefaultDisplay() {
        return isAvailable() ? KeyNames.displayFromStorageString(Hotkeys.TOGGLE_PRINTING_MODE.getDefaultStringValue()) : class_2561.method_43473();
    }

    /** True when the hotkey has no binding at all. */
    public static boolean isPrintHotkeyUnbound() {
        // An empty storage string is the unbound state; with no printer the hotkey counts as
        // unbound.
        return !isAvailable() || Hotkeys.TOGGLE_PRINTING_MODE.getStringValue().isEmpty();
    }

    /** True when the keybind is not modified from its default. */
    public static boolean isPrintHotkeyDefault() {
        // With no printer the hotkey counts as unmodified, so a caller gets no reset option for
        // it.
        return !isAvailable() || !Hotkeys.TOGGLE_PRINTING_MODE.getKeybind().isModified();
    }

    public static List<Integer> printHotkeyKeyCodes() {
        // List.copyOf gives an unmodifiable snapshot, so later rebinding does not change a list
        // already handed out.
        return isAvailable() ? List.copyOf(Hotkeys.TOGGLE_PRINTING_MODE.getKeybind().getKeys()) : List.of();
    }

    public static void setPrintHotkeyFromKeyCode(int glfwKeyCode) {
        if (!isAvailable()) return;
        String name = KeyCodes.getNameForKey(glfwKeyCode);
        // A key code with no malilib name becomes "", which leaves the hotkey unbound rather than
        // keeping the old key.
        Hotkeys.TOGGLE_PRINTING_MODE.setValueFromString(name != null ? name : "");
        refreshMalilibKeybindMap();
    }

    public static void setPrintHotkeyFromKeyCodes(List<Integer> glfwKeyCodes) {
        if (!isAvailable()) return;
        // Codes without a name are dropped, so three codes with one unnamed give two names joined
        // by one comma; an empty list gives "" and unbinds.
        String joined = glfwKeyCodes.stream()
                .map(KeyCodes::getNameForKey)
                .filter(Objects::nonNull)
                .collect(Collectors.joining(","));
        Hotkeys.TOGGLE_PRINTING_MODE.setValueFromString(joined);
        refreshMalilibKeybindMap();
    }

    public static void unbindPrintHotkey() {
        if (!isAvailable()) return;
        Hotkeys.TOGGLE_PRINTING_MODE.setValueFromString("");
        refreshMalilibKeybindMap();
    }

    public static void resetPrintHotkeyToDefault() {
        if (!isAvailable()) return;
        Hotkeys.TOGGLE_PRINTING_MODE.resetToDefault();
        refreshMalilibKeybindMap();
    }

    private static void refreshMalilibKeybindMap() {
        // Rebuilds malilib's map of used keys so the new binding takes effect, then saves it.
        InputEventHandler.getKeybindManager().updateUsedKeys();
        persistNow();
    }

    private static void persistNow() {
        ((ConfigManager) ConfigManager.getInstance()).saveAllConfigs();
    }
}
