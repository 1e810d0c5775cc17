package org.prinezo.plusmatica.client.gui;

import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.malilib.util.FileNameUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_5481;
import net.minecraft.class_746;
import net.minecraft.class_7923;

import org.prinezo.plusmatica.client.adapter.LitematicaAdapter;
import org.prinezo.plusmatica.client.build.BuildModeController;
import org.prinezo.plusmatica.client.build.BuildSettings;
import org.prinezo.plusmatica.client.build.BuildShape;
import org.prinezo.plusmatica.client.build.DeactivatedMaterialRegistry;
import org.prinezo.plusmatica.client.build.GeneratedShapeParams;
import org.prinezo.plusmatica.client.build.GeneratedShapeRegistry;
import org.prinezo.plusmatica.client.build.MaterialChangeRegistry;
import org.prinezo.plusmatica.client.icon.TablerIcon;
import org.prinezo.plusmatica.client.io.FileDialogs;
import org.prinezo.plusmatica.client.notify.PlusmaticaNotifications;
import org.prinezo.plusmatica.client.state.PlusmaticaState;
import org.lwjgl.glfw.GLFW;

/**
 * The schematics menu: one card per placement Litematica holds, with rename, show/hide, edit,
 * details, export and delete, and a details view of one placement where its materials can be
 * replaced, deactivated, checked against the world and exported as a list.
 */
@Environment(EnvType.CLIENT)
public final class SchematicMenuScreen extends class_437 {

    private static final int MENU_BG = 0xFF12100E;
    private static final int CARD_BG = 0x0DFFFFFF;
    private static final int CARD_BORDER = 0x14FFFFFF;
    private static final int TITLE = 0xFFF0F0F0;
    private static final int COUNT_MUTED = 0xFF7A7873;
    private static final int NAME = 0xFFF0F0F0;
    private static final int META = 0xFF8A8882;
    private static final int ACCENT = 0xFF78AAD7;
    private static final int GOOD = 0xFF8FD39B;   // verified-complete counts
    private static final int BUTTON_HOVER = 0x1AFFFFFF;
    private static final int BUTTON_ACTIVE = 0x3378AAD7;
    private static final int SWITCH_OFF_TRACK = 0x24FFFFFF;

    private static final int MAX_CONTENT_WIDTH = 640;
    private static final int OUTER_MARGIN_H = 18;
    private static final int OUTER_MARGIN_TOP = 16;
    private static final float SCALE_TITLE = 1.4F;

    private static final int CARD_PADDING_H = 12;
    private static final int CARD_PADDING_V = 8;
    private static final int CARD_RADIUS = 8;
    private static final int CARD_HEIGHT = 38;
    private static final int CARD_GAP = 8;
    private static final int CARD_HEADER_HEIGHT = 24;
    private static final int ROW_HEIGHT = 22;
    private static final int BUTTON_SIZE = 20;
    private static final int BUTTON_GAP = 4;
    private static final int ICON_SIZE = 12;
    private static final int HEADER_ICON_SIZE = 18;

    /** Set by the delete popup's "don't ask again" box; cleared by {@link #resetConfirmationFlags()}. */
    private static boolean skipDeleteConfirmation = false;

    /** A clickable region recorded during the last render. */
    private record HitZone(int x0, int y0, int x1, int y1, Runnable action) {
        /** Bounds are half-open, so zones sharing an edge never both match a point on it. */
        boolean contains(double mx, double my) {
            return mx >= x0 && mx < x1 && my >= y0 && my < y1;
        }
    }

    /** One row of the details view; a deactivated row also counts the cells in its backup. */
    private record MaterialRow(class_2680 state, long count, boolean deactivated) {}

    /** A save dialog in flight; null {@code materials} means the schematic itself is exported. */
    private record PendingExport(SchematicPlacement placement, List<MaterialRow> materials,
                                 CompletableFuture<FileDialogs.Result> future) {}

    /** Refilled on every render, so a click acts on the layout of the last drawn frame. */
    private final List<HitZone> hitZones = new ArrayList<>();

    // Vertical bounds of the scroll area while it is drawn. Zones and hover checks are cut to
    // them, so a row scrolled under the header takes no clicks there.
    private int clipTop = Integer.MIN_VALUE;
    private int clipBottom = Integer.MAX_VALUE;

    private class_2561 tooltip = null; // Drawn last, above everything else in the frame.
    private int scrollOffset = 0; // Top-down scroll offset of the current view (pixels).
    private int contentHeight = 0; // Height of the scrolled content in the last frame.

    private SchematicPlacement renaming = null; // The placement whose name is being edited.
    private class_342 renameBox = null;

    private SchematicPlacement pendingDelete = null; // The placement the delete popup asks about.
    private boolean dontAskAgain = false;

    // The details view is open while detailsPlacement is set. The summary and entity counts walk
    // the whole schematic, so they are kept until an edit changes them.
    private SchematicPlacement detailsPlacement = null;
    private LitematicaAdapter.PlacementSummary summary = null;
    private List<LitematicaAdapter.EntityCount> entities = null;
    private boolean sortByName = false;

    private PendingExport pendingExport = null;

    public SchematicMenuScreen() {
        super(class_2561.method_43471("plusmatica.schematics.title"));
        PlusmaticaState.enterMenu();
    }

    /** Makes the menu's confirmations ask again. */
    public static void resetConfirmationFlags() {
        skipDeleteConfirmation = false;
    }

    @Override
    public void method_25419() {
        // Balances enterMenu from the constructor. The close button and Esc both route here.
        PlusmaticaState.exitMenu();
        super.method_25419();
    }

