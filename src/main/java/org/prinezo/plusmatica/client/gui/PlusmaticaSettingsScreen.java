/*
 * Draws a settings screen for keybinds and option switches and feeds mouse and key input back into
 * it. Each render pass rebuilds the group list, lays the cards out from the scroll offset, and
 * records clickable rectangles in hitZones. The click handler then scans those rectangles, so a
 * click always acts on what the last frame drew. Keybind rows reach their bindings only through
 * KeybindHandle, whose implementations forward to a Minecraft key mapping, LitematicaAdapter or
 * PrinterAdapter. A keycap click sets the capture state (capturingHandle, capturedSequence,
 * capturingHeldKeys), and the key press and release handlers consume it. pendingResetAll swaps in
 * a confirmation popup that takes all input until it closes.
 */
package org.prinezo.plusmatica.client.gui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_5481;

import org.prinezo.plusmatica.client.PlusmaticaKeybinds;
import org.prinezo.plusmatica.client.adapter.LitematicaAdapter;
import org.prinezo.plusmatica.client.adapter.PrinterAdapter;
import org.prinezo.plusmatica.client.config.PlusmaticaConfig;
import org.prinezo.plusmatica.client.icon.TablerIcon;
import org.prinezo.plusmatica.client.mixin.PlusmaticaKeyMappingAccessor;
import org.prinezo.plusmatica.client.state.PlusmaticaState;
import org.prinezo.plusmatica.client.util.KeyNames;
import org.lwjgl.glfw.GLFW;

/**
 * The settings menu: a scrollable stack of rounded group cards holding keybind rows and option
 * switches, followed by the crosshair switch and a reset-all button.
 */
@Environment(EnvType.CLIENT)
public final class PlusmaticaSettingsScreen extends class_437 {

    /**
     * Colours are packed 32-bit values passed straight to the fill, stroke and text calls. The
     * ones used inside cards are faded further through PlusmaticaMenuStyle.withAlpha when their
     * group is switched off.
     */
    private static final int MENU_BG = 0xFF12100E;
    private static final int CARD_BG = 0x0DFFFFFF;
    private static final int CARD_BORDER = 0x14FFFFFF;
    private static final int TITLE = 0xFFF0F0F0;
    private static final int COUNT_MUTED = 0xFF7A7873;
    private static final int NAME = 0xFFF0F0F0;
    private static final int META = 0xFF8A8882;
    private static final int ACCENT = 0xFF78AAD7;
    private static final int TEXT_ON_ACCENT = 0xFFFFFFFF;
    private static final int KEYCAP_BORDER = 0x33FFFFFF;
    private static final int WARN = 0xFFD9A15C;   // not-recommended label
    private static final int CONFLICT = 0xFFE0704A;   // duplicate-binding accent
    private static final int SWITCH_ON_TRACK = 0xE078AAD7;    // on-toggle track
    private static final int SWITCH_OFF_TRACK = 0x24FFFFFF;   // off-toggle track
    private static final int SWITCH_OFF_KNOB = 0xFFC8C8C8;    // off-toggle knob: muted light grey

    /**
     * contentWidth caps the centred content column at this width. On narrower screens the column
     * shrinks to the screen width minus OUTER_MARGIN_H on each side.
     */
    private static final int MAX_CONTENT_WIDTH = 640;
    private static final int OUTER_MARGIN_H = 18;
    private static final int OUTER_MARGIN_TOP = 16;
    /**
     * Used both to draw the title and to derive the title's height in renderHeader, so changing it
     * moves the top of the scroll area as well.
     */
    private static final float SCALE_TITLE = 1.4F;
    private static final float NOT_RECOMMENDED_SCALE = 0.75F;   // small "not recommended" label

    /**
     * groupHeight sums the header, gap, rows and GROUP_PADDING_V, so any change here changes card
     * heights and the total scroll height together.
     */
    private static final int GROUP_PADDING_H = 14;
    private static final int GROUP_PADDING_V = 12;
    private static final int GROUP_RADIUS = 8;
    private static final int GROUP_HEADER_HEIGHT = 26;
    private static final int GROUP_GAP = 12;
    private static final int HEADER_TO_ROWS_GAP = 4;
    /**
     * Also the scroll step: one wheel notch moves the list by this many pixels.
     */
    private static final int ROW_HEIGHT = 22;
    private static final int KEYCAP_HEIGHT = 18;
    private static final int KEYCAP_PAD_H = 8;
    /**
     * Multiplied into the alpha of a disabled group's border, title, labels and keycaps. The card
     * fill and any extra switch row are not faded.
     */
    private static final float DISABLED_OPACITY = 0.50F;
    private static final int EXTRAS_GAP_ABOVE_BUTTON = 10;
    private static final int RESET_BUTTON_HEIGHT = 26;
    /**
     * 22 + 10 + 26 = 58 pixels for the block after the last card: the crosshair row, a gap, then
     * the reset button. render uses it both for the total height and for the visibility test of
     * that block.
     */
    private static final int EXTRAS_HEIGHT = ROW_HEIGHT + EXTRAS_GAP_ABOVE_BUTTON + RESET_BUTTON_HEIGHT;

    /**
     * A clickable region recorded during the last render.
     */
    private record HitZone(int x0, int y0, int x1, int y1, Runnable action) {
        /**
         * Half-open test: the left and top edges count, the right and bottom do not, so a zone
         * built as x to x+w covers exactly w pixels. A zone clipped to y0 >= y1 never matches.
         */
        boolean contains(double mx, double my) {
            return mx >= x0 && mx < x1 && my >= y0 && my < y1;
        }
    }

    /**
     * One keybind row's behaviour.
     */
    private interface KeybindHandle {
        /**
         * Text drawn in the keycap while the row is enabled and bound.
         */
        class_2561 currentDisplay();
        class_2561 defaultDisplay();

        /**
         * Chooses the dashed "unbound" keycap and note in renderKeybindRow.
         */
        boolean isUnbound();

        /**
         * When true, renderKeybindRow omits the reset link for the row.
         */
        boolean isDefault();

        /**
         * Receives keys in the order they were first pressed. Implementations that do not support
         * several keys may use only the first.
         */
        void bind(List<Integer> keyCodes);

        void unbind();

        void resetToDefault();

        /**
         * Key codes currently bound to this row (empty = unbound).
         */
        List<Integer> keyCodes();

        /**
         * Whether this binding accepts a combination of several keys.
         */
        boolean supportsMultiKey();
    }

    /**
     * Cleared at the start of every render and refilled while drawing. The click handler runs the
     * first zone containing the point, so for overlapping zones, insertion order decides which one
     * acts.
     */
    private final List<HitZone> hitZones = new ArrayList<>();
    private final class_437 modMenuParent; // Parent screen (Mod Menu) to return to, or null when reached in-game.

    /**
     * The scroll handler only clamps this at zero. The upper clamp to maxScroll happens in render,
     * so the value can exceed the maximum until the next frame.
     */
    private int scrollOffset = 0; // Top-down scroll offset of the card list (pixels).
    // Vertical bounds of the clipping region while the card list is drawn; zones are cut to them.
    private int clipTop = Integer.MIN_VALUE, clipBottom = Integer.MAX_VALUE;

    /**
     * While set, render clears the background zones before the popup adds its own, and the key
     * handler swallows every key except Escape.
     */
    private boolean pendingResetAll = false; // Is the "reset all" confirmation popup open?

