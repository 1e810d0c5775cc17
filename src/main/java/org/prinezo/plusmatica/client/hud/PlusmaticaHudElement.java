/*
 * Draws the build-mode HUD each frame, but only while the mode is BUILDING. It has two parts: a
 * key-hint panel and, when the config enables it, one value line below the screen center. render
 * first treats the build as imported when the controller has no generator state. It then asks
 * functionKeyRows and closingKeyRows for the rows that apply, measures them with capColumnWidth
 * and computePanelWidth, and draws header, rows and divider top to bottom by advancing a running
 * y. Each KeyRow decides its own highlight through isActive, and every row loses it while a
 * vanilla menu is open.
 */
package org.prinezo.plusmatica.client.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;

import org.prinezo.plusmatica.client.PlusmaticaKeybinds;
import org.prinezo.plusmatica.client.build.BuildModeController;
import org.prinezo.plusmatica.client.build.BuildModeController.LiveValueDisplay;
import org.prinezo.plusmatica.client.build.BuildSettings;
import org.prinezo.plusmatica.client.config.PlusmaticaConfig;
import org.prinezo.plusmatica.client.icon.IconRenderer;
import org.prinezo.plusmatica.client.state.PlusmaticaMode;
import org.prinezo.plusmatica.client.state.PlusmaticaState;

/**
 * Build-mode HUD: a key-hint panel at the left edge of the screen, vertically centered, with a 12&nbsp;px
 * horizontal inset and 9&nbsp;px padding inside the panel, plus a live value box below the crosshair.
 *
 * <p>The panel has two sections separated by a subtle divider:</p>
 * <ol>
 *   <li><b>Function</b> — context keys for the active shape (e.g. {@code [Scroll]} plus move, rotate).</li>
 *   <li><b>Closing</b> — when not imported, {@code Set/Clear} ahead of Fixate; when imported, Fixate only; then Esc.</li>
 * </ol>
 * While a vanilla menu is open, all key rows render inactive.
 */
@Environment(EnvType.CLIENT)
public final class PlusmaticaHudElement implements HudElement {

    // --- Palette ---------------------------------------------------------------
    private static final int PANEL_BG             = 0xD9121212; /* translucent dark gray */
    private static final int TEXT_PRIMARY         = 0xFFE6E6E6; /* headings, item rows */
    private static final int TEXT_SECONDARY       = 0xFFB9B9B9; /* small labels, secondary text */
    private static final int TEXT_MUTED           = 0xFF8F8F8F; /* dimmer notes (e.g. stage label) */

    private static final int DIVIDER              = 0x1FFFFFFF; /* hairline divider */
    private static final int KEYCAP_BG            = 0x33FFFFFF; /* idle key chip background */
    private static final int KEYCAP_BORDER        = 0x4DFFFFFF; /* idle key chip border */
    private static final int KEYCAP_ACTIVE_BG     = 0xE078AAD7; /* pressed-key chip — accent blue */
    private static final int KEYCAP_ACTIVE_TEXT   = 0xFFFFFFFF; /* pressed-key chip text */

    /**
     * Letter colors for axis-tagged value entries; entryComponent picks one by the entry's axis.
     */
    private static final int AXIS_X_COLOR = 0xFFF2555A;
    private static final int AXIS_Y_COLOR = 0xFF6FCF6F;
    private static final int AXIS_Z_COLOR = 0xFF5B8DEF;
    /**
     * VALUE_NUMBER colors main numbers, VALUE_GRAY colors separators and secondary entries, and
     * VALUE_WARNING colors block counts of 20000 or more.
     */
    private static final int VALUE_NUMBER = 0xFFE6E6E6;
    private static final int VALUE_GRAY   = 0xFF9A9A9A;
    private static final int VALUE_WARNING = 0xFFD9A15C;

    /**
     * MIN_PANEL_WIDTH is a floor for the whole panel including padding. CAP_COLUMN_MIN_WIDTH is a
     * floor for the x offset of action labels, and COLUMN_GAP is the space kept after the widest
     * keycap.
     */
    private static final int MIN_PANEL_WIDTH = 190;
    private static final int CAP_COLUMN_MIN_WIDTH = 88;
    private static final int COLUMN_GAP = 8;