    @Override
    public void method_25432() {
        // Runs however the screen goes away, so a verification never outlives the menu.
        if (detailsPlacement != null) LitematicaAdapter.stopVerification(detailsPlacement);
        super.method_25432();
    }

    @Override
    public boolean method_25421() {
        // Returns false so the menu does not pause the game.
        return false;
    }

    @Override
    // Skip the default background; the render pass fills its own opaque backdrop.
    public void method_25420(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {}

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        hitZones.clear();
        tooltip = null;
        // The save dialog result is polled from render, so it is handled on the first frame after
        // the dialog closes.
        pollExport();

        // A placement removed elsewhere closes whatever was open for it.
        List<SchematicPlacement> placements = LitematicaAdapter.listPlacements();
        if (detailsPlacement != null && !placements.contains(detailsPlacement)) leaveDetails();
        if (renaming != null && !placements.contains(renaming)) endRename();
        if (pendingDelete != null && !placements.contains(pendingDelete)) pendingDelete = null;

        guiGraphics.method_25294(0, 0, field_22789, field_22790, MENU_BG);
        // Centred, at most 640 px wide, with an 18 px margin on narrower screens.
        final int width = Math.min(MAX_CONTENT_WIDTH, field_22789 - OUTER_MARGIN_H * 2);
        final int x = (field_22789 - width) / 2;
        // While the popup is open the background gets Integer.MIN_VALUE as its mouse position, so
        // nothing behind the popup shows a hover.
        int bgMouseX = pendingDelete != null ? Integer.MIN_VALUE : mouseX;
        int bgMouseY = pendingDelete != null ? Integer.MIN_VALUE : mouseY;

        int headerBottom = renderHeader(guiGraphics, x, width, bgMouseX, bgMouseY) + 10;
        int scrollBottom = field_22790 - OUTER_MARGIN_TOP;
        // The upper bound comes from the last frame's content height; an overshoot is pulled back
        // here before anything is drawn.
        scrollOffset = Math.max(0, Math.min(scrollOffset, contentHeight - (scrollBottom - headerBottom)));

        guiGraphics.method_44379(x, headerBottom, x + width, scrollBottom);
        clipTop = headerBottom;
        clipBottom = scrollBottom;
        int top = headerBottom - scrollOffset;
        int bottom = top;
        if (detailsPlacement != null) {
            bottom = renderDetails(guiGraphics, detailsPlacement, x, top, width, bgMouseX, bgMouseY);
        } else if (placements.isEmpty()) {
            guiGraphics.method_27535(this.field_22793, class_2561.method_43471("plusmatica.schematics.empty"),
                    x, top + 4, META);
            bottom += ROW_HEIGHT;
        } else {
            for (SchematicPlacement placement : placements) {
                renderPlacementCard(guiGraphics, placement, x, bottom, width, bgMouseX, bgMouseY);
                bottom += CARD_HEIGHT + CARD_GAP;
            }
        }
        contentHeight = bottom - top;
        clipTop = Integer.MIN_VALUE;
        clipBottom = Integer.MAX_VALUE;
        guiGraphics.method_44380();

        if (pendingDelete != null) {
            hitZones.clear(); // nothing behind the popup takes clicks
            renderDeletePopup(guiGraphics, pendingDelete, mouseX, mouseY);
        }
        if (tooltip != null) guiGraphics.method_71276(tooltip, mouseX, mouseY);
    }

    /** The title (in the details view a back chevron and the placement's name) and the close X. */
    private int renderHeader(class_332 guiGraphics, int x, int width, int mouseX, int mouseY) {
        int y = OUTER_MARGIN_TOP;
        int titleHeight = (int) (this.field_22793.field_2000 * SCALE_TITLE);
        int iconY = y + (titleHeight - HEADER_ICON_SIZE) / 2;
        int titleX = x;
        class_2561 titleText = this.method_25440();
        if (detailsPlacement != null) {
            boolean backHovered = isHovered(mouseX, mouseY, x, iconY - 2, HEADER_ICON_SIZE, HEADER_ICON_SIZE);
            PlusmaticaMenuStyle.renderIcon(guiGraphics, this.field_22793, TablerIcon.CHEVRON_LEFT, x, iconY,
                    HEADER_ICON_SIZE, backHovered ? TITLE : COUNT_MUTED);
            zone(x, iconY - 2, HEADER_ICON_SIZE, HEADER_ICON_SIZE, this::leaveDetails);
            titleX = x + HEADER_ICON_SIZE + 4;
            titleText = class_2561.method_43470(nameOf(detailsPlacement));
        }
        int closeX = x + width - HEADER_ICON_SIZE;
        // The title is trimmed in unscaled pixels, so the width is divided by the scale.
        titleText = PlusmaticaMenuStyle.trimToWidth(this.field_22793, titleText,
                (int) ((closeX - 8 - titleX) / SCALE_TITLE));
        PlusmaticaMenuStyle.drawScaledString(guiGraphics, this.field_22793, titleText, titleX, y, SCALE_TITLE, TITLE);
        PlusmaticaMenuStyle.renderIcon(guiGraphics, this.field_22793, TablerIcon.X, closeX + 2, iconY,
                HEADER_ICON_SIZE, COUNT_MUTED);
        zone(closeX, iconY - 2, HEADER_ICON_SIZE, HEADER_ICON_SIZE, this::method_25419);
        return y + titleHeight;
    }