    // The keycap currently capturing keys. Single-key handles bind on the first press; multi-key
    // handles collect up to MAX_CAPTURED_KEYS keys and bind once all of them are released.
    private KeybindHandle capturingHandle = null;
    /**
     * Keys of the capture in first-press order, with no duplicates and never more than
     * MAX_CAPTURED_KEYS. It is handed to bind as an immutable copy.
     */
    private final List<Integer> capturedSequence = new ArrayList<>();
    /**
     * Captured keys that are still down. When the release handler empties this set while the
     * sequence is non-empty, the sequence is bound.
     */
    private final Set<Integer> capturingHeldKeys = new HashSet<>();
    private static final int MAX_CAPTURED_KEYS = 3; // Maximum number of keys in a captured sequence bind.

    /**
     * Ends any capture. Called before a new keycap capture starts, after a bind, on Escape, when a
     * group is disabled and from resetAll, so at most one row captures at a time.
     */
    private void clearCapture() {
        capturingHandle = null;
        capturedSequence.clear();
        capturingHeldKeys.clear();
    }

    /**
     * A Minecraft key mapping.
     */
    private record KeyMappingHandle(class_304 mapping) implements KeybindHandle {
        /**
         * Single-key binding backed by one class_304 mapping. Display text comes from the KeyNames
         * helpers, and every change below is followed by the static class_304.method_1426 call.
         */
        @Override
        public class_2561 currentDisplay() { return KeyNames.displayCurrent(mapping); }
        @Override
        public class_2561 defaultDisplay() { return KeyNames.displayDefault(mapping); }
        /**
         * Same check keyCodes uses to return an empty list, so isUnbound and an empty key list
         * always agree for this handle.
         */
        @Override
        public boolean isUnbound() { return mapping.method_1415(); }
        @Override
        public boolean isDefault() { return mapping.method_1427(); }

        /**
         * Only the first code is used because supportsMultiKey is false. An empty list leaves the
         * binding unchanged, which is why OverriddenDefaultHandle unbinds instead of binding an
         * empty default.
         */
        @Override
        public void bind(List<Integer> keyCodes) {
            if (keyCodes.isEmpty()) return;
            // Converts the code with class_3675.class_307.field_1668.method_1447. This matches
            // keyCodes, which reads the bound value back as a keyboard key code.
            mapping.method_1422(class_3675.class_307.field_1668.method_1447(keyCodes.get(0)));
            class_304.method_1426();
        }

        @Override
        public void unbind() {
            // Sets class_3675.field_16237, the same value conflictMessage skips when scanning the
            // vanilla mappings.
            mapping.method_1422(class_3675.field_16237);
            class_304.method_1426();
        }

        @Override
        public void resetToDefault() {
            // Restores the key returned by the mapping's own method_1429.
            mapping.method_1422(mapping.method_1429());
            class_304.method_1426();
        }

        /**
         * Returns at most one code, read through the PlusmaticaKeyMappingAccessor mixin because
         * the bound key is not otherwise reachable here.
         */
        @Override
        public List<Integer> keyCodes() {
            if (mapping.method_1415()) return List.of();
            class_3675.class_306 key = ((PlusmaticaKeyMappingAccessor) mapping).plusmatica$getKey();
            // the bound key's value is treated as a keyboard key code
            return List.of(key.method_1444());
        }

        @Override
        public boolean supportsMultiKey() { return false; }
    }

    /**
     * A Litematica hotkey.
     */
    private record LitematicaHotkeyHandle(LitematicaAdapter.LitematicaHotkey key) implements KeybindHandle {
        /**
         * Forwards every operation to LitematicaAdapter with the enum constant it wraps. Multi-key
         * support lets a capture of up to three keys reach setHotkeyFromKeyCodes.
         */
        @Override
        public class_2561 currentDisplay() { return LitematicaAdapter.hotkeyDisplay(key); }
        @Override
        public class_2561 defaultDisplay() { return LitematicaAdapter.hotkeyDefaultDisplay(key); }
        @Override
        public boolean isUnbound() { return LitematicaAdapter.isHotkeyUnbound(key); }
        @Override
        public boolean isDefault() { return LitematicaAdapter.isHotkeyDefault(key); }
        @Override
        public void bind(List<Integer> keyCodes) { LitematicaAdapter.setHotkeyFromKeyCodes(key, keyCodes); }
        @Override
        public void unbind() { LitematicaAdapter.unbindHotkey(key); }
        @Override
        public void resetToDefault() { LitematicaAdapter.resetHotkeyToDefault(key); }

        @Override
        public List<Integer> keyCodes() { return LitematicaAdapter.hotkeyKeyCodes(key); }

        @Override
        public boolean supportsMultiKey() { return true; }
    }

    /**
     * The Litematica Printer print hotkey.
     */
    private record PrinterHotkeyHandle() implements KeybindHandle {
        /**
         * Holds no state; all of it lives in PrinterAdapter. As a record with no components, every
         * instance equals every other, which matters for the equals check that marks the capturing
         * row.
         */
        @Override
        public class_2561 currentDisplay() { return PrinterAdapter.printHotkeyDisplay(); }
        @Override
        public class_2561 defaultDisplay() { return PrinterAdapter.printHotkeyDefaultDisplay(); }
        @Override
        public boolean isUnbound() { return PrinterAdapter.isPrintHotkeyUnbound(); }
        @Override public boolean isDefault() { return PrinterAdapter.isPrintHotkeyDefault(); }
        @Override public void bind(List<Integer> keyCodes) { PrinterAdapter.setPrintHotkeyFromKeyCodes(keyCodes); }
        @Override public void unbind() { PrinterAdapter.unbindPrintHotkey(); }
        @Override public void resetToDefault() { PrinterAdapter.resetPrintHotkeyToDefault(); }

        @Override public List<Integer> keyCodes() { return PrinterAdapter.printHotkeyKeyCodes(); }

        @Override public boolean supportsMultiKey() { return true; }
    }

    /**
     * Wraps another binding handle, overriding only the key codes it considers default; an empty
     * override means the default is unbound.
     */
    private record OverriddenDefaultHandle(
            KeybindHandle delegate,
            List<Integer> overrideDefault) implements KeybindHandle {

        @Override
        public class_2561 currentDisplay() { return delegate.currentDisplay(); }

        /**
         * Built from the override list rather than the delegate, so a disabled group shows the
         * overridden default, not the wrapped binding's own.
         */
        @Override
        public class_2561 defaultDisplay() { return KeyNames.display(overrideDefault); }

        @Override
        public boolean isUnbound() { return delegate.isUnbound(); }

        /**
         * Compares lists with List.equals, so order and length matter. With the override
         * [GLFW_KEY_V], the row counts as default only when the delegate reports exactly that one
         * key.
         */
        @Override
        public boolean isDefault() { return delegate.keyCodes().equals(overrideDefault); }

        @Override
        public void bind(List<Integer> keyCodes) { delegate.bind(keyCodes); }

        @Override
        public void unbind() { delegate.unbind(); }

        /**
         * An empty override means "unbound by default", so it unbinds instead of calling bind with
         * an empty list. For a key-mapping delegate, that bind would be ignored.
         */
        @Override
        public void resetToDefault() {
            if (overrideDefault.isEmpty()) delegate.unbind();
            else delegate.bind(overrideDefault);
        }

        @Override
        public List<Integer> keyCodes() { return delegate.keyCodes(); }

        @Override
        public boolean supportsMultiKey() { return delegate.supportsMultiKey(); }
    }

