package org.prinezo.plusmatica.client;

import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_3675;

import org.prinezo.plusmatica.client.mixin.PlusmaticaKeyMappingAccessor;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class PlusmaticaKeybinds {

    /**
     * Declared before the bindings because static fields initialize in textual order, so
     * register() would otherwise pass a null category.
     */
    private static final class_304.class_11900 CATEGORY =
            class_304.class_11900.method_74698(class_2960.method_60655(PlusmaticaClient.MOD_ID, "keys"));

    /**
     * The default keys below are GLFW key codes, and GLFW_KEY_UNKNOWN leaves a binding unbound
     * by default.
     */
    public static final class_304 OVERLAY = registerFirst("overlay", GLFW.GLFW_KEY_G);
    public static final class_304 CONFIRM = register("confirm", GLFW.GLFW_KEY_ENTER);
    public static final class_304 BACK = register("back", GLFW.GLFW_KEY_BACKSPACE);
    public static final class_304 MOVE_FORWARD = register("move_forward", GLFW.GLFW_KEY_UP);
    public static final class_304 MOVE_BACK = register("move_back", GLFW.GLFW_KEY_DOWN);
    public static final class_304 MOVE_LEFT = register("move_left", GLFW.GLFW_KEY_LEFT);
    public static final class_304 MOVE_RIGHT = register("move_right", GLFW.GLFW_KEY_RIGHT);
    public static final class_304 RAISE = register("raise", GLFW.GLFW_KEY_E);
    public static final class_304 LOWER = register("lower", GLFW.GLFW_KEY_Q);
    public static final class_304 ROTATE = register("rotate", GLFW.GLFW_KEY_R);
    public static final class_304 MIRROR = register("mirror", GLFW.GLFW_KEY_M);
    public static final class_304 TOGGLE_FILL = register("toggle_fill", GLFW.GLFW_KEY_F);
    public static final class_304 CUT = register("cut", GLFW.GLFW_KEY_C);
    public static final class_304 SCHEMATICS_LIST = register("schematics_list", GLFW.GLFW_KEY_UNKNOWN);
    public static final class_304 SETTINGS = register("settings", GLFW.GLFW_KEY_UNKNOWN);
    public static final class_304 TOGGLE_RENDERING = register("toggle_rendering", GLFW.GLFW_KEY_UNKNOWN);
    /** Reload all Litematica placements. */
    public static final class_304 RELOAD = register("reload", GLFW.GLFW_KEY_K);
    /** Move the area scan, or else the active schematic, to the player. */
    public static final class_304 MOVE_TO_PLAYER = register("move_to_player", GLFW.GLFW_KEY_J);
    /** Enter Area Scan. Unbound by default. */
    public static final class_304 AREA_SELECT = register("area_select", GLFW.GLFW_KEY_UNKNOWN);

    private PlusmaticaKeybinds() {
    }

    /**
     * Empty on purpose, since calling it loads the class and runs the static registrations above.
     */
    public static void init() {
    }

    /**
     * True if {@code mapping} is exempt from the modal lock: every Plusmatica binding
     * (all registered in the Plusmatica category) plus a fixed set of vanilla keys.
     */
    public static boolean isLockExempt(class_304 mapping) {
        // Every binding in this class shares CATEGORY, so all Plusmatica bindings are exempt
        // without being listed.
        if (mapping.method_1423().equals(CATEGORY)) return true;
        // Built on the first call rather than in the static initializer, then cached for the rest
        // of the process.
        if (vanillaLockExemptions == null) {
            class_315 o = class_310.method_1551().field_1690;
            // Set.of rejects null and duplicate elements, so each listed field must be a distinct,
            // non-null mapping object.
            vanillaLockExemptions = Set.of(
                    o.field_1894, o.field_1881, o.field_1913,
                    o.field_1849, o.field_1903, o.field_1867,
                    o.field_1832, o.field_1890, o.field_1845,
                    o.field_1835, o.field_1836, o.field_1824,
                    o.field_1816,
                    o.field_63470, o.field_63471, o.field_63472,
                    o.field_63475, o.field_63476, o.field_63477,
                    o.field_63478, o.field_63479, o.field_63480,
                    o.field_63481, o.field_63482, o.field_63483,
                    o.field_63484, o.field_63485, o.field_63486,
                    o.field_63487, o.field_63488, o.field_63489,
                    o.field_63490, o.field_63491, o.field_63492);
        }
        // Membership is by mapping object, so rebinding one of these vanilla keys keeps it exempt.
        return vanillaLockExemptions.contains(mapping);
    }

    private static Set<class_304> vanillaLockExemptions;

    private static class_304 register(String id, int defaultKey) {
        class_304 mapping = new class_304("key." + PlusmaticaClient.MOD_ID + "." + id,
                defaultKey,
                CATEGORY);
        KeyBindingHelper.registerKeyBinding(mapping);
        return mapping;
    }

    /**
     * Register a keyboard binding with an explicit sort order of -1.
     */
    private static class_304 registerFirst(String id, int defaultKey) {
        // Same as register(), but with an explicit input type and a sort order of -1.
        class_304 mapping = new class_304("key." + PlusmaticaClient.MOD_ID + "." + id,
                class_3675.class_307.field_1668, defaultKey, CATEGORY, -1);
        KeyBindingHelper.registerKeyBinding(mapping);
        return mapping;
    }

    /**
     * Polls the physical hold state of a binding's bound key on the game window, bypassing the
     * mapping's own pressed state. True while the bound key is held.
     */
    public static boolean isPhysicallyDown(class_304 mapping) {
        // Reads the currently bound key through a mixin accessor, so a rebind is picked up at
        // once.
        class_3675.class_306 key = ((PlusmaticaKeyMappingAccessor) mapping).plusmatica$getKey();
        return class_3675.method_15987(class_310.method_1551().method_22683(), key.method_1444());
    }

    /**
     * True while any screen is open.
     */
    public static boolean isVanillaMenuOpen() {
        return class_310.method_1551().field_1755 != null;
    }
}