    /** One placement: its name (click to rename), its kind, and the buttons from show/hide to delete. */
    private void renderPlacementCard(class_332 guiGraphics, SchematicPlacement placement, int x, int y, int width,
                                     int mouseX, int mouseY) {
        boolean visible = LitematicaAdapter.isPlacementVisible(placement);
        BuildShape shape = GeneratedShapeRegistry.get(placement.getHashId());
        PlusmaticaMenuStyle.fillRoundedRect(guiGraphics, x, y, width, CARD_HEIGHT, CARD_RADIUS, CARD_BG);
        PlusmaticaMenuStyle.strokeRoundedRect(guiGraphics, x, y, width, CARD_HEIGHT, CARD_RADIUS, CARD_BORDER);
        int iconX = x + CARD_PADDING_H;
        PlusmaticaMenuStyle.renderIcon(guiGraphics, this.field_22793, TablerIcon.FILE_3D, iconX,
                y + (CARD_HEIGHT - 16) / 2, 16, visible ? ACCENT : COUNT_MUTED);

        // Buttons are laid out from the right edge; bx ends one slot left of the leftmost one.
        int bx = x + width - CARD_PADDING_H - BUTTON_SIZE;
        int by = y + (CARD_HEIGHT - BUTTON_SIZE) / 2;
        bx = iconButton(guiGraphics, TablerIcon.TRASH, bx, by, false, mouseX, mouseY,
                () -> requestDelete(placement), "plusmatica.schematics.delete");
        bx = iconButton(guiGraphics, TablerIcon.FILE_EXPORT, bx, by, false, mouseX, mouseY,
                () -> startExport(placement, null), "plusmatica.schematics.export");
        bx = iconButton(guiGraphics, TablerIcon.LIST_DETAILS, bx, by, false, mouseX, mouseY,
                () -> showDetails(placement), "plusmatica.schematics.details");
        bx = iconButton(guiGraphics, TablerIcon.PENCIL, bx, by, false, mouseX, mouseY,
                () -> edit(placement), "plusmatica.schematics.edit");
        bx = iconButton(guiGraphics, visible ? TablerIcon.EYE : TablerIcon.EYE_OFF, bx, by, false, mouseX, mouseY,
                () -> LitematicaAdapter.setPlacementVisible(placement, !visible),
                visible ? "plusmatica.schematics.hide" : "plusmatica.schematics.show");

        int textX = iconX + 24;
        int textWidth = Math.max(0, bx + BUTTON_SIZE - 8 - textX);
        int nameY = y + 8;
        if (placement == renaming) {
            int lineY = nameY + this.field_22793.field_2000 + 1;
            guiGraphics.method_25294(textX - 2, lineY, textX + textWidth, lineY + 1, ACCENT);
            renameBox.method_46421(textX);
            renameBox.method_46419(nameY);
            renameBox.method_25358(textWidth);
            renameBox.method_25394(guiGraphics, mouseX, mouseY, 0);
        } else {
            class_2561 name = PlusmaticaMenuStyle.trimToWidth(this.field_22793,
                    class_2561.method_43470(nameOf(placement)), textWidth);
            guiGraphics.method_27535(this.field_22793, name, textX, nameY, visible ? NAME : META);
            zone(textX, nameY - 2, Math.max(this.field_22793.method_27525(name), 12), this.field_22793.field_2000 + 4,
                    () -> startRename(placement));
        }
        class_2561 kind = shape != null
                ? class_2561.method_43469("plusmatica.schematics.generated", class_2561.method_43471(shape.translationKey()))
                : class_2561.method_43471("plusmatica.schematics.imported");
        guiGraphics.method_27535(this.field_22793, PlusmaticaMenuStyle.trimToWidth(this.field_22793, kind, textWidth),
                textX, y + 21, META);
    }

    private void startRename(SchematicPlacement placement) {
        String name = nameOf(placement);
        renaming = placement;
        renameBox = new PlusmaticaEditBox(this.field_22793, 0, 0, 100, this.field_22793.field_2000,
                class_2561.method_43473());
        // The limit is raised for names already longer, so opening the box never cuts one.
        renameBox.method_1880(Math.max(64, name.length()));
        renameBox.method_1858(false);
        renameBox.method_1868(NAME);
        renameBox.method_1852(name);
        renameBox.method_25365(true);
    }

    /** Enter: a non-blank name that differs from the current one is stored. */
    private void commitRename() {
        String name = renameBox.method_1882().strip();
        if (!name.isEmpty() && !name.equals(nameOf(renaming))) LitematicaAdapter.setPlacementName(renaming, name);
        endRename();
    }

    private void endRename() {
        renaming = null;
        renameBox = null;
    }

    /** Closes the menu into building: a generated shape reloads its parameters, others move as they are. */
    private void edit(SchematicPlacement placement) {
        // Closing first lets exitMenu restore the mode the menu was opened from; the edit then
        // sets BUILDING, which a later exitMenu would leave alone.
        method_25419();
        // A build still running from before the menu is ended, so its ghost is not left behind
        // in Litematica when this placement becomes the ghost. If that removed the placement
        // itself, there is nothing left to edit.
        if (PlusmaticaState.isBuildingActive()) {
            BuildModeController.cancelToNone();
            if (!LitematicaAdapter.listPlacements().contains(placement)) return;
        }
        // startEditingPlacement declines placements without stored shape parameters.
        if (!BuildModeController.startEditingPlacement(placement)) {
            BuildModeController.startEditingImportedPlacement(placement);
        }
    }

    private void requestDelete(SchematicPlacement placement) {
        if (skipDeleteConfirmation) delete(placement);
        else pendingDelete = placement;
        dontAskAgain = false;
    }

