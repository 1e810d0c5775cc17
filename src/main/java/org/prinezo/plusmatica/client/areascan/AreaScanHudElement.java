package org.prinezo.plusmatica.client.areascan;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_5250;
import net.minecraft.class_9779;

import org.prinezo.plusmatica.client.PlusmaticaKeybinds;
import org.prinezo.plusmatica.client.config.PlusmaticaConfig;
import org.prinezo.plusmatica.client.state.PlusmaticaMode;
import org.prinezo.plusmatica.client.state.PlusmaticaState;

/**
 * HUD overlay drawn while AREA_SELECT mode is active. Two sections:
 *
 * <ul>
 *   <li><b>Left-side keybind cheat-sheet</b> — a vertically centered list of
 *       {@code keycap │ action} rows describing the controls available <em>right now</em>.
 *       Before both corners are set it offers the set-corner prompt; once both are set
 *       it lists the move, raise/lower, stretch, move-to-player and confirm controls.
 *       Rows for live controls are lit while held.</li>
 *   <li><b>Crosshair live XYZ readout</b> — once corner 1 is set, this shows a text box
 *       just below the crosshair with the signed offset {@code X / Y / Z} of corner 2
 *       (or the live cursor target while corner 2 is unset) relative to corner 1.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class AreaScanHudElement implements HudElement {

    // --- palette (ARGB) ---
    private static final int PANEL_BG        = 0xD9121212; // translucent dark panel so the 3D world shows through
    private static final int TEXT_PRIMARY    = 0xFFE6E6E6; // off-white
    private static final int TEXT_SECONDARY  = 0xFFB9B9B9; // resting keycap text
    private static final int TEXT_MUTED      = 0xFF8F8F8F; // status text
    private static final int DIVIDER         = 0x1FFFFFFF; // faint rule
    private static final int KEYCAP_BG       = 0x33FFFFFF; // translucent keycap at rest
    private static final int KEYCAP_BORDER   = 0x4DFFFFFF; // faint border at rest
    // Keycap fill that lights while its key is physically held.
    private static final int KEYCAP_ACTIVE_BG   = 0xE078AAD7;
    private static final int KEYCAP_ACTIVE_TEXT = 0xFFFFFFFF;
    // Offset axis colors.
    private static final int AXIS_X_COLOR    = 0xFFF2555A;
    private static final int AXIS_Y_COLOR    = 0xFF6FCF6F;
    private static final int AXIS_Z_COLOR    = 0xFF5B8DEF;
    // Readout numeric color and grey separator color.
    private static final int VALUE_NUMBER    = 0xFFE6E6E6;
    private static final int VALUE_GRAY      = 0xFF9A9A9A;

    // Layout of the left panel.
    private static final int MIN_PANEL_WIDTH      = 190;
    private static final int CAP_COLUMN_MIN_WIDTH = 88;
    private static final int COLUMN_GAP           = 8;  // px between the widest keycap and the action text
    private static final int PANEL_X              = 12;
    private static final int PADDING              = 9;
    private static final int ROW_HEIGHT           = 11;
    private static final int HEADER_HEIGHT        = 40;

    /**
     * Exactly one of keys and activeCheck is set by the two short constructors. A row built with
     * only a cap and action gets an empty keys array and is never lit.
     */
    @Environment(EnvType.CLIENT)
    private record KeyRow(class_2561 cap, String actionKey, class_304[] keys, BooleanSupplier activeCheck) {
        /** Row lit by a dynamic condition instead of keys. */
        private KeyRow(class_2561 cap, String actionKey, BooleanSupplier activeCheck) {
            this(cap, actionKey, null, activeCheck);
        }
        /** Row lit while any of the given keys is physically held. */
        private KeyRow(class_2561 cap, String actionKey, class_304... keys) {
            this(cap, actionKey, keys, null);
        }
        private boolean isActive() {
            // A dynamic check takes precedence over keys. Null or empty keys mean the row stays
            // unlit.
            if (activeCheck != null) return activeCheck.getAsBoolean();
            if (keys == null) return false;
            for (class_304 key : keys) if (PlusmaticaKeybinds.isPhysicallyDown(key)) return true;
            return false;
        }
    }

    @Override
    public void render(class_332 ctx, class_9779 tickCounter) {
        // Nothing is drawn in any other mode, including the crosshair readout.
        if (PlusmaticaState.getMode() != PlusmaticaMode.AREA_SELECT) return;
        class_310 mc = class_310.method_1551();

        boolean ready = AreaScanController.hasBothCorners();
        boolean canGoBack = AreaScanController.hasAnyCorner();
        // While this reports true, every row is drawn unlit, even if its key is down or its check
        // passes.
        boolean vanillaMenuOpen = PlusmaticaKeybinds.isVanillaMenuOpen();

        List<KeyRow> functionRows = functionKeyRows(ready);
        List<KeyRow> closingRows = closingKeyRows(ready, canGoBack);

        // The 4 + 1 + 7 must match the divider steps below (4 px gap, 1 px rule, 7 px gap). For
        // example, with both corners set there are 5 function rows and 3 closing rows: 40 + 55 +
        // 12 + 33 = 140, and the panel is 158 tall.
        int contentHeight = HEADER_HEIGHT + functionRows.size() * ROW_HEIGHT + 4 + 1 + 7 + closingRows.size() * ROW_HEIGHT;
        int panelHeight = contentHeight + PADDING * 2;

        int capColumn = capColumnWidth(mc, functionRows, closingRows);
        int panelWidth = computePanelWidth(mc, functionRows, closingRows, capColumn);
        int x = PANEL_X;
        // Centred vertically. On a screen shorter than the panel, y goes negative and the top is
        // cut off.
        int y = (mc.method_22683().method_4502() - panelHeight) / 2;
        ctx.method_25294(x, y, x + panelWidth, y + panelHeight, PANEL_BG);

        int contentX = x + PADDING;
        int contentWidth = panelWidth - PADDING * 2;
        int cy = y + PADDING;
        cy += renderHeader(ctx, mc, contentX, cy, contentWidth);
        for (KeyRow spec : functionRows) {
            boolean active = !vanillaMenuOpen && spec.isActive();
            cy += renderKeyRow(ctx, mc, contentX, cy, spec, active, capColumn);
        }

        // Divider between sections
        cy += 4;
        ctx.method_25294(contentX, cy, contentX + contentWidth, cy + 1, DIVIDER);
        cy += 7;
        for (KeyRow spec : closingRows) {
            boolean active = !vanillaMenuOpen && spec.isActive();
            cy += renderKeyRow(ctx, mc, contentX, cy, spec, active, capColumn);
        }

        // Crosshair coordinate box, just below the crosshair.
        renderValueDisplay(ctx, mc);
    }

    /**
     * Draws the live coordinate readout as a small text line anchored just under the
     * crosshair: the signed offset of corner 2 relative to corner 1, or of the live
     * cursor target while corner 2 is still unset.
     */
    private static void renderValueDisplay(class_332 ctx, class_310 mc) {
        // The config switch hides only the readout; the left panel is unaffected.
        if (!PlusmaticaConfig.get().crosshairInfoEnabled) return;

        class_2338 corner1 = AreaScanController.getCorner1();
        if (corner1 == null) return;

        class_2338 corner2 = AreaScanController.getCorner2();
        class_2338 cursor;
        if (corner2 != null) {
            cursor = corner2;
        } else {
            cursor = AreaScanController.getLiveTarget(mc);
            // With corner 2 unset and no live target, no box is drawn for this frame.
            if (cursor == null) return;
        }

        // Offsets are signed, so a cursor below corner 1 shows a negative Y. Corner 1 at (10, 64,
        // -5) and cursor at (13, 60, -5) give "X 3 · Y -4 · Z 0".
        int dx = cursor.method_10263() - corner1.method_10263();
        int dy = cursor.method_10264() - corner1.method_10264();
        int dz = cursor.method_10260() - corner1.method_10260();

        // Always a cursor offset (corner2 - corner1) on the red/green/blue axes.
        class_5250 line = axisEntry("X", dx, AXIS_X_COLOR)
                .method_10852(graySeparator())
                .method_10852(axisEntry("Y", dy, AXIS_Y_COLOR))
                .method_10852(graySeparator())
                .method_10852(axisEntry("Z", dz, AXIS_Z_COLOR));

        renderCrosshairBox(ctx, mc, line);
    }

    private static class_5250 axisEntry(String axisLetter, int value, int axisColor) {
        // The letter is in the axis colour and the number in VALUE_NUMBER. The minus sign of a
        // negative value comes from the int's own string form.
        return class_2561.method_43470(axisLetter)
                .method_27694(style -> style.method_36139(axisColor))
                .method_10852(class_2561.method_43470(" " + value)
                        .method_27694(style -> style.method_36139(VALUE_NUMBER)));
    }

    /** Muted " · " separator between readout entries. */
    private static class_5250 graySeparator() {
        return class_2561.method_43470(" · ").method_27694(style -> style.method_36139(VALUE_GRAY));
    }

    /**
     * A single translucent box centered horizontally on the crosshair, positioned a
     * little below it so the crosshair itself stays unobstructed.
     */
    private static void renderCrosshairBox(class_332 ctx, class_310 mc, class_2561 line) {
        int centerX = mc.method_22683().method_4486() / 2;
        int centerY = mc.method_22683().method_4502() / 2;

        int textWidth = mc.field_1772.method_27525(line);
        // 6 px of padding on each side of the text. Odd widths lose a pixel to integer division
        // when centring.
        int boxWidth = textWidth + 12;
        int boxHeight = 14;
        int boxX = centerX - boxWidth / 2;
        // 12 px below screen centre keeps the crosshair clear. The text sits 3 px into the 14 px
        // box.
        int boxY = centerY + 12;

        ctx.method_25294(boxX, boxY, boxX + boxWidth, boxY + boxHeight, PANEL_BG);
        ctx.method_27534(mc.field_1772, line, centerX, boxY + 3, TEXT_PRIMARY);
    }

    /**
     * Header: the area-select title on the left and the corner status right-aligned.
     * Returns height consumed.
     */
    private static int renderHeader(class_332 ctx, class_310 mc, int x, int y, int contentWidth) {
        // The title and status share one line 16 px into the 40 px header. The rest of the header
        // is empty space before the first row.
        int textY = y + 16;
        ctx.method_27535(mc.field_1772, class_2561.method_43471("plusmatica.area_select.title"),
                x, textY, TEXT_PRIMARY);

        class_2561 status = statusText();
        int statusWidth = mc.field_1772.method_27525(status);
        ctx.method_27535(mc.field_1772, status, x + contentWidth - statusWidth, textY, TEXT_MUTED);

        // Always the fixed header height, whatever the text widths, so contentHeight can count it
        // without drawing.
        return HEADER_HEIGHT;
    }

    private static class_2561 statusText() {
        // Corner 1 is checked first, so a missing corner 1 shows its prompt even if corner 2 is
        // set.
        if (AreaScanController.getCorner1() == null) return class_2561.method_43471("plusmatica.area_select.corner1");
        if (AreaScanController.getCorner2() == null) return class_2561.method_43471("plusmatica.area_select.corner2");
        return class_2561.method_43471("plusmatica.area_select.ready");
    }

    /**
     * Renders a single {@code [keycap] │ action} row. Returns height consumed. The
     * keycap shows the row's key label; lit keycaps use the active fill color.
     */
    private static int renderKeyRow(class_332 ctx, class_310 mc, int x, int y,
                                    KeyRow row, boolean active, int capColumn) {
        // The +8 gives 4 px on each side of the label, matching the x + 4 text offset.
        // capColumnWidth uses the same +8, so the two must change together.
        int capWidth = mc.field_1772.method_27525(row.cap()) + 8;
        // One pixel shorter than the row, leaving a 1 px gap between stacked keycaps.
        int capHeight = ROW_HEIGHT - 1;
        int bg = active ? KEYCAP_ACTIVE_BG : KEYCAP_BG;
        int textColor = active ? KEYCAP_ACTIVE_TEXT : TEXT_SECONDARY;

        // Flat tinted keycap fill, sized to the glyph.
        ctx.method_25294(x, y, x + capWidth, y + capHeight, bg);
        if (!active) {
            // Faint 1px border only at rest; the lit state reads from the keycap tint
            // itself, so it's left bare.
            ctx.method_25294(x, y, x + capWidth, y + 1, KEYCAP_BORDER);
            ctx.method_25294(x, y + capHeight - 1, x + capWidth, y + capHeight, KEYCAP_BORDER);
            ctx.method_25294(x, y, x + 1, y + capHeight, KEYCAP_BORDER);
            ctx.method_25294(x + capWidth - 1, y, x + capWidth, y + capHeight, KEYCAP_BORDER);
        }
        if (active) {
            // No text shadow on the lit keycap.
            ctx.method_51439(mc.field_1772, row.cap(), x + 4, y + 1, textColor, false);
        } else {
            ctx.method_27535(mc.field_1772, row.cap(), x + 4, y + 1, textColor);
        }

        // Plain action description starts at the shared key column width.
        ctx.method_27535(mc.field_1772, class_2561.method_43471(row.actionKey()),
                x + capColumn, y + 1, TEXT_PRIMARY);

        return ROW_HEIGHT;
    }

    private static int capColumnWidth(class_310 mc, List<KeyRow> functionRows, List<KeyRow> closingRows) {
        int maxCapWidth = 0;
        for (KeyRow r : functionRows) maxCapWidth = Math.max(maxCapWidth, mc.field_1772.method_27525(r.cap()) + 8);
        for (KeyRow r : closingRows) maxCapWidth = Math.max(maxCapWidth, mc.field_1772.method_27525(r.cap()) + 8);
        // The widest keycap plus the gap, but at least 88. For example, a widest cap of 60 gives
        // 88, and one of 95 gives 103.
        return Math.max(CAP_COLUMN_MIN_WIDTH, maxCapWidth + COLUMN_GAP);
    }

    /**
     * Returns the panel width needed to fit every row and the header at their natural
     * width, but never less than the minimum panel width.
     */
    private static int computePanelWidth(class_310 mc, List<KeyRow> functionRows, List<KeyRow> closingRows, int capColumn) {
        // Starting at 190 - 18 = 172 is what keeps the panel at least MIN_PANEL_WIDTH wide.
        int neededContentWidth = MIN_PANEL_WIDTH - PADDING * 2;
        for (KeyRow r : functionRows) {
            int rowWidth = capColumn + mc.field_1772.method_27525(class_2561.method_43471(r.actionKey()));
            neededContentWidth = Math.max(neededContentWidth, rowWidth);
        }
        for (KeyRow r : closingRows) {
            int rowWidth = capColumn + mc.field_1772.method_27525(class_2561.method_43471(r.actionKey()));
            neededContentWidth = Math.max(neededContentWidth, rowWidth);
        }
        // the header row has to fit too: its title + the status text on the right
        int headerWidth = mc.field_1772.method_27525(class_2561.method_43471("plusmatica.area_select.title"))
                + COLUMN_GAP + mc.field_1772.method_27525(statusText());
        neededContentWidth = Math.max(neededContentWidth, headerWidth);
        return neededContentWidth + PADDING * 2;
    }

    private static List<KeyRow> functionKeyRows(boolean ready) {
        List<KeyRow> rows = new ArrayList<>();
        // Before both corners are set this list is empty and adds no height to the panel.
        if (!ready) return rows;

        // Scroll and arrows share the "move" action, so that label appears on two rows with
        // different keycaps.
        rows.add(new KeyRow(
                class_2561.method_43471("plusmatica.key.scroll"),
                "plusmatica.keylist.move", AreaScanController::isPushScrollActive));
        rows.add(new KeyRow(
                class_2561.method_43471("plusmatica.key.arrows"),
                "plusmatica.keylist.move",
                PlusmaticaKeybinds.MOVE_FORWARD, PlusmaticaKeybinds.MOVE_BACK,
                PlusmaticaKeybinds.MOVE_LEFT, PlusmaticaKeybinds.MOVE_RIGHT));
        rows.add(new KeyRow(
                raiseLowerKeys(),
                "plusmatica.keylist.raise_lower",
                PlusmaticaKeybinds.RAISE, PlusmaticaKeybinds.LOWER));
        rows.add(new KeyRow(
                class_2561.method_43471("plusmatica.key.ctrl_scroll"),
                "plusmatica.keylist.stretch", AreaScanController::isResizeScrollActive));
        rows.add(new KeyRow(
                PlusmaticaKeybinds.MOVE_TO_PLAYER.method_16007(),
                "plusmatica.keylist.move_to_player",
                PlusmaticaKeybinds.MOVE_TO_PLAYER));
        return rows;
    }

    private static class_2561 raiseLowerKeys() {
        // An empty literal is the root, so both key labels and the slash become siblings in one
        // component.
        return class_2561.method_43470("")
                .method_10852(PlusmaticaKeybinds.RAISE.method_16007())
                .method_27693("/")
                .method_10852(PlusmaticaKeybinds.LOWER.method_16007());
    }

    /**
     * Rows come in a fixed order: set-corner (not ready), clear (any corner set), confirm (ready),
     * then cancel. Cancel is always present, so this list is never empty.
     */
    private static List<KeyRow> closingKeyRows(boolean ready, boolean canGoBack) {
        List<KeyRow> rows = new ArrayList<>();
        if (!ready) {
            rows.add(new KeyRow(
                    leftRightClickKeys(),
                    "plusmatica.keylist.set_corner"));
        }
        if (canGoBack) {
            rows.add(new KeyRow(
                    PlusmaticaKeybinds.BACK.method_16007(),
                    "plusmatica.keylist.clear_point",
                    PlusmaticaKeybinds.BACK));
        }
        if (ready) {
            rows.add(new KeyRow(
                    PlusmaticaKeybinds.CONFIRM.method_16007(),
                    "plusmatica.keylist.confirm",
                    PlusmaticaKeybinds.CONFIRM));
        }
        // No keys and no check, so the Esc row is never lit.
        rows.add(new KeyRow(
                class_2561.method_43471("plusmatica.key.esc"),
                "plusmatica.keylist.cancel"));
        return rows;
    }

    private static class_2561 leftRightClickKeys() {
        return class_2561.method_43470("")
                .method_10852(class_2561.method_43471("plusmatica.key.left_click_short"))
                .method_27693("/")
                .method_10852(class_2561.method_43471("plusmatica.key.right_click_short"));
    }
}