    /**
     * A binding handle paired with the label and explanation.
     */
    private record KeybindRow(KeybindHandle handle, String labelKey, String explanationKey, String origin,
                              boolean notRecommended) {
        /**
         * Shortcut for the common case of a row without the not-recommended label.
         */
        private KeybindRow(KeybindHandle handle, String labelKey, String explanationKey, String origin) {
            this(handle, labelKey, explanationKey, origin, false);
        }
    }

    /**
     * Whether a group as a whole is turned on or off. When off, every row in the group is
     * disabled and unbound.
     */
    private interface GroupToggle {
        /**
         * Read on every render, so the group's appearance follows the backing value directly.
         */
        boolean isEnabled();
        void setEnabled(boolean enabled);
    }

    /**
     * A labelled group of keybind rows, optionally sharing one enable toggle, under a bold header.
     * When disabled, the group is greyed out and unusable.
     */
    private record KeybindGroup(String titleKey,
                                List<KeybindRow> rows,
                                GroupToggle toggle,
                                boolean checkVanillaConflicts,
                                SwitchRow extraSwitchRow) {
        /**
         * For groups without an extra switch row. groupHeight then counts only the keybind rows.
         */
        private KeybindGroup(String titleKey, List<KeybindRow> rows, GroupToggle toggle, boolean checkVanillaConflicts) {
            this(titleKey, rows, toggle, checkVanillaConflicts, null);
        }
    }

    /**
     * A non-keybind setting shown as a toggle switch row, read and written through functional
     * accessors.
     */
    private record SwitchRow(String labelKey,
                             String tooltipKey,
                             BooleanSupplier getter,
                             Consumer<Boolean> setter) {
    }

    /**
     * Fifteen single-key mapping rows. The origin string becomes the prefix of each label tooltip.
     */
    private static final List<KeybindRow> BUILD_GROUP_ROWS = List.of(
            new KeybindRow(new KeyMappingHandle(PlusmaticaKeybinds.OVERLAY),
                    "key.plusmatica.overlay", "plusmatica.settings.explain.overlay", "Plusmatica"),
            new KeybindRow(new KeyMappingHandle(PlusmaticaKeybinds.CONFIRM),
                    "key.plusmatica.confirm", "plusmatica.settings.explain.confirm", "Plusmatica"),
            new KeybindRow(new KeyMappingHandle(PlusmaticaKeybinds.BACK),
                    "key.plusmatica.back", "plusmatica.settings.explain.back", "Plusmatica"),
            new KeybindRow(new KeyMappingHandle(PlusmaticaKeybinds.MOVE_FORWARD),
                    "key.plusmatica.move_forward", "plusmatica.settings.explain.move_forward", "Plusmatica"),
            new KeybindRow(new KeyMappingHandle(PlusmaticaKeybinds.MOVE_BACK),
                    "key.plusmatica.move_back", "plusmatica.settings.explain.move_back", "Plusmatica"),
            new KeybindRow(new KeyMappingHandle(PlusmaticaKeybinds.MOVE_LEFT),
                    "key.plusmatica.move_left", "plusmatica.settings.explain.move_left", "Plusmatica"),
            new KeybindRow(new KeyMappingHandle(PlusmaticaKeybinds.MOVE_RIGHT),
                    "key.plusmatica.move_right", "plusmatica.settings.explain.move_right", "Plusmatica"),
            new KeybindRow(new KeyMappingHandle(PlusmaticaKeybinds.RAISE),
                    "key.plusmatica.raise", "plusmatica.settings.explain.raise", "Plusmatica"),
            new KeybindRow(new KeyMappingHandle(PlusmaticaKeybinds.LOWER),
                    "key.plusmatica.lower", "plusmatica.settings.explain.lower", "Plusmatica"),
            new KeybindRow(new KeyMappingHandle(PlusmaticaKeybinds.ROTATE),
                    "key.plusmatica.rotate", "plusmatica.settings.explain.rotate", "Plusmatica"),
            new KeybindRow(new KeyMappingHandle(PlusmaticaKeybinds.MIRROR),
                    "key.plusmatica.mirror", "plusmatica.settings.explain.mirror", "Plusmatica"),
            new KeybindRow(new KeyMappingHandle(PlusmaticaKeybinds.TOGGLE_FILL),
                    "key.plusmatica.toggle_fill", "plusmatica.settings.explain.toggle_fill", "Plusmatica"),
            new KeybindRow(new KeyMappingHandle(PlusmaticaKeybinds.CUT),
                    "key.plusmatica.cut", "plusmatica.settings.explain.cut", "Plusmatica"),
            new KeybindRow(new KeyMappingHandle(PlusmaticaKeybinds.RELOAD),
                    "plusmatica.action.reload", "plusmatica.settings.explain.reload", "Plusmatica"),
            new KeybindRow(new KeyMappingHandle(PlusmaticaKeybinds.MOVE_TO_PLAYER),
                    "plusmatica.action.move_to_player",
                    "plusmatica.settings.explain.move_to_player", "Plusmatica")
    );

    /**
     * The menus group turns on the vanilla conflict check, unlike the build group, whose rows are
     * still compared with every other row on screen.
     */
    private static final List<KeybindRow> MENUS_GROUP_ROWS = List.of(
            new KeybindRow(new KeyMappingHandle(PlusmaticaKeybinds.SCHEMATICS_LIST),
                    "plusmatica.action.schematics", "plusmatica.settings.explain.schematics_list", "Plusmatica"),
            new KeybindRow(new KeyMappingHandle(PlusmaticaKeybinds.SETTINGS),
                    "plusmatica.action.settings", "plusmatica.settings.explain.settings", "Plusmatica"),
            new KeybindRow(new KeyMappingHandle(PlusmaticaKeybinds.TOGGLE_RENDERING),
                    "plusmatica.option.rendering",
                    "plusmatica.settings.explain.toggle_rendering", "Plusmatica"),
            new KeybindRow(new KeyMappingHandle(PlusmaticaKeybinds.AREA_SELECT),
                    "plusmatica.action.area_select",
                    "plusmatica.settings.explain.area_select", "Plusmatica")
    );

    /**
     * The layers group is the only one with a group toggle. Its third row's default is overridden
     * to V. resetAll unbinds these rows instead of resetting them, because it also switches the
     * group off.
     */
    private static final List<KeybindRow> LAYERS_GROUP_ROWS = List.of(
            new KeybindRow(new LitematicaHotkeyHandle(LitematicaAdapter.LitematicaHotkey.LAYER_NEXT),
                    "plusmatica.settings.label.layer_next", "plusmatica.settings.explain.layer_next",
                    "Litematica"),
            new KeybindRow(new LitematicaHotkeyHandle(LitematicaAdapter.LitematicaHotkey.LAYER_PREVIOUS),
                    "plusmatica.settings.label.layer_previous", "plusmatica.settings.explain.layer_previous",
                    "Litematica"),
            new KeybindRow(
                    new OverriddenDefaultHandle(
                            new LitematicaHotkeyHandle(LitematicaAdapter.LitematicaHotkey.LAYER_MODE_NEXT),
                            List.of(GLFW.GLFW_KEY_V)
                    ),
                    "plusmatica.settings.label.layer_mode_next", "plusmatica.settings.explain.layer_mode_next",
                    "Litematica")
        );
    /**
     * Its empty override makes unbound the default, so reset unbinds the hotkey. The trailing true
     * draws the not-recommended label after the row's name.
     */
    private static final List<KeybindRow> LITEMATICA_MENU_GROUP_ROWS = List.of(
            new KeybindRow(
                    new OverriddenDefaultHandle(
                            new LitematicaHotkeyHandle(LitematicaAdapter.LitematicaHotkey.OPEN_MAIN_MENU),
                            List.of()
                    ),
                    "plusmatica.settings.label.litematica_menu",
                    "plusmatica.settings.explain.litematica_menu",
                    "Litematica",
                    true
            )
    );