    private void delete(SchematicPlacement placement) {
        UUID id = placement.getHashId();
        LitematicaAdapter.stopVerification(placement);
        LitematicaAdapter.deletePlacement(placement);
        // The registries are keyed by the placement's id, which no placement will have again, as
        // when building replaces an edited original.
        GeneratedShapeRegistry.forget(id);
        DeactivatedMaterialRegistry.forget(id);
        MaterialChangeRegistry.forget(id);
    }

    /** Centered confirmation popup for deleting {@code placement}, with a "don't ask again" box. */
    private void renderDeletePopup(class_332 guiGraphics, SchematicPlacement placement, int mouseX, int mouseY) {
        final int width = 260;
        final int innerWidth = width - CARD_PADDING_H * 2;
        class_2561 title = PlusmaticaMenuStyle.trimToWidth(this.field_22793,
                class_2561.method_43469("plusmatica.schematics.delete_confirm_title", nameOf(placement)), innerWidth);
        List<class_5481> bodyLines = this.field_22793.method_1728(
                class_2561.method_43471("plusmatica.schematics.delete_confirm_body"), innerWidth);
        // Offsets from the popup top: title, body, the check box row, then the buttons.
        int bodyY = 14 + this.field_22793.field_2000 + 8;
        int checkY = bodyY + bodyLines.size() * this.field_22793.field_2000 + 10;
        int buttonY = checkY + 12 + 14;
        int buttonWidth = 100;
        int buttonHeight = 20;
        int height = buttonY + buttonHeight + 14;
        int x = (this.field_22789 - width) / 2;
        int y = (this.field_22790 - height) / 2;

        PlusmaticaMenuStyle.fillRoundedRect(guiGraphics, x, y, width, height, CARD_RADIUS, MENU_BG);
        PlusmaticaMenuStyle.strokeRoundedRect(guiGraphics, x, y, width, height, CARD_RADIUS, CARD_BORDER);
        guiGraphics.method_27534(this.field_22793, title, x + width / 2, y + 14, TITLE);
        int lineY = y + bodyY;
        for (class_5481 line : bodyLines) {
            guiGraphics.method_35720(this.field_22793, line, x + CARD_PADDING_H, lineY, META);
            lineY += this.field_22793.field_2000;
        }

        // "Don't ask again": a 12 px box, ticked with the check icon; the box and its label toggle.
        int boxX = x + CARD_PADDING_H;
        int boxY = y + checkY;
        if (dontAskAgain) {
            PlusmaticaMenuStyle.fillRoundedRect(guiGraphics, boxX, boxY, 12, 12, 3, ACCENT);
            PlusmaticaMenuStyle.renderIcon(guiGraphics, this.field_22793, TablerIcon.CHECK, boxX + 1, boxY + 1, 10,
                    0xFFFFFFFF);
        } else {
            PlusmaticaMenuStyle.strokeRoundedRect(guiGraphics, boxX, boxY, 12, 12, 3, META);
        }
        class_2561 checkLabel = class_2561.method_43471("plusmatica.schematics.dont_ask_again");
        guiGraphics.method_27535(this.field_22793, checkLabel, boxX + 18, boxY + 2, NAME);
        zone(boxX, boxY - 2, 18 + this.field_22793.method_27525(checkLabel), 16, () -> dontAskAgain = !dontAskAgain);

        int cancelX = x + CARD_PADDING_H;
        int confirmX = x + width - CARD_PADDING_H - buttonWidth;
        int buttonYAbs = y + buttonY;
        boolean cancelHovered = isHovered(mouseX, mouseY, cancelX, buttonYAbs, buttonWidth, buttonHeight);
        PlusmaticaMenuStyle.fillRoundedRect(guiGraphics, cancelX, buttonYAbs, buttonWidth, buttonHeight,
                6, cancelHovered ? SWITCH_OFF_TRACK : CARD_BORDER);
        guiGraphics.method_27534(this.field_22793, class_2561.method_43471("plusmatica.schematics.delete_confirm_cancel"),
                cancelX + buttonWidth / 2, buttonYAbs + 6, META);
        zone(cancelX, buttonYAbs, buttonWidth, buttonHeight, () -> pendingDelete = null);

        boolean confirmHovered = isHovered(mouseX, mouseY, confirmX, buttonYAbs, buttonWidth, buttonHeight);
        PlusmaticaMenuStyle.fillRoundedRect(guiGraphics, confirmX, buttonYAbs, buttonWidth, buttonHeight,
                6, confirmHovered ? 0xFFDD8888 : 0xFFCC7777);
        guiGraphics.method_27534(this.field_22793, class_2561.method_43471("plusmatica.schematics.delete_confirm_yes"),
                confirmX + buttonWidth / 2, buttonYAbs + 6, TITLE);
        zone(confirmX, buttonYAbs, buttonWidth, buttonHeight, () -> {
            // The flag only changes on a confirmed delete; cancelling leaves it as it was.
            skipDeleteConfirmation = dontAskAgain;
            pendingDelete = null;
            delete(placement);
        });
    }

    /** Opens the details of {@code placement}, or the list again for null. */
    private void showDetails(SchematicPlacement placement) {
        detailsPlacement = placement;
        summary = null;
        entities = null;
        scrollOffset = 0;
    }

    private void leaveDetails() {
        LitematicaAdapter.stopVerification(detailsPlacement);
        showDetails(null);
    }