    // --- Panel layout ---------------------------------------------------------
    /** Horizontal distance from the left client edge to the panel's left border. */
    private static final int PANEL_X = 12;
    /** Padding between the panel border and inner content (px). */
    private static final int PADDING = 9;
    /** Vertical spacing between key rows in a list (px). */
    private static final int ROW_HEIGHT = 11;
    /** Header icon box (px). */
    private static final int HEADER_ICON_SIZE = 40;

    /**
     * One hint row: keycap text, a translation key for the action label, and two optional
     * highlight sources. A supplier takes priority over key bindings; a row with neither never
     * highlights.
     */
    @Environment(EnvType.CLIENT)
    private record KeyRow(net.minecraft.class_2561 cap, String actionKey,
            net.minecraft.class_304[] keys, BooleanSupplier activeCheck) {
        /**
         * Used for rows with no keys and no check, such as Esc and Set, so they always render
         * idle.
         */
        private KeyRow(net.minecraft.class_2561 cap, String actionKey) {
            this(cap, actionKey, null, null);
        }

        private KeyRow(net.minecraft.class_2561 cap, String actionKey, BooleanSupplier activeCheck) {
            this(cap, actionKey, null, activeCheck);
        }

        /**
         * Varargs form: the row highlights while any of the given bindings is physically held.
         */
        private KeyRow(net.minecraft.class_2561 cap, String actionKey, net.minecraft.class_304... keys) {
            this(cap, actionKey, keys, null);
        }

        /**
         * The check order is: supplier first, then the bindings, otherwise false. A row given both
         * would ignore its keys.
         */
        private boolean isActive() {
            if (this.activeCheck != null) {
                return this.activeCheck.getAsBoolean();
            }
            if (this.keys == null) {
                return false;
            }
            // Any one held binding is enough. For example, holding only MOVE_LEFT lights the
            // arrows row.
            for (net.minecraft.class_304 key : this.keys) {
                if (PlusmaticaKeybinds.isPhysicallyDown(key)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void render(net.minecraft.class_332 ctx, net.minecraft.class_9779 tickCounter) {
        // Any other mode returns before anything is measured or drawn, including the crosshair
        // value box.
        if (PlusmaticaState.getMode() != PlusmaticaMode.BUILDING) return;
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();

        // No generator state means imported content. This one flag drives the row lists, the
        // header variant and the panel width, so all of them agree within a frame.
        boolean imported = !BuildModeController.hasGeneratorState();
        List<KeyRow> functionRows = functionKeyRows(imported);
        List<KeyRow> closingRows = closingKeyRows(imported);
        // Read once per frame and applied to every row below, so the highlights cannot disagree
        // mid-panel.
        boolean vanillaMenuOpen = PlusmaticaKeybinds.isVanillaMenuOpen();

        int headerH = HEADER_ICON_SIZE;
        // The 4, 1 and 7 here must match the cy steps around the divider later in render, or the
        // background will not fit the rows. Example: 7 function rows and 3 closing rows give 40 +
        // 77 + 12 + 33 = 162, so panelH is 180.
        int contentH = headerH
                + functionRows.size() * ROW_HEIGHT
                + 4                                       /* space before divider */
                + 1                                       /* divider line */
                + 7                                       /* space after divider */
                + closingRows.size() * ROW_HEIGHT;
        int panelH = contentH + PADDING * 2;

        // The cap column width is computed before the panel width because every row's label width
        // is measured from that column.
        int keyColumnW = capColumnWidth(client, functionRows, closingRows);
        int panelW = computePanelWidth(client, functionRows, closingRows, keyColumnW, imported);
        int panelX0 = PANEL_X;
        // Integer halving centers the panel vertically. Example: a scaled height of 480 and a
        // panelH of 180 put the top at 150.
        int panelY0 = (client.method_22683().method_4502() - panelH) / 2;
        int panelX1 = panelX0 + panelW;
        int panelY1 = panelY0 + panelH;

        // The background is drawn first, so the header and rows drawn afterwards sit on top of it.
        ctx.method_25294(panelX0, panelY0, panelX1, panelY1, PANEL_BG);

        int contentX0 = panelX0 + PADDING;
        int contentW = panelW - PADDING * 2;
        int cy = panelY0 + PADDING;

        // renderHeader returns the height it consumed, which advances cy to the first function
        // row.
        cy += renderHeader(ctx, client, contentX0, cy, contentW, imported);
        for (KeyRow row : functionRows) {
            boolean active = !vanillaMenuOpen && row.isActive();
            cy += renderKeyRow(ctx, client, contentX0, cy, row, active, keyColumnW);
        }

        // The same 4 px gap, 1 px line and 7 px gap that contentH reserved.
        cy += 4;
        ctx.method_25294(contentX0, cy, contentX0 + contentW, cy + 1, DIVIDER);
        cy += 7;

        for (KeyRow row : closingRows) {
            boolean active = !vanillaMenuOpen && row.isActive();
            cy += renderKeyRow(ctx, client, contentX0, cy, row, active, keyColumnW);
        }

        // The value box is drawn after the panel and does not depend on it. Its own config check
        // and null check decide whether it appears.
        renderValueDisplay(ctx, client);
    }

    private static int renderHeader(net.minecraft.class_332 ctx, net.minecraft.class_310 client,
            int x, int y, int width, boolean imported) {
        // The text sits 16 px below the top of the 40 px icon box. This puts one text line near
        // the icon's middle in both branches.
        int textY = y + 16;

        // Imported builds show only a heading, with no icon, shape name or stage. The returned
        // height stays HEADER_ICON_SIZE, so contentH still fits.
        if (imported) {
            ctx.method_27535(client.field_1772,
                    net.minecraft.class_2561.method_43471("plusmatica.header.imported"),
                    x, textY, TEXT_PRIMARY);
            return HEADER_ICON_SIZE;
        }

        org.prinezo.plusmatica.client.build.BuildShape shape = BuildModeController.getSelectedShape();
        // The icon is requested at the header box size and stretched over the full 0 to 1 UV range
        // into a 40 by 40 square at the content origin.
        net.minecraft.class_2960 iconId = IconRenderer.getIcon(shape.icon, HEADER_ICON_SIZE, false);
        ctx.method_70845(iconId,
                x, y, x + HEADER_ICON_SIZE, y + HEADER_ICON_SIZE,
                0f, 1f, 0f, 1f);

        net.minecraft.class_2561 shapeName = net.minecraft.class_2561.method_43471(shape.translationKey());
        // The name starts 6 px right of the icon. computePanelWidth uses the same 6 px when it
        // sizes the header.
        ctx.method_27535(client.field_1772, shapeName, x + HEADER_ICON_SIZE + 6, textY, TEXT_PRIMARY);

        net.minecraft.class_2561 stage = stageLabel();
        // The stage label is right-aligned at the content edge by subtracting its width. An empty
        // label is skipped, which happens after anchoring in single-point selection.
        if (!stage.getString().isEmpty()) {
            int stageW = client.field_1772.method_27525(stage);
            ctx.method_27535(client.field_1772, stage, x + width - stageW, textY, TEXT_MUTED);
        }
        return HEADER_ICON_SIZE;
    }

    private static net.minecraft.class_2561 stageLabel() {
        // Only START_END selection has a second point. Every other selection type counts as
        // single-point.
        boolean hasSecondPoint = BuildSettings.getPointSelectionType()
                == BuildSettings.SelectionType.START_END;

        // Before anchoring, the label is "point A" when a second point will follow, or "place
        // position" otherwise.
        if (!BuildModeController.isAnchored()) {
            return hasSecondPoint
                    ? net.minecraft.class_2561.method_43471("plusmatica.stage.point_a")
                    : net.minecraft.class_2561.method_43471("plusmatica.stage.place_position");
        }

        // After anchoring, START_END asks for point B. Single-point selection returns an empty
        // component, which the callers treat as no label.
        return hasSecondPoint
                ? net.minecraft.class_2561.method_43471("plusmatica.stage.point_b")
                : net.minecraft.class_2561.method_43473();
    }

    private static int renderKeyRow(net.minecraft.class_332 ctx, net.minecraft.class_310 client,
            int x, int y, KeyRow row, boolean active, int keyColumnW) {
        // The cap is its text width plus 4 px on each side, since the text starts at x + 4. Its 10
        // px height leaves 1 px of the 11 px row free.
        int capW = client.field_1772.method_27525(row.cap()) + 8;
        int capH = 10;

        int capBg = active ? KEYCAP_ACTIVE_BG : KEYCAP_BG;
        int capTextColor = active ? KEYCAP_ACTIVE_TEXT : TEXT_SECONDARY;

        ctx.method_25294(x, y, x + capW, y + capH, capBg);
        // Only idle caps get the four 1 px border edges: top, bottom, left, right. Active caps are
        // a plain accent block.
        if (!active) {
            ctx.method_25294(x, y, x + capW, y + 1, KEYCAP_BORDER);
            ctx.method_25294(x, y + capH - 1, x + capW, y + capH, KEYCAP_BORDER);
            ctx.method_25294(x, y, x + 1, y + capH, KEYCAP_BORDER);
            ctx.method_25294(x + capW - 1, y, x + capW, y + capH, KEYCAP_BORDER);
        }

        if (active) {
            ctx.method_51439(client.field_1772, row.cap(), x + 4, y + 1, capTextColor, false);
        } else {
            ctx.method_27535(client.field_1772, row.cap(), x + 4, y + 1, capTextColor);
        }

        // Action labels start at keyColumnW for every row, so they line up in one column whatever
        // each cap's width is.
        ctx.method_27535(client.field_1772,
                net.minecraft.class_2561.method_43471(row.actionKey()),
                x + keyColumnW, y + 1, TEXT_PRIMARY);
        return ROW_HEIGHT;
    }

    /**
     * This uses the same cap width formula as renderKeyRow, over both sections, so one column fits
     * every cap. Example: a widest cap text of 90 gives 98 + 8 = 106. A width of 60 gives 76, and
     * the 88 px floor wins.
     */
    private static int capColumnWidth(net.minecraft.class_310 client,
            List<KeyRow> functionRows, List<KeyRow> closingRows) {
        int maxCapW = 0;
        for (KeyRow row : functionRows) {
            maxCapW = Math.max(maxCapW, client.field_1772.method_27525(row.cap()) + 8);
        }
        for (KeyRow row : closingRows) {
            maxCapW = Math.max(maxCapW, client.field_1772.method_27525(row.cap()) + 8);
        }
        return Math.max(CAP_COLUMN_MIN_WIDTH, maxCapW + COLUMN_GAP);
    }

    private static int computePanelWidth(net.minecraft.class_310 client,
            List<KeyRow> functionRows, List<KeyRow> closingRows, int keyColumnW, boolean imported) {
        // The starting value is the minimum content width, 190 − 18 = 172. Each measurement below
        // can only raise it.
        int neededContentWidth = MIN_PANEL_WIDTH - PADDING * 2;

        // A row needs the label column offset plus its label width. Example: 88 + 100 = 188 beats
        // 172, giving a panel width of 206.
        for (KeyRow row : functionRows) {
            int rowW = keyColumnW + client.field_1772.method_27525(
                    net.minecraft.class_2561.method_43471(row.actionKey()));
            neededContentWidth = Math.max(neededContentWidth, rowW);
        }
        for (KeyRow row : closingRows) {
            int rowW = keyColumnW + client.field_1772.method_27525(
                    net.minecraft.class_2561.method_43471(row.actionKey()));
            neededContentWidth = Math.max(neededContentWidth, rowW);
        }

        // Only generated shapes show the icon, name and stage label. An imported header's text is
        // not measured here.
        if (!imported) {
            net.minecraft.class_2561 shapeName = net.minecraft.class_2561.method_43471(
                    BuildModeController.getSelectedShape().translationKey());
            int headerW = HEADER_ICON_SIZE + 6 + client.field_1772.method_27525(shapeName);
            net.minecraft.class_2561 stage = stageLabel();
            if (!stage.getString().isEmpty()) {
                // This reserves the stage label width plus an 8 px gap so it does not collide with
                // the shape name.
                headerW += 8 + client.field_1772.method_27525(stage);
            }
            neededContentWidth = Math.max(neededContentWidth, headerW);
        }

        return neededContentWidth + PADDING * 2;
    }

    // --- Smart value display ---------------------------------------------------

    private static void renderValueDisplay(net.minecraft.class_332 ctx, net.minecraft.class_310 client) {
        // The config switch and a null display both hide the box entirely. A null display means
        // the controller has nothing to show this frame.
        if (!PlusmaticaConfig.get().crosshairInfoEnabled) return;
        LiveValueDisplay display = BuildModeController.getLiveValueDisplay(client);
        if (display == null) return;

        // Parts are appended in a fixed order: main entries, secondary entries, slope, shear, then
        // block count. Each part after the main entries is preceded by a gray separator.
        net.minecraft.class_5250 line = joinEntries(display.mainEntries(), VALUE_NUMBER);
        if (!display.secondaryEntries().isEmpty()) {
            line = line.method_10852(graySeparator()).method_10852(joinEntries(display.secondaryEntries(), VALUE_GRAY));
        }
        if (display.slopeDelta() != null) {
            line = line.method_10852(graySeparator()).method_10852(net.minecraft.class_2561.method_43469(
                    "plusmatica.value.slope", display.slopeDelta()).method_27694(s -> s.method_36139(VALUE_NUMBER)));
        }
        if (display.shearDelta() != null) {
            line = line.method_10852(graySeparator()).method_10852(net.minecraft.class_2561.method_43469(
                    "plusmatica.value.shear", display.shearDelta()).method_27694(s -> s.method_36139(VALUE_NUMBER)));
        }
        if (display.blockCount() != null) {
            int count = display.blockCount();
            // From 20000 blocks up, the count turns warning-colored. From 100000 up, it also gains
            // a parenthesized "very large" note, which takes the same color.
            int color = count >= 20000 ? VALUE_WARNING : VALUE_GRAY;
            net.minecraft.class_2561 blockText = net.minecraft.class_2561.method_43469(
                    "plusmatica.value.blocks", formatBlockCount(count));
            if (count >= 100000) {
                blockText = net.minecraft.class_2561.method_43473()
                        .method_10852(blockText)
                        .method_27693(" (")
                        .method_10852(net.minecraft.class_2561.method_43471("plusmatica.value.very_large"))
                        .method_27693(")");
            }
            line = line.method_10852(graySeparator())
                    .method_10852(blockText.method_27661().method_27694(s -> s.method_36139(color)));
        }

        renderCrosshairBox(ctx, client, line);
    }

    /**
     * Separators go only between entries, so an empty list yields an empty component. The return
     * value of method_10852 is ignored here, so this loop relies on it extending result in place.
     */
    private static net.minecraft.class_5250 joinEntries(
            List<LiveValueDisplay.ValueEntry> entries, int numberColor) {
        net.minecraft.class_5250 result = net.minecraft.class_2561.method_43473();
        for (int i = 0; i < entries.size(); i++) {
            if (i > 0) result.method_10852(graySeparator());
            result.method_10852(entryComponent(entries.get(i), numberColor));
        }
        return result;
    }

    private static net.minecraft.class_5250 entryComponent(
            LiveValueDisplay.ValueEntry entry, int numberColor) {
        // Axis-less entries color their letter like a main number. The switch covers X, Y and Z.
        int letterColor = entry.axis() == null ? VALUE_NUMBER : switch (entry.axis()) {
            case X -> AXIS_X_COLOR;
            case Y -> AXIS_Y_COLOR;
            case Z -> AXIS_Z_COLOR;
        };
        // The letter and value are separate components, so they can take different colors. The
        // value gets a leading space.
        return net.minecraft.class_2561.method_43470(entry.letter())
                .method_27694(s -> s.method_36139(letterColor))
                .method_10852(net.minecraft.class_2561.method_43470(" " + entry.value())
                        .method_27694(s -> s.method_36139(numberColor)));
    }

    private static net.minecraft.class_5250 graySeparator() {
        return net.minecraft.class_2561.method_43470(" · ")
                .method_27694(s -> s.method_36139(VALUE_GRAY));
    }

    private static void renderCrosshairBox(net.minecraft.class_332 ctx, net.minecraft.class_310 client,
            net.minecraft.class_2561 label) {
        // The box is centered horizontally on the screen center. Its top sits 12 px below the
        // vertical center, clear of the crosshair.
        int cx = client.method_22683().method_4486() / 2;
        int cy = client.method_22683().method_4502() / 2;
        int textW = client.field_1772.method_27525(label);
        // The box is 6 px wider than the text on each side and 14 px tall. The text is placed 3 px
        // below its top and anchored on cx instead of x0.
        int boxW = textW + 12;
        int boxH = 14;
        int x0 = cx - boxW / 2;
        int y0 = cy + 12;
        ctx.method_25294(x0, y0, x0 + boxW, y0 + boxH, PANEL_BG);
        ctx.method_27534(client.field_1772, label, cx, y0 + 3, TEXT_PRIMARY);
    }

    private static String formatBlockCount(int count) {
        String value = Integer.toString(count);
        StringBuilder result = new StringBuilder();
        // A space goes before each digit that starts a group of three counted from the right.
        // Example: 1234567 has length 7, so spaces go before index 1 and index 4, giving "1 234
        // 567". A count of 999 gets none.
        for (int i = 0; i < value.length(); i++) {
            if (i > 0 && (value.length() - i) % 3 == 0) {
                result.append(' ');
            }
            result.append(value.charAt(i));
        }
        return result.toString();
    }

    // --- Function-section rows (per selected shape) ----------------------------

    private static List<KeyRow> functionKeyRows(boolean imported) {
        // Both move rows share the "move" label. Scroll is highlighted by a controller check,
        // while the arrow keys are highlighted by their bindings.
        List<KeyRow> rows = new ArrayList<>();

        rows.add(new KeyRow(net.minecraft.class_2561.method_43471("plusmatica.key.scroll"),
                "plusmatica.keylist.move", BuildModeController::isMoveScrollActive));
        rows.add(new KeyRow(net.minecraft.class_2561.method_43471("plusmatica.key.arrows"),
                "plusmatica.keylist.move",
                PlusmaticaKeybinds.MOVE_FORWARD, PlusmaticaKeybinds.MOVE_BACK,
                PlusmaticaKeybinds.MOVE_LEFT, PlusmaticaKeybinds.MOVE_RIGHT));
        rows.add(new KeyRow(raiseLowerKeys(), "plusmatica.keylist.raise_lower",
                PlusmaticaKeybinds.RAISE, PlusmaticaKeybinds.LOWER));
        rows.add(new KeyRow(PlusmaticaKeybinds.RELOAD.method_16007(), "plusmatica.keylist.reload",
                PlusmaticaKeybinds.RELOAD));
        rows.add(new KeyRow(PlusmaticaKeybinds.MOVE_TO_PLAYER.method_16007(), "plusmatica.keylist.move_to_player",
                PlusmaticaKeybinds.MOVE_TO_PLAYER));

        // Symmetric resize and stretch apply only to generated shapes.
        if (!imported) {
            rows.add(new KeyRow(net.minecraft.class_2561.method_43471("plusmatica.key.ctrl_scroll"),
                    "plusmatica.keylist.resize_symmetric", BuildModeController::isCtrlScrollActive));
            rows.add(new KeyRow(net.minecraft.class_2561.method_43471("plusmatica.key.ctrl_alt_scroll"),
                    "plusmatica.keylist.stretch", BuildModeController::isCtrlAltScrollActive));
        }

        // Imported mode always lists Rotate and Mirror; generated shapes only when they apply.
        if (imported || BuildModeController.rotateApplicable()) {
            rows.add(new KeyRow(PlusmaticaKeybinds.ROTATE.method_16007(), "plusmatica.keylist.rotate",
                    PlusmaticaKeybinds.ROTATE));
        }
        if (imported || BuildModeController.mirrorApplicable()) {
            rows.add(new KeyRow(PlusmaticaKeybinds.MIRROR.method_16007(), "plusmatica.keylist.mirror",
                    PlusmaticaKeybinds.MIRROR));
        }

        // Fill toggle for every generated shape except lines.
        if (!imported && fillApplicable(BuildModeController.getSelectedShape())) {
            rows.add(new KeyRow(PlusmaticaKeybinds.TOGGLE_FILL.method_16007(), "plusmatica.keylist.fill",
                    PlusmaticaKeybinds.TOGGLE_FILL));
        }

        // Cut is hidden while the footprint is sheared or sloped.
        if (!imported && fillApplicable(BuildModeController.getSelectedShape())
                && !BuildModeController.isFootprintSheared() && !BuildModeController.isFootprintSloped()) {
            rows.add(new KeyRow(PlusmaticaKeybinds.CUT.method_16007(), "plusmatica.keylist.cut",
                    PlusmaticaKeybinds.CUT));
        }

        return rows;
    }

    // --- Closing-section rows (after divider) ---------------------------------

    private static List<KeyRow> closingKeyRows(boolean imported) {
        List<KeyRow> rows = new ArrayList<>();
        // Generated shapes get exactly one point row. It is "Set" while a click still sets a
        // point, otherwise "Clear" bound to BACK.
        if (!imported) {
            if (BuildModeController.clickStillSetsPoint()) {
                rows.add(new KeyRow(leftRightClickKeys(), "plusmatica.keylist.set_point"));
            } else {
                rows.add(new KeyRow(PlusmaticaKeybinds.BACK.method_16007(),
                        "plusmatica.keylist.clear_point", PlusmaticaKeybinds.BACK));
            }
        }
        // Fixate and Esc are listed in both modes. Esc has no binding or check, so it never
        // highlights.
        rows.add(new KeyRow(PlusmaticaKeybinds.CONFIRM.method_16007(), "plusmatica.keylist.fixate",
                PlusmaticaKeybinds.CONFIRM));
        rows.add(new KeyRow(net.minecraft.class_2561.method_43471("plusmatica.key.esc"),
                "plusmatica.keylist.cancel"));
        return rows;
    }

    private static boolean fillApplicable(org.prinezo.plusmatica.client.build.BuildShape shape) {
        // A null shape counts as not fillable, so Fill and Cut stay hidden instead of failing on a
        // missing selection.
        return shape != null && shape != org.prinezo.plusmatica.client.build.BuildShape.LINE;
    }

    /** Keycap text for the combined Raise/Lower list row. */
    private static net.minecraft.class_2561 raiseLowerKeys() {
        // This joins the two binding labels with a slash into one cap. Its width is measured like
        // any other cap.
        return net.minecraft.class_2561.method_43470("")
                .method_10852(PlusmaticaKeybinds.RAISE.method_16007())
                .method_27693("/")
                .method_10852(PlusmaticaKeybinds.LOWER.method_16007());
    }

    /** Mouse-button keycap for the "Set" row, built from the short left/right click labels. */
    private static net.minecraft.class_2561 leftRightClickKeys() {
        // This pairs the short left and right click labels with a slash. The row built from it has
        // no highlight source.
        return net.minecraft.class_2561.method_43470("")
                .method_10852(net.minecraft.class_2561.method_43471("plusmatica.key.left_click_short"))
                .method_27693("/")
                .method_10852(net.minecraft.class_2561.method_43471("plusmatica.key.right_click_short"));
    }
}