    /**
     * Kept outside a fixed list because groups() assembles the "more" group's rows on each call.
     */
    private static final KeybindRow EASY_PLACE_ROW = new KeybindRow(
            new LitematicaHotkeyHandle(LitematicaAdapter.LitematicaHotkey.EASY_PLACE_TOGGLE),
            "plusmatica.settings.label.easy_place_toggle",
            "plusmatica.settings.explain.easy_place_toggle",
            "Litematica");

    /**
     * groups() shows this row only while PrinterAdapter.isAvailable() returns true.
     */
    private static final KeybindRow PRINTER_ROW = new KeybindRow(
            new PrinterHotkeyHandle(),
            "plusmatica.settings.label.printer_toggle",
            "plusmatica.settings.explain.printer_toggle",
            "Litematica Printer");

    /**
     * Without a parent, closing falls through to the superclass's close instead of switching to
     * another screen.
     */
    public PlusmaticaSettingsScreen() {
        this(null);
    }

    /**
     * enterMenu here is paired with the exitMenu call in the close override. Opening this screen
     * without closing it through that override leaves the menu state entered.
     */
    public PlusmaticaSettingsScreen(class_437 parent) {
        super(class_2561.method_43471("plusmatica.settings.title"));
        this.modMenuParent = parent;
        PlusmaticaState.enterMenu();
    }

    /**
     * Groups rebuilt from live adapter state on every call.
     */
    private List<KeybindGroup> groups() {
        // The printer row is appended only when its adapter is available, so the last group has
        // one or two rows and the total height changes with it.
        List<KeybindRow> moreRows = new ArrayList<>(List.of(EASY_PLACE_ROW));
        if (PrinterAdapter.isAvailable()) {
            moreRows.add(PRINTER_ROW);
        }
        // List order is drawing order from top to bottom. Only the layers group has a toggle, only
        // the build group skips the vanilla check, and only the Litematica-menu group carries an
        // extra switch row.
        return List.of(
                new KeybindGroup("plusmatica.settings.group.build", BUILD_GROUP_ROWS, null, false),
                new KeybindGroup("plusmatica.settings.group.menus", MENUS_GROUP_ROWS, null, true),
                new KeybindGroup("plusmatica.settings.group.layers", LAYERS_GROUP_ROWS,
                        groupToggle(() -> PlusmaticaConfig.get().layersGroupEnabled, v -> {
                            // Writes the flag and saves the config at once, so a toggle persists
                            // without waiting for the screen to close.
                            PlusmaticaConfig.get().layersGroupEnabled = v;
                            PlusmaticaConfig.get().save();
                        }), true),
                new KeybindGroup("plusmatica.settings.group.litematica_menu", LITEMATICA_MENU_GROUP_ROWS, null, true,
                        new SwitchRow("plusmatica.settings.stick_toggle",
                                "plusmatica.settings.stick_toggle_tooltip",
                                LitematicaAdapter::isStickEnabled, LitematicaAdapter::setStickEnabled)),
                new KeybindGroup("plusmatica.settings.group.more_litematica", moreRows,
                        null, true)
        );
    }

    /**
     * Adapts a getter and setter pair into a GroupToggle with no caching of its own; each
     * isEnabled call reads the live value.
     */
    private static GroupToggle groupToggle(BooleanSupplier getter, Consumer<Boolean> setter) {
        return new GroupToggle() {
            @Override
            public boolean isEnabled() {
                return getter.getAsBoolean();
            }

            @Override
            public void setEnabled(boolean enabled) {
                setter.accept(enabled);
            }
        };
    }

    @Override
    public void method_25419() {
        // Reached from Escape when nothing is capturing and from the close icon. exitMenu runs
        // before either exit path. With a parent, field_22787.method_1507 switches to the parent
        // screen instead of calling the superclass.
        PlusmaticaState.exitMenu();
        if (modMenuParent != null) {
            field_22787.method_1507(modMenuParent);
        } else {
            super.method_25419();
        }
    }