    /** Totals, toolbar, verification progress, then the material and entity cards. */
    private int renderDetails(class_332 guiGraphics, SchematicPlacement placement, int x, int y, int width,
                              int mouseX, int mouseY) {
        UUID id = placement.getHashId();
        if (summary == null) summary = LitematicaAdapter.summarizePlacement(placement);
        if (entities == null) entities = LitematicaAdapter.countEntities(placement);
        LitematicaAdapter.VerificationProgress progress = LitematicaAdapter.verificationProgress(placement);
        List<MaterialRow> rows = materialRows(id);

        // A schematic of nothing but air has no main material.
        class_2561 main = summary.mainMaterial() == null
                ? class_2561.method_43471("plusmatica.schematics.none")
                : blockName(summary.mainMaterial());
        guiGraphics.method_27535(this.field_22793,
                class_2561.method_43469("plusmatica.schematics.total", summary.totalBlocks()), x, y, NAME);
        guiGraphics.method_27535(this.field_22793, PlusmaticaMenuStyle.trimToWidth(this.field_22793,
                class_2561.method_43469("plusmatica.schematics.main_material", main), width), x, y + 12, META);
        y += 28;

        // Each button returns where the next one starts. Verify starts a pass, or stops the
        // running one; without a world startVerification does nothing and the button stays off.
        int bx = labelButton(guiGraphics, TablerIcon.ARROWS_SORT, sortByName ? "plusmatica.schematics.sort_name"
                : "plusmatica.schematics.sort_count", x, y, false, mouseX, mouseY, () -> sortByName = !sortByName);
        bx = labelButton(guiGraphics, TablerIcon.CHECK, "plusmatica.schematics.verify", bx, y, progress != null,
                mouseX, mouseY, () -> {
                    if (progress == null) LitematicaAdapter.startVerification(placement);
                    else LitematicaAdapter.stopVerification(placement);
                });
        if (MaterialChangeRegistry.hasChanges(id)) {
            bx = labelButton(guiGraphics, TablerIcon.ARROW_BACK_UP, "plusmatica.schematics.undo", bx, y, false,
                    mouseX, mouseY, () -> undoChanges(placement));
        }
        // Deactivated materials are left out of the list, since they are not to be built.
        List<MaterialRow> activeRows = rows.stream().filter(row -> !row.deactivated()).toList();
        labelButton(guiGraphics, TablerIcon.FILE_EXPORT, "plusmatica.schematics.export_materials", bx, y, false,
                mouseX, mouseY, () -> startExport(placement, activeRows));
        y += BUTTON_SIZE + 8;

        if (progress != null) {
            int checked = progress.totalChunks() - progress.unseenChunks();
            class_2561 text = progress.finished()
                    ? class_2561.method_43469("plusmatica.schematics.verify_done", progress.totalChunks())
                    : class_2561.method_43469("plusmatica.schematics.verify_progress", checked, progress.totalChunks());
            guiGraphics.method_27535(this.field_22793, text, x, y, progress.finished() ? GOOD : META);
            y += 16;
        }

        y = renderMaterialsCard(guiGraphics, placement, rows, progress, x, y, width, mouseX, mouseY) + CARD_GAP;
        return entities.isEmpty() ? y : renderEntitiesCard(guiGraphics, x, y, width) + CARD_GAP;
    }

    /** The summary's materials plus the deactivated ones, which the summary no longer sees. */
    private List<MaterialRow> materialRows(UUID id) {
        Map<class_2248, List<LitematicaAdapter.PositionedState>> deactivated = DeactivatedMaterialRegistry.entriesFor(id);
        List<MaterialRow> rows = new ArrayList<>();
        for (LitematicaAdapter.MaterialEntry entry : summary.materials()) {
            // A block can be back in the schematic while deactivated, when another material was
            // replaced with it; its row then stays deactivated and counts both.
            List<LitematicaAdapter.PositionedState> backup = deactivated.get(entry.state().method_26204());
            rows.add(new MaterialRow(entry.state(), entry.count() + (backup == null ? 0 : backup.size()), backup != null));
        }
        for (Map.Entry<class_2248, List<LitematicaAdapter.PositionedState>> entry : deactivated.entrySet()) {
            if (rows.stream().noneMatch(row -> row.state().method_26204() == entry.getKey())) {
                rows.add(new MaterialRow(entry.getKey().method_9564(), entry.getValue().size(), true));
            }
        }
        rows.sort(sortByName
                ? Comparator.comparing((MaterialRow row) -> blockName(row.state()).getString())
                : Comparator.comparingLong(MaterialRow::count).reversed());
        return rows;
    }

    private int renderMaterialsCard(class_332 guiGraphics, SchematicPlacement placement, List<MaterialRow> rows,
                                    LitematicaAdapter.VerificationProgress progress, int x, int y, int width,
                                    int mouseX, int mouseY) {
        int height = CARD_HEADER_HEIGHT + Math.max(1, rows.size()) * ROW_HEIGHT + CARD_PADDING_V;
        renderCard(guiGraphics, "plusmatica.schematics.materials", x, y, width, height);
        int rowX = x + CARD_PADDING_H;
        int rowY = y + CARD_HEADER_HEIGHT;
        if (rows.isEmpty()) {
            guiGraphics.method_27535(this.field_22793, class_2561.method_43471("plusmatica.schematics.none"),
                    rowX, rowY + 7, META);
        }
        // The held block is read once per frame for the replace tooltips; a click reads it again.
        class_2680 hand = BuildSettings.getHandMaterial();
        for (MaterialRow row : rows) {
            class_2248 block = row.state().method_26204();
            int textY = rowY + (ROW_HEIGHT - 8) / 2;
            guiGraphics.method_51427(new class_1799(LitematicaAdapter.blockIconItem(row.state())), rowX, rowY + 3);

            int bx = x + width - CARD_PADDING_H - BUTTON_SIZE;
            int by = rowY + (ROW_HEIGHT - BUTTON_SIZE) / 2;
            if (row.deactivated()) {
                bx = iconButton(guiGraphics, TablerIcon.EYE_OFF, bx, by, true, mouseX, mouseY,
                        () -> reactivateMaterial(placement, block), "plusmatica.schematics.reactivate");
            } else {
                bx = iconButton(guiGraphics, TablerIcon.EYE, bx, by, false, mouseX, mouseY,
                        () -> deactivateMaterial(placement, block), "plusmatica.schematics.deactivate");
                bx = iconButton(guiGraphics, TablerIcon.REPLACE, bx, by, false, mouseX, mouseY,
                        () -> replaceMaterial(placement, block),
                        hand == null ? "plusmatica.schematics.replace_hold_block" : "plusmatica.schematics.replace",
                        hand == null ? null : blockName(hand));
            }

            // While verifying, an active row reads "correct/needed", in green once complete.
            String countText = String.valueOf(row.count());
            int countColor = row.deactivated() ? META : NAME;
            if (progress != null && !row.deactivated()) {
                long correct = progress.correctlyPlaced().getOrDefault(block, 0L);
                countText = correct + "/" + row.count();
                countColor = correct >= row.count() ? GOOD : NAME;
            }
            int countX = bx + BUTTON_SIZE - 8 - this.field_22793.method_1727(countText);
            guiGraphics.method_25303(this.field_22793, countText, countX, textY, countColor);
            class_2561 name = PlusmaticaMenuStyle.trimToWidth(this.field_22793, blockName(row.state()),
                    Math.max(0, countX - 8 - (rowX + 22)));
            guiGraphics.method_27535(this.field_22793, name, rowX + 22, textY, row.deactivated() ? META : NAME);
            rowY += ROW_HEIGHT;
        }
        return y + height;
    }

    private int renderEntitiesCard(class_332 guiGraphics, int x, int y, int width) {
        int height = CARD_HEADER_HEIGHT + entities.size() * ROW_HEIGHT + CARD_PADDING_V;
        renderCard(guiGraphics, "plusmatica.schematics.entities", x, y, width, height);
        int rowX = x + CARD_PADDING_H;
        int rowY = y + CARD_HEADER_HEIGHT;
        for (LitematicaAdapter.EntityCount entity : entities) {
            int textY = rowY + (ROW_HEIGHT - 8) / 2;
            class_1792 icon = LitematicaAdapter.entityIconItem(entity.type());
            // Types with neither an item of their own nor a spawn egg get no icon.
            if (icon != null) guiGraphics.method_51427(new class_1799(icon), rowX, rowY + 3);
            String countText = String.valueOf(entity.count());
            int countX = x + width - CARD_PADDING_H - this.field_22793.method_1727(countText);
            guiGraphics.method_25303(this.field_22793, countText, countX, textY, NAME);
            // The entity type's own translation key, the same name the game shows for it.
            class_2960 typeId = class_7923.field_41177.method_10221(entity.type());
            class_2561 name = class_2561.method_43471("entity." + typeId.method_12836() + "." + typeId.method_12832());
            guiGraphics.method_27535(this.field_22793, PlusmaticaMenuStyle.trimToWidth(this.field_22793, name,
                    Math.max(0, countX - 8 - (rowX + 22))), rowX + 22, textY, NAME);
            rowY += ROW_HEIGHT;
        }
        return y + height;
    }

    /** A rounded card with a bold, accent-underlined title, as the settings groups have. */
    private void renderCard(class_332 guiGraphics, String titleKey, int x, int y, int width, int height) {
        PlusmaticaMenuStyle.fillRoundedRect(guiGraphics, x, y, width, height, CARD_RADIUS, CARD_BG);
        PlusmaticaMenuStyle.strokeRoundedRect(guiGraphics, x, y, width, height, CARD_RADIUS, CARD_BORDER);
        class_2561 title = class_2561.method_43471(titleKey).method_27661().method_27692(class_124.field_1067);
        int titleX = x + CARD_PADDING_H;
        int titleY = y + (CARD_HEADER_HEIGHT - this.field_22793.field_2000) / 2;
        guiGraphics.method_27535(this.field_22793, title, titleX, titleY, TITLE);
        int underlineY = titleY + this.field_22793.field_2000;
        guiGraphics.method_25294(titleX, underlineY, titleX + this.field_22793.method_27525(title), underlineY + 1, ACCENT);
    }

    /** The summary is read again, and a running verification restarts against the new blocks. */
    private void afterEdit(SchematicPlacement placement) {
        summary = null;
        if (LitematicaAdapter.verificationProgress(placement) != null) LitematicaAdapter.startVerification(placement);
    }