    @Override
    public void method_25432() {
        class_310.method_1551().field_1690.method_1640();
        super.method_25432();
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    // Skip the default background; the render pass fills its own opaque backdrop.
    public void method_25420(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {}

    /**
     * Centres the column. For a width of 854: contentWidth = min(640, 818) = 640, so x = (854 −
     * 640) / 2 = 107. For a width of 400: the column is 364 wide and x = 18.
     */
    private int contentX() {
        return (field_22789 - contentWidth()) / 2;
    }

    private int contentWidth() {
        return Math.min(MAX_CONTENT_WIDTH, field_22789 - OUTER_MARGIN_H * 2);
    }

    /**
     * The extra switch row takes a full ROW_HEIGHT slot. Build group: 26 + 4 + 15 × 22 + 12 = 372.
     * Litematica-menu group (one row plus the switch): 26 + 4 + 44 + 12 = 86.
     */
    private int groupHeight(KeybindGroup group) {
        int rowCount = group.rows().size() + (group.extraSwitchRow() != null ? 1 : 0);
        return GROUP_HEADER_HEIGHT + HEADER_TO_ROWS_GAP + rowCount * ROW_HEIGHT + GROUP_PADDING_V;
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Clearing first stops rectangles from the previous frame, or an older scroll position,
        // from taking clicks.
        hitZones.clear();
        // Fills the whole screen with an opaque colour, because the background override draws
        // nothing.
        guiGraphics.method_25294(0, 0, field_22789, field_22790, MENU_BG);

        final int x = contentX();
        final int width = contentWidth();

        // The header's bottom plus an 8-pixel gap marks the top of the scroll area.
        int headerBottom = renderHeader(guiGraphics, x, width) + 8;

        final List<KeybindGroup> groups = groups();
        // Rows of every group, without the extra switch rows, so conflicts are checked across
        // groups, including groups whose checkVanillaConflicts is false. Rows of a disabled group are
        // unbound and so never report a conflict.
        final List<KeybindRow> allRows = new ArrayList<>();
        for (KeybindGroup group : groups) {
            allRows.addAll(group.rows());
        }

        // The scroll area stops one top margin above the bottom edge.
        final int scrollBottom = field_22790 - OUTER_MARGIN_TOP;
        final int scrollAreaHeight = scrollBottom - headerBottom;

        // A gap is added after every group, including the last, and then the extras block. Without
        // the printer: 372 + 130 + 108 + 86 + 64 + 5 × 12 + 58 = 878 pixels. With a 400-pixel
        // area, maxScroll is 478.
        int totalHeight = 0;
        for (KeybindGroup group : groups) {
            totalHeight += groupHeight(group) + GROUP_GAP;
        }
        totalHeight += EXTRAS_HEIGHT;
        int maxScroll = Math.max(0, totalHeight - scrollAreaHeight);
        // Clamping each frame also pulls the offset back when the content or window shrinks, not
        // only after the wheel overshoots.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));

        // The call here and the one after the loops bracket the list with the same rectangle that
        // clipTop and clipBottom hand to zone, so drawing and hit zones are cut alike.
        guiGraphics.method_44379(x, headerBottom, x + width, scrollBottom);
        clipTop = headerBottom;
        clipBottom = scrollBottom;
        // While the popup is open, rows behind it get a mouse position far off-screen, so they
        // show no hover highlight or tooltip.
        int bgMouseX = pendingResetAll ? Integer.MIN_VALUE : mouseX;
        int bgMouseY = pendingResetAll ? Integer.MIN_VALUE : mouseY;
        // The first card starts scrollOffset pixels above the area's top. Offscreen parts are
        // removed by the clip.
        int y = headerBottom - scrollOffset;
        for (KeybindGroup group : groups) {
            int gh = groupHeight(group);
            // Groups fully outside the scroll area are neither drawn nor given hit zones. Partly
            // visible ones are drawn whole and cut by the clipping region, and so are their zones.
            if (y + gh > headerBottom && y < scrollBottom) {
                renderGroup(guiGraphics, group, allRows, x, y, width, bgMouseX, bgMouseY);
            }
            y += gh + GROUP_GAP;
        }
        // The extras block uses the same visibility test as the groups, using the y left after the
        // last group's gap.
        if (y + EXTRAS_HEIGHT > headerBottom && y < scrollBottom) {
            renderExtras(guiGraphics, x, y, width, bgMouseX, bgMouseY);
        }
        guiGraphics.method_44380();
        // Resets the bounds so zones added by the popup, which is drawn outside the scroll area,
        // are not cut.
        clipTop = Integer.MIN_VALUE;
        clipBottom = Integer.MAX_VALUE;

        // Pop up to confirm resetting all keybinds and switches to their default states.
        if (pendingResetAll) {
            hitZones.clear(); // dont interact with things behind
            // After the clear above, the popup's two buttons are the only zones for this frame.
            renderResetAllPopup(guiGraphics, mouseX, mouseY);
        }
    }

    /**
     * Returns the y just below the title. The title height is the font's field_2000 times 1.4,
     * truncated; a value of 9 gives 12.6, which becomes 12.
     */
    private int renderHeader(class_332 guiGraphics, int x, int width) {
        int y = OUTER_MARGIN_TOP;
        class_2561 titleText = class_2561.method_43471("plusmatica.settings.title");
        PlusmaticaMenuStyle.drawScaledString(guiGraphics, this.field_22793, titleText, x, y, SCALE_TITLE, TITLE);
        // Glyph-only close button.
        int closeSize = 18;
        int titleHeight = (int) (this.field_22793.field_2000 * SCALE_TITLE);
        // Centres the 18-pixel icon on the title. With a 12-pixel title, (12 − 18) / 2 = −3 puts
        // the icon 3 pixels above the title's top.
        int closeIconY = y + (titleHeight - closeSize) / 2;
        int closeX = x + width - closeSize;
        PlusmaticaMenuStyle.renderIcon(guiGraphics, this.field_22793, TablerIcon.X, closeX + 2, closeIconY, closeSize,
                COUNT_MUTED);
        // The zone has the icon's size but starts 2 pixels left of and 2 pixels above where the
        // icon is drawn.
        zone(closeX, closeIconY - 2, closeSize, closeSize, this::method_25419);
        return y + titleHeight;
    }

    private int renderGroup(class_332 guiGraphics, KeybindGroup group, List<KeybindRow> allRows,
                            int x, int y, int width, int mouseX, int mouseY) {
        // Groups without a toggle are always enabled.
        boolean enabled = group.toggle() == null || group.toggle().isEnabled();
        float opacity = enabled ? 1.0F : DISABLED_OPACITY;
        int groupHeight = groupHeight(group);

        // The card fill uses CARD_BG unfaded; only the border below and the text take the opacity.
        PlusmaticaMenuStyle.fillRoundedRect(guiGraphics, x, y, width, groupHeight, GROUP_RADIUS, CARD_BG);
        PlusmaticaMenuStyle.strokeRoundedRect(guiGraphics, x, y, width, groupHeight, GROUP_RADIUS,
                PlusmaticaMenuStyle.withAlpha(CARD_BORDER, opacity));

        class_2561 title = class_2561.method_43471(group.titleKey()).method_27661().method_27692(class_124.field_1067);
        int titleX = x + GROUP_PADDING_H;
        // Centres the title inside the header band. The underline is as wide as the rendered title
        // and one pixel tall, directly under the text.
        int titleY = y + (GROUP_HEADER_HEIGHT - this.field_22793.field_2000) / 2;
        guiGraphics.method_27535(this.field_22793, title, titleX, titleY, PlusmaticaMenuStyle.withAlpha(TITLE, opacity));
        int titleWidth = this.field_22793.method_27525(title);
        int underlineY = titleY + this.field_22793.field_2000;
        guiGraphics.method_25294(titleX, underlineY, titleX + titleWidth, underlineY + 1,
                PlusmaticaMenuStyle.withAlpha(ACCENT, opacity));

        // On/off switch on the header of toggleable groups. Only the switch toggles.
        if (group.toggle() != null) {
            // The switch is right-aligned inside the horizontal padding. The zone's lambda
            // captures this frame's enabled value, so a click sets the opposite of what was drawn.
            int switchW = 28;
            int switchH = 14;
            int switchX = x + width - GROUP_PADDING_H - switchW;
            int switchY = y + (GROUP_HEADER_HEIGHT - switchH) / 2;
            renderSwitch(guiGraphics, switchX, switchY, switchW, switchH, enabled);
            zone(switchX, switchY, switchW, switchH, () -> setGroupEnabled(group, !enabled));
        }

        // A thin gap under the header bar before the first keybind/setting row.
        int rowY = y + GROUP_HEADER_HEIGHT + HEADER_TO_ROWS_GAP;
        int rowX = x + GROUP_PADDING_H;
        int rowWidth = width - GROUP_PADDING_H * 2;
        // Each row gets every row on screen for the conflict check, plus its own group's flag for
        // the vanilla check.
        for (KeybindRow row : group.rows()) {
            renderKeybindRow(guiGraphics, row, allRows, group.checkVanillaConflicts(), rowX, rowY, rowWidth, enabled, opacity,
                    mouseX, mouseY);
            rowY += ROW_HEIGHT;
        }
        if (group.extraSwitchRow() != null) {
            // Drawn without the group's opacity or enabled state. Its own switch zone is always
            // recorded.
            renderSwitchRow(guiGraphics, group.extraSwitchRow(), rowX, rowY, rowWidth, mouseX, mouseY);
            rowY += ROW_HEIGHT;
        }
        // render ignores the result; it recomputes the height through groupHeight.
        return groupHeight;
    }

    /**
     * Pill-shaped on/off switch; the knob sits at the right when on and at the left when off.
     */
    private void renderSwitch(class_332 guiGraphics, int x, int y, int w, int h, boolean on) {
        // A corner radius of h/2 gives round ends. With w = 28 and h = 14, the knob is 10 pixels
        // and sits 2 pixels from the edge: at x + 16 when on, at x + 2 when off.
        PlusmaticaMenuStyle.fillRoundedRect(guiGraphics, x, y, w, h, h / 2,
                on ? SWITCH_ON_TRACK : SWITCH_OFF_TRACK);
        // Knob: disc at the left when off, at the right when on.
        int knobSize = h - 4;
        int knobX = on ? x + w - knobSize - 2 : x + 2;
        int knobY = y + 2;
        PlusmaticaMenuStyle.fillRoundedRect(guiGraphics, knobX, knobY, knobSize, knobSize,
                knobSize / 2, on ? 0xFFFFFFFF : SWITCH_OFF_KNOB);
    }

    /** A plain label + on/off switch row (non-keybind option); clicking the switch toggles it. */
    private void renderSwitchRow(class_332 guiGraphics, SwitchRow row, int x, int y, int width, int mouseX, int mouseY) {
        int textY = y + (ROW_HEIGHT - this.field_22793.field_2000) / 2;
        guiGraphics.method_27535(this.field_22793, class_2561.method_43471(row.labelKey()), x, textY, NAME);
        // Read fresh each frame through the getter; the zone writes the inverse of the value read
        // here.
        boolean on = row.getter().getAsBoolean();
        int switchW = 28;
        int switchH = 14;
        int switchX = x + width - switchW;
        int switchY = y + (ROW_HEIGHT - switchH) / 2;
        renderSwitch(guiGraphics, switchX, switchY, switchW, switchH, on);
        zone(switchX, switchY, switchW, switchH, () -> row.setter().accept(!on));
        // The tooltip shows only when a tooltip key exists and the mouse is anywhere over the full
        // row width.
        if (row.tooltipKey() != null
                && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + ROW_HEIGHT) {
            guiGraphics.method_71276(class_2561.method_43471(row.tooltipKey()), mouseX, mouseY);
        }
    }

    private void renderExtras(class_332 guiGraphics, int x, int y, int width, int mouseX, int mouseY) {
        int textY = y + (ROW_HEIGHT - this.field_22793.field_2000) / 2;
        guiGraphics.method_27535(this.field_22793, class_2561.method_43471("plusmatica.settings.crosshair_toggle"),
                x, textY, NAME);
        // Read directly from the config. The switch zone flips it and saves right away.
        boolean crosshairOn = PlusmaticaConfig.get().crosshairInfoEnabled;
        int switchW = 28;
        int switchH = 14;
        int switchX = x + width - switchW;
        int switchY = y + (ROW_HEIGHT - switchH) / 2;
        renderSwitch(guiGraphics, switchX, switchY, switchW, switchH, crosshairOn);
        zone(switchX, switchY, switchW, switchH, () -> {
            PlusmaticaConfig.get().crosshairInfoEnabled = !crosshairOn;
            PlusmaticaConfig.get().save();
        });

        // The button sits below the crosshair row and a 10-pixel gap, 32 pixels under the block's
        // top.
        int buttonY = y + ROW_HEIGHT + EXTRAS_GAP_ABOVE_BUTTON;
        // Uses the mouse position passed in, which is far off-screen while the popup is open, so
        // the button never looks hovered then.
        boolean hovered = mouseX >= x && mouseX < x + width
                && mouseY >= buttonY && mouseY < buttonY + RESET_BUTTON_HEIGHT;
        PlusmaticaMenuStyle.fillRoundedRect(guiGraphics, x, buttonY, width, RESET_BUTTON_HEIGHT,
                6, hovered ? 0x1AFFFFFF : CARD_BG);
        PlusmaticaMenuStyle.strokeRoundedRect(guiGraphics, x, buttonY, width, RESET_BUTTON_HEIGHT, 6, CARD_BORDER);
        guiGraphics.method_27534(this.field_22793, class_2561.method_43471("plusmatica.settings.reset_all"),
                x + width / 2, buttonY + (RESET_BUTTON_HEIGHT - 8) / 2, TITLE);
        // Only opens the popup. The actual reset runs from the popup's confirm button.
        zone(x, buttonY, width, RESET_BUTTON_HEIGHT, () -> pendingResetAll = true);
    }

    /**
     * Resets every keybind and switch on this screen, disabling and unbinding the layers group.
     */
    private void resetAll() {
        // The printer row is reset even when groups() hides it, since this method walks the static
        // rows rather than groups().
        for (KeybindRow row : BUILD_GROUP_ROWS) row.handle().resetToDefault();
        for (KeybindRow row : MENUS_GROUP_ROWS) row.handle().resetToDefault();
        EASY_PLACE_ROW.handle().resetToDefault();
        PRINTER_ROW.handle().resetToDefault();
        for (KeybindRow row : LITEMATICA_MENU_GROUP_ROWS) row.handle().resetToDefault();
        // Sets the config flag directly instead of going through setGroupEnabled. That would reset
        // the rows to defaults only when enabling; here the rows are unbound explicitly. One save
        // then covers this flag and the crosshair flag.
        PlusmaticaConfig.get().layersGroupEnabled = false;
        for (KeybindRow row : LAYERS_GROUP_ROWS) row.handle().unbind();
        PlusmaticaConfig.get().crosshairInfoEnabled = true;
        PlusmaticaConfig.get().save();
        // The stick switch and SchematicMenuScreen's confirmation flags are also returned to their
        // starting state, and any running capture is dropped.
        LitematicaAdapter.setStickEnabled(false);
        SchematicMenuScreen.resetConfirmationFlags();
        clearCapture();
    }

    /**
     * Centered confirmation popup for {@link #resetAll()}; the settings behind it take no clicks
     * while it is open. Toggled by {@link #pendingResetAll}.
     */
    private void renderResetAllPopup(class_332 guiGraphics, int mouseX, int mouseY) {
        // Layout is built in offsets from the popup's top, then the whole box is centred. With
        // three body lines at a font height of 9: bodyY = 31, buttonY = 31 + 27 + 16 = 74, and
        // height = 74 + 20 + 14 = 108.
        final int width = 260;
        class_2561 title = class_2561.method_43471("plusmatica.settings.reset_all_confirm_title");
        class_2561 body = class_2561.method_43471("plusmatica.settings.reset_all_confirm_body");
        // The body wraps to the box width minus the card padding on both sides: 260 − 28 = 232
        // pixels.
        List<class_5481> bodyLines = this.field_22793.method_1728(body, width - GROUP_PADDING_H * 2);
        int titleY = 14;
        int bodyY = titleY + this.field_22793.field_2000 + 8;
        int bodyHeight = bodyLines.size() * this.field_22793.field_2000;
        int buttonHeight = 20;
        int buttonY = bodyY + bodyHeight + 16;
        int height = buttonY + buttonHeight + 14;
        int x = (this.field_22789 - width) / 2;
        int y = (this.field_22790 - height) / 2;

        PlusmaticaMenuStyle.fillRoundedRect(guiGraphics, x, y, width, height, GROUP_RADIUS, MENU_BG);
        PlusmaticaMenuStyle.strokeRoundedRect(guiGraphics, x, y, width, height, GROUP_RADIUS, CARD_BORDER);

        guiGraphics.method_27534(this.field_22793, title, x + width / 2, y + titleY, TITLE);
        int lineY = y + bodyY;
        for (class_5481 line : bodyLines) {
            guiGraphics.method_35720(this.field_22793, line, x + GROUP_PADDING_H, lineY, META);
            lineY += this.field_22793.field_2000;
        }

        int buttonWidth = 100;
        int cancelX = x + GROUP_PADDING_H;
        int confirmX = x + width - GROUP_PADDING_H - buttonWidth;
        // Converts the button offset into a screen coordinate once, for both buttons.
        int buttonYAbs = y + buttonY;

        // Cancel
        boolean cancelHovered = mouseX >= cancelX && mouseX < cancelX + buttonWidth
                && mouseY >= buttonYAbs && mouseY < buttonYAbs + buttonHeight;
        PlusmaticaMenuStyle.fillRoundedRect(guiGraphics, cancelX, buttonYAbs, buttonWidth, buttonHeight,
                6, cancelHovered ? SWITCH_OFF_TRACK : CARD_BORDER);
        // Reuses the cancel and confirm strings of the schematic delete confirmation.
        guiGraphics.method_27534(this.field_22793, class_2561.method_43471("plusmatica.schematics.delete_confirm_cancel"),
                cancelX + buttonWidth / 2, buttonYAbs + 6, META);
        zone(cancelX, buttonYAbs, buttonWidth, buttonHeight, () -> pendingResetAll = false);

        // Confirm (red)
        boolean confirmHovered = mouseX >= confirmX && mouseX < confirmX + buttonWidth
                && mouseY >= buttonYAbs && mouseY < buttonYAbs + buttonHeight;
        PlusmaticaMenuStyle.fillRoundedRect(guiGraphics, confirmX, buttonYAbs, buttonWidth, buttonHeight,
                6, confirmHovered ? 0xFFDD8888 : 0xFFCC7777);
        guiGraphics.method_27534(this.field_22793, class_2561.method_43471("plusmatica.schematics.delete_confirm_yes"),
                confirmX + buttonWidth / 2, buttonYAbs + 6, TITLE);
        // Closes the popup before resetting, so the next frame draws the refreshed settings
        // without the popup.
        zone(confirmX, buttonYAbs, buttonWidth, buttonHeight, () -> {
            pendingResetAll = false;
            resetAll();
        });
    }

    private void renderKeybindRow(class_332 guiGraphics, KeybindRow row, List<KeybindRow> allRows,
                                  boolean checkVanillaConflicts, int x, int y, int width, boolean enabled,
                                  float opacity, int mouseX, int mouseY) {
        // Centres text vertically in the row; the keycap and the reset link share this baseline
        // logic.
        int textY = y + (ROW_HEIGHT - this.field_22793.field_2000) / 2;
        // 1. Function label
        class_2561 label = class_2561.method_43471(row.labelKey());
        guiGraphics.method_27535(this.field_22793, label, x, textY, PlusmaticaMenuStyle.withAlpha(NAME, opacity));
        int labelWidth = this.field_22793.method_27525(label);

        // 2. Optional conflict message
        class_2561 conflict = enabled ? conflictMessage(row, allRows, checkVanillaConflicts) : null;

        // 3. Not-recommended label
        int afterLabelX = x + labelWidth;
        if (row.notRecommended()) {
            class_2561 warnLabel = class_2561.method_43471("plusmatica.settings.not_recommended_inline");
            // Centres the scaled label using its rounded scaled height.
            int warnTextY = y + (ROW_HEIGHT - Math.round(this.field_22793.field_2000 * NOT_RECOMMENDED_SCALE)) / 2;
            PlusmaticaMenuStyle.drawScaledString(guiGraphics, this.field_22793, warnLabel, afterLabelX + 5, warnTextY,
                    NOT_RECOMMENDED_SCALE, PlusmaticaMenuStyle.withAlpha(WARN, opacity));
            afterLabelX += 5 + Math.round(this.field_22793.method_27525(warnLabel) * NOT_RECOMMENDED_SCALE);
        }
        // 4. Keycap text
        //    Capturing: "Press key(s)", then the keys pressed so far;
        //    disabled group: the default keys; unbound: a note; otherwise the current keys.
        KeybindHandle handle = row.handle();
        // Records compare by value, so any handle equal to the capturing one counts as capturing.
        // Every PrinterHotkeyHandle equals every other.
        boolean capturing = handle.equals(capturingHandle);
        boolean unbound = handle.isUnbound();
        class_2561 capLabel;
        if (capturing) {
            capLabel = capturedSequence.isEmpty() ? class_2561.method_43471("plusmatica.settings.press_key")
                    : KeyNames.display(capturedSequence);
        } else if (!enabled) {
            class_2561 def = handle.defaultDisplay();
            capLabel = def.getString().isEmpty() ? class_2561.method_43471("plusmatica.settings.unbound") : def;
        } else if (unbound) {
            capLabel = class_2561.method_43471("plusmatica.settings.unbound");
        } else {
            capLabel = handle.currentDisplay();
        }
        // The keycap is as wide as its text plus KEYCAP_PAD_H on each side, right-aligned to the
        // row.
        int capWidth = this.field_22793.method_27525(capLabel) + KEYCAP_PAD_H * 2;
        int capX = x + width - capWidth;
        int capY = y + (ROW_HEIGHT - KEYCAP_HEIGHT) / 2;
        // Only enabled, unbound rows get the dashed style. A disabled row always gets the plain
        // keycap at reduced opacity.
        renderKeycap(guiGraphics, capX, capY, capWidth, KEYCAP_HEIGHT, capLabel, enabled && unbound, capturing,
                conflict != null, opacity);

        // 5. Clicking the keycap starts a capture, the reset link restores the default; hover shows
        //    the explanation tooltip on the label and the conflict tooltip on the keycap.
        if (enabled) {
            // Zones are added only for enabled rows, so disabled rows cannot start a capture or
            // reset. Clearing first drops any other row's partial capture.
            zone(capX, capY, capWidth, KEYCAP_HEIGHT, () -> {
                clearCapture();
                capturingHandle = handle;
            });
            // The reset link sits 6 pixels left of the keycap. It is the text width plus 8 wide,
            // with the text inset by 4, and it covers the full row height.
            if (!handle.isDefault()) {
                class_2561 resetLabel = class_2561.method_43471("plusmatica.settings.reset_key");
                int resetWidth = this.field_22793.method_27525(resetLabel) + 8;
                int resetX = capX - 6 - resetWidth;
                boolean resetHovered = mouseX >= resetX && mouseX < resetX + resetWidth
                        && mouseY >= y && mouseY < y + ROW_HEIGHT;
                guiGraphics.method_27535(this.field_22793, resetLabel, resetX + 4, textY,
                        resetHovered ? TITLE : META);
                zone(resetX, y, resetWidth, ROW_HEIGHT, handle::resetToDefault);
            }
            // The explanation tooltip triggers only over the label text itself. It is prefixed
            // with the row's origin and a middle dot.
            if (mouseX >= x && mouseX < x + labelWidth && mouseY >= y && mouseY < y + ROW_HEIGHT) {
                class_5250 tooltip = class_2561.method_43470(row.origin() + " \u00b7 ")
                        .method_10852(class_2561.method_43471(row.explanationKey()));
                guiGraphics.method_71276(tooltip, mouseX, mouseY);
            }
            // The conflict tooltip needs both the hover and a conflict found this frame.
            if (mouseX >= capX && mouseX < capX + capWidth && mouseY >= capY && mouseY < capY + KEYCAP_HEIGHT
                    && conflict != null) {
                guiGraphics.method_71276(conflict, mouseX, mouseY);
            }
        }
    }

    /**
     * Message naming a binding that shares {@code row}'s keys, or null if none. The row is checked
     * against the other rows in {@code allRows} and, when {@code checkVanilla} is set, against the
     * important Minecraft bindings.
     */
    private class_2561 conflictMessage(KeybindRow row, List<KeybindRow> allRows, boolean checkVanilla) {
        // Matches need the exact same list, in the same order and of the same length. [A] against
        // [A, B] is no conflict, and neither is [A, B] against [B, A]. The first matching row in
        // allRows order is named.
        List<Integer> keys = row.handle().keyCodes();
        if (keys.isEmpty()) return null; // unbound never conflicts
        for (KeybindRow other : allRows) {
            // An identity check, so a row skips only itself, even if another row holds an equal
            // record.
            if (other == row) continue;
            if (!keys.equals(other.handle().keyCodes())) continue;
            return class_2561.method_43469("plusmatica.settings.conflict_with",
                    class_2561.method_43471(other.labelKey()));
        }
        if (checkVanilla) {
            // Each vanilla mapping yields a one-key list, so only single-key rows can conflict
            // with one.
            for (class_304 vanilla : importantVanillaKeys()) {
                class_3675.class_306 vanillaKey = ((PlusmaticaKeyMappingAccessor) vanilla).plusmatica$getKey();
                // Vanilla mappings set to class_3675.field_16237 are skipped, so they never match.
                if (vanillaKey.equals(class_3675.field_16237)) continue;
                if (keys.equals(List.of(vanillaKey.method_1444()))) {
                    return class_2561.method_43469("plusmatica.settings.conflict_with",
                            class_2561.method_43471(vanilla.method_1431()));
                }
            }
        }
        return null;
    }

    private List<class_304> importantVanillaKeys() {
        // A fixed set of eight option mappings, read fresh on each call, so rebinding them
        // elsewhere is picked up at the next render.
        class_315 options = class_310.method_1551().field_1690;
        return List.of(options.field_1822, options.field_1869, options.field_1867, options.field_1832,
                options.field_1903, options.field_1890, options.field_1845, options.field_1831);
    }

    /**
     * Renders a keycap: an accent keycap while capturing, a red one on a conflict, a dashed
     * outline when unbound, otherwise a rounded keycap with a light border.
     */
    private void renderKeycap(class_332 guiGraphics, int x, int y, int w, int h, class_2561 label, boolean unbound,
                              boolean capturing, boolean conflict, float opacity) {
        // Order of precedence: capturing beats conflict, which beats unbound, so a conflicting row
        // shows the accent style while it is being rebound.
        if (capturing) {
            PlusmaticaMenuStyle.fillRoundedRect(guiGraphics, x, y, w, h, 4, PlusmaticaMenuStyle.withAlpha(0x33000000, opacity));
            PlusmaticaMenuStyle.strokeRoundedRect(guiGraphics, x, y, w, h, 4, PlusmaticaMenuStyle.withAlpha(ACCENT, opacity));
            guiGraphics.method_27534(this.field_22793, label, x + w / 2, y + (h - 8) / 2, PlusmaticaMenuStyle.withAlpha(ACCENT, opacity));
        } else if (conflict) {
            PlusmaticaMenuStyle.fillRoundedRect(guiGraphics, x, y, w, h, 4, PlusmaticaMenuStyle.withAlpha(0x33CC5533, opacity));
            PlusmaticaMenuStyle.strokeRoundedRect(guiGraphics, x, y, w, h, 4, PlusmaticaMenuStyle.withAlpha(CONFLICT, opacity));
            guiGraphics.method_27534(this.field_22793, label, x + w / 2, y + (h - 8) / 2, PlusmaticaMenuStyle.withAlpha(CONFLICT, opacity));
        } else if (unbound) {
            PlusmaticaMenuStyle.strokeDashedRect(guiGraphics, x, y, w, h, PlusmaticaMenuStyle.withAlpha(KEYCAP_BORDER, opacity));
            guiGraphics.method_27534(this.field_22793, label, x + w / 2, y + (h - 8) / 2, PlusmaticaMenuStyle.withAlpha(META, opacity));
        } else {
            PlusmaticaMenuStyle.fillRoundedRect(guiGraphics, x, y, w, h, 4, PlusmaticaMenuStyle.withAlpha(0x1AFFFFFF, opacity));
            PlusmaticaMenuStyle.strokeRoundedRect(guiGraphics, x, y, w, h, 4, PlusmaticaMenuStyle.withAlpha(KEYCAP_BORDER, opacity));
            guiGraphics.method_27534(this.field_22793, label, x + w / 2, y + (h - 8) / 2, PlusmaticaMenuStyle.withAlpha(NAME, opacity));
        }
    }

    /**
     * The toggle is written first. Enabling then restores each row's default, which for the layers
     * group includes V on the mode row. Disabling unbinds every row and ends a capture that may
     * belong to one of them.
     */
    private void setGroupEnabled(KeybindGroup group, boolean enabled) {
        group.toggle().setEnabled(enabled);
        for (KeybindRow row : group.rows()) {
            if (enabled) row.handle().resetToDefault();
            else row.handle().unbind();
        }
        if (!enabled) clearCapture();
    }

    private void zone(int x, int y, int w, int h, Runnable action) {
        // Clips the zone vertically to the scroll area. With clipTop = 120, a zone at y = 100 and
        // h = 22 becomes 120 to 122. One lying entirely above gets y0 > y1 and never matches.
        hitZones.add(new HitZone(x, Math.max(y, clipTop), x + w, Math.min(y + h, clipBottom), action));
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        // A positive scrollY moves the list up by 22 pixels per notch. The event is always
        // reported as handled.
        scrollOffset -= (int) (scrollY * ROW_HEIGHT);
        scrollOffset = Math.max(0, scrollOffset);
        return true;
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // Only the left button is handled. Other buttons return false and reach no zone.
        if (event.method_74245() != GLFW.GLFW_MOUSE_BUTTON_LEFT) return false;
        // The first zone in recording order wins and stops the scan, so one click runs at most one
        // action.
        for (HitZone zone : hitZones) {
            if (zone.contains(event.comp_4798(), event.comp_4799())) {
                zone.action().run();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // The popup takes every key. Escape closes only the popup, and other keys do nothing.
        if (pendingResetAll) {
            if (event.comp_4795() == GLFW.GLFW_KEY_ESCAPE) pendingResetAll = false;
            return true;
        }
        if (capturingHandle != null) {
            // Escape ends the capture. If no key was captured yet, it unbinds the row; otherwise
            // the partial sequence is discarded without binding.
            if (event.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
                // Esc before any key is captured unbinds the row; either way the capture ends
                if (capturedSequence.isEmpty()) capturingHandle.unbind();
                clearCapture();
                return true;
            }
            // for single key we assign immediately
            if (!capturingHandle.supportsMultiKey()) {
                capturingHandle.bind(List.of(event.comp_4795()));
                clearCapture();
                return true;
            }
            // for multiple key we capture upto 3 keys
            if (capturedSequence.contains(event.comp_4795())) {
                capturingHeldKeys.add(event.comp_4795()); // already captured, only track it as held
            } else if (capturedSequence.size() < MAX_CAPTURED_KEYS) {
                capturedSequence.add(event.comp_4795());
                capturingHeldKeys.add(event.comp_4795());
            }
            return true;
        }
        // Outside capture and the popup, Escape closes the screen through the close override.
        // Every other key goes to the superclass.
        if (event.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
            this.method_25419();
            return true;
        }
        return super.method_25404(event);
    }

    @Override
    public boolean method_16803(class_11908 event) {
        if (capturingHandle != null) {
            // A release of a key that was never tracked, such as one already held before the
            // capture began, changes nothing.
            capturingHeldKeys.remove(event.comp_4795());

            // assign after all held keys are released
            if (capturingHeldKeys.isEmpty() && !capturedSequence.isEmpty()) {
                // Copied because clearCapture empties capturedSequence right afterwards.
                capturingHandle.bind(List.copyOf(capturedSequence));
                clearCapture();
            }
            return true;
        }
        return super.method_16803(event);
    }
}