    /**
     * Replaces every cell of {@code oldBlock} with the held block, keeping the first original
     * state of each cell for undo. In a generated shape whose material this was, the stored
     * parameters take the new material, so editing the shape later builds with it.
     */
    private void replaceMaterial(SchematicPlacement placement, class_2248 oldBlock) {
        class_2680 hand = BuildSettings.getHandMaterial();
        if (hand == null || hand.method_26204() == oldBlock) return;
        class_2248 newBlock = hand.method_26204();
        UUID id = placement.getHashId();
        List<LitematicaAdapter.PositionedState> originals =
                LitematicaAdapter.replaceBlockType(placement, oldBlock, newBlock);
        for (LitematicaAdapter.PositionedState original : originals) {
            MaterialChangeRegistry.recordIfAbsent(id, original);
        }
        GeneratedShapeParams params = GeneratedShapeRegistry.getParams(id);
        if (params != null && params.material() != null && !originals.isEmpty()) {
            MaterialChangeRegistry.recordOriginalGeneratedMaterialIfAbsent(id, params.material());
            if (params.material().method_26204() == oldBlock) {
                // The new material carries over the old one's properties, as the cells do.
                GeneratedShapeRegistry.record(id, withMaterial(params, newBlock.method_34725(params.material())));
            }
        }
        afterEdit(placement);
    }

    /**
     * Puts the placement back as it was before any material edit. Deactivated materials come
     * back first, because their backups may hold replaced cells that the originals then
     * overwrite; a generated shape gets its original material back in its parameters.
     */
    private void undoChanges(SchematicPlacement placement) {
        UUID id = placement.getHashId();
        // entriesFor returns the registry's own map, so its keys are copied before removing.
        for (class_2248 block : List.copyOf(DeactivatedMaterialRegistry.entriesFor(id).keySet())) {
            LitematicaAdapter.restoreBlockType(placement, DeactivatedMaterialRegistry.remove(id, block));
        }
        LitematicaAdapter.restoreBlockType(placement, MaterialChangeRegistry.removeAll(id));
        class_2680 originalMaterial = MaterialChangeRegistry.removeOriginalGeneratedMaterial(id);
        GeneratedShapeParams params = GeneratedShapeRegistry.getParams(id);
        if (originalMaterial != null && params != null) {
            GeneratedShapeRegistry.record(id, withMaterial(params, originalMaterial));
        }
        afterEdit(placement);
    }

    private void deactivateMaterial(SchematicPlacement placement, class_2248 block) {
        UUID id = placement.getHashId();
        // Recording again would replace the existing backup and lose the cells it holds.
        if (DeactivatedMaterialRegistry.isDeactivated(id, block)) return;
        DeactivatedMaterialRegistry.record(id, block, LitematicaAdapter.collectAndClearBlockType(placement, block));
        afterEdit(placement);
    }

    private void reactivateMaterial(SchematicPlacement placement, class_2248 block) {
        List<LitematicaAdapter.PositionedState> backup = DeactivatedMaterialRegistry.remove(placement.getHashId(), block);
        if (backup != null) LitematicaAdapter.restoreBlockType(placement, backup);
        afterEdit(placement);
    }

    private static GeneratedShapeParams withMaterial(GeneratedShapeParams params, class_2680 material) {
        return new GeneratedShapeParams(params.shape(), params.anchorPoint(), params.secondPoint(),
                params.ovalDelta(), params.sphereOvalDelta(), params.cutSides(),
                params.footprintTiltDelta(), params.footprintTiltAxisIsFirst(),
                params.footprintShearDelta(), params.footprintShearAxisIsFirst(),
                params.axis(), params.hollow(), material);
    }

    /** Opens the save dialog; a second request is ignored while a dialog is still open. */
    private void startExport(SchematicPlacement placement, List<MaterialRow> materials) {
        if (pendingExport != null) return;
        boolean schematic = materials == null;
        String baseName = FileNameUtils.generateSafeFileName(nameOf(placement));
        if (baseName.isEmpty()) baseName = "schematic";
        pendingExport = new PendingExport(placement, materials, FileDialogs.openSaveDialog(
                class_2561.method_43471(schematic ? "plusmatica.schematics.export"
                        : "plusmatica.schematics.export_materials").getString(),
                LitematicaAdapter.getSchematicsBaseDirectory(),
                baseName + (schematic ? ".litematic" : " materials.txt"),
                class_2561.method_43471(schematic ? "plusmatica.schematics.export_filter"
                        : "plusmatica.schematics.export_materials_filter").getString(),
                schematic ? "*.litematic" : "*.txt"));
    }

    /** Delivers the finished dialog result: write the file, or report an unavailable dialog. */
    private void pollExport() {
        if (pendingExport == null || !pendingExport.future().isDone()) return;
        PendingExport export = pendingExport;
        // Cleared before the result is handled, so a new export can start whatever happens below.
        pendingExport = null;
        switch (export.future().join()) {
            case FileDialogs.Result.Selected(Path path) -> finishExport(export, path);
            case FileDialogs.Result.Cancelled ignored -> {
            }
            case FileDialogs.Result.Unavailable ignored -> actionBar("plusmatica.import.unavailable");
        }
    }

    private void finishExport(PendingExport export, Path chosen) {
        // A bare name typed at the console prompt has no folder; it is taken from the working directory.
        chosen = chosen.toAbsolutePath();
        if (export.materials() == null) {
            // Litematica only lists files with its extension, so a name typed without it gets it.
            Path file = withExtension(chosen, ".litematic");
            if (LitematicaAdapter.exportPlacementToFile(export.placement(), file)) {
                PlusmaticaNotifications.schematicExported(nameOf(export.placement()), file);
            } else {
                actionBar("plusmatica.schematics.export_failed");
            }
            return;
        }
        Path file = withExtension(chosen, ".txt");
        StringBuilder text = new StringBuilder();
        for (MaterialRow row : export.materials()) {
            text.append(blockName(row.state()).getString()).append(": ").append(row.count()).append('\n');
        }
        try {
            Files.writeString(file, text);
            PlusmaticaNotifications.materialsExported(file);
        } catch (IOException e) {
            actionBar("plusmatica.schematics.export_failed");
        }
    }

    private static Path withExtension(Path path, String extension) {
        String fileName = path.getFileName().toString();
        return fileName.toLowerCase(Locale.ROOT).endsWith(extension) ? path : path.resolveSibling(fileName + extension);
    }

    private void actionBar(String key) {
        class_746 player = field_22787.field_1724;
        if (player != null) player.method_7353(class_2561.method_43471(key), true);
    }

    private static String nameOf(SchematicPlacement placement) {
        return Objects.requireNonNullElse(LitematicaAdapter.getPlacementName(placement), "");
    }

    private static class_2561 blockName(class_2680 state) {
        return state.method_26204().method_9518();
    }

    /** A square icon button with its label as tooltip; returns the x of the next button to its left. */
    private int iconButton(class_332 guiGraphics, TablerIcon icon, int x, int y, boolean active, int mouseX,
                           int mouseY, Runnable action, String labelKey, Object... labelArgs) {
        boolean hovered = isHovered(mouseX, mouseY, x, y, BUTTON_SIZE, BUTTON_SIZE);
        if (active || hovered) {
            PlusmaticaMenuStyle.fillRoundedRect(guiGraphics, x, y, BUTTON_SIZE, BUTTON_SIZE, 5,
                    active ? BUTTON_ACTIVE : BUTTON_HOVER);
        }
        int inset = (BUTTON_SIZE - ICON_SIZE) / 2;
        PlusmaticaMenuStyle.renderIcon(guiGraphics, this.field_22793, icon, x + inset, y + inset, ICON_SIZE,
                active ? ACCENT : hovered ? TITLE : COUNT_MUTED);
        if (hovered) tooltip = class_2561.method_43469(labelKey, labelArgs);
        zone(x, y, BUTTON_SIZE, BUTTON_SIZE, action);
        return x - BUTTON_SIZE - BUTTON_GAP;
    }

    /** A rounded button with an icon and a label, outlined while active; returns where the next starts. */
    private int labelButton(class_332 guiGraphics, TablerIcon icon, String labelKey, int x, int y, boolean active,
                            int mouseX, int mouseY, Runnable action) {
        class_2561 label = class_2561.method_43471(labelKey);
        int width = 6 + ICON_SIZE + 4 + this.field_22793.method_27525(label) + 8;
        boolean hovered = isHovered(mouseX, mouseY, x, y, width, BUTTON_SIZE);
        PlusmaticaMenuStyle.fillRoundedRect(guiGraphics, x, y, width, BUTTON_SIZE, 6,
                active ? BUTTON_ACTIVE : hovered ? BUTTON_HOVER : CARD_BG);
        PlusmaticaMenuStyle.strokeRoundedRect(guiGraphics, x, y, width, BUTTON_SIZE, 6, active ? ACCENT : CARD_BORDER);
        int color = active ? ACCENT : NAME;
        PlusmaticaMenuStyle.renderIcon(guiGraphics, this.field_22793, icon, x + 6, y + (BUTTON_SIZE - ICON_SIZE) / 2,
                ICON_SIZE, color);
        guiGraphics.method_27535(this.field_22793, label, x + 6 + ICON_SIZE + 4, y + (BUTTON_SIZE - 8) / 2, color);
        zone(x, y, width, BUTTON_SIZE, action);
        return x + width + BUTTON_GAP;
    }

    /** Whether the mouse is over the rectangle and, while the scroll area is drawn, inside it. */
    private boolean isHovered(int mouseX, int mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w
                && mouseY >= Math.max(y, clipTop) && mouseY < Math.min(y + h, clipBottom);
    }

    private void zone(int x, int y, int w, int h, Runnable action) {
        // Cut to the scroll area, so the part of a row hidden under the header takes no clicks.
        int y0 = Math.max(y, clipTop);
        int y1 = Math.min(y + h, clipBottom);
        if (y0 < y1) hitZones.add(new HitZone(x, y0, x + w, y1, action));
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        // One wheel notch moves one row height; render clamps the far end.
        scrollOffset = Math.max(0, scrollOffset - (int) (scrollY * ROW_HEIGHT));
        return true;
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // Only the left button acts; other buttons fall through unhandled.
        if (event.method_74245() != GLFW.GLFW_MOUSE_BUTTON_LEFT) return false;
        if (renaming != null) {
            if (renameBox.method_25405(event.comp_4798(), event.comp_4799())) {
                renameBox.method_25402(event, doubleClick);
                return true;
            }
            // A click anywhere else drops the rename unsaved, then acts as usual.
            endRename();
        }
        // The first zone recorded in the last render that contains the click wins. While the
        // popup is open only its own zones exist.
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
        int key = event.comp_4795();
        // While the popup is open every key is swallowed; Esc only closes the popup.
        if (pendingDelete != null) {
            if (key == GLFW.GLFW_KEY_ESCAPE) pendingDelete = null;
            return true;
        }
        if (renaming != null) {
            // Enter stores the name, Esc drops it; every other key belongs to the edit box.
            if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) commitRename();
            else if (key == GLFW.GLFW_KEY_ESCAPE) endRename();
            else renameBox.method_25404(event);
            return true;
        }
        // Esc steps back from the details view to the list, and closes the menu from the list.
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            if (detailsPlacement != null) leaveDetails();
            else this.method_25419();
            return true;
        }
        return super.method_25404(event);
    }

    @Override
    public boolean method_25400(class_11905 event) {
        if (renaming != null && pendingDelete == null) {
            renameBox.method_25400(event);
            return true;
        }
        return super.method_25400(event);
    }
}
