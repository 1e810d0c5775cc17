package org.prinezo.plusmatica.client.areascan;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_6382;

import org.prinezo.plusmatica.client.adapter.LitematicaAdapter;
import org.prinezo.plusmatica.client.gui.PlusmaticaEditBox;

/**
 * Modal screen shown when a selection is confirmed. Offers a text field with the
 * auto-generated name as placeholder; the player can keep it (by leaving the field
 * empty) or type their own. An "include entities" toggle (default on) is passed on
 * to the scan. If the chosen name already has a schematic file, shows an error
 * instead of finishing.
 */
@Environment(EnvType.CLIENT)
public final class AreaScanNameScreen extends class_437 {

    // --- palette (ARGB) ---
    private static final int TEXT_PRIMARY    = 0xFFE6E6E6;
    private static final int TEXT_MUTED      = 0xFF8F8F8F;
    private static final int PANEL_BG        = 0xD9121212; // translucent so the world shows through
    private static final int PANEL_BORDER    = 0x24FFFFFF; // faint light border
    private static final int BACKDROP_DIM    = 0x8C000000; // see-through dim backdrop
    private static final int FIELD_BG        = 0x33FFFFFF; // flat translucent fill
    private static final int BUTTON_BG       = 0x33FFFFFF; // flat translucent fill
    private static final int BUTTON_HOVER_BG = 0xE078AAD7; // hover highlight
    private static final int BUTTON_TEXT     = 0xFFFFFFFF; // bright white
    private static final int ERROR_COLOR     = 0xFFCC7777; // readable red


    private static final int PANEL_WIDTH     = 220;
    // vertical gap between the name-field row and the include-entities row
    private static final int ENTITIES_ROW_GAP = 8;
    private static final int ENTITIES_ROW_HEIGHT = 14;
    private static final int ENTITIES_CHECKBOX_SIZE = 12;
    private static final int ENTITIES_CHECKBOX_LABEL_GAP = 6;
    /**
     * 92 + 8 + 14 = 114 px tall.
     */
    private static final int PANEL_HEIGHT    = 92 + ENTITIES_ROW_GAP + ENTITIES_ROW_HEIGHT;
    private static final int PADDING         = 12;
    private static final int FIELD_HEIGHT    = 16;
    private static final int TITLE_GAP       = 20;
    private static final int SAVE_BUTTON_WIDTH = 56;
    private static final int SAVE_BUTTON_GAP   = 6;
    private static final int ERROR_GAP       = 6;

    private final class_2338 corner1;
    private final class_2338 corner2;
    private final String placeholder;
    private class_342 nameBox;
    private int fieldX;
    private int fieldY;
    private int fieldWidth;
    private class_2561 errorMessage;
    private boolean includeEntities = true;
    private int entitiesRowY;

    public AreaScanNameScreen(class_2338 corner1, class_2338 corner2) {
        super(class_2561.method_43471("plusmatica.area_select.name_screen.title"));
        this.corner1 = corner1;
        this.corner2 = corner2;
        // Computed once here. The same string is the hint, the greyed placeholder and the fallback
        // name.
        this.placeholder = AreaScanController.generateAutoName(corner1, corner2);
    }

    @Override
    protected void method_25426() {
        // render() uses the same centring formula. Both must stay in step or the widgets drift off
        // the panel.
        int panelX = (this.field_22789 - PANEL_WIDTH) / 2;
        int panelY = (this.field_22790 - PANEL_HEIGHT) / 2;
        // 220 - 24 - 56 - 6 = 134 px, leaving room for the save button on the same row.
        fieldWidth = PANEL_WIDTH - PADDING * 2 - SAVE_BUTTON_WIDTH - SAVE_BUTTON_GAP;
        fieldX = panelX + PADDING;
        fieldY = panelY + PADDING + TITLE_GAP;

        // Bright white text with the auto-name as hint. No bordered box (we draw our
        // own flat fill).
        int textY = fieldY + (FIELD_HEIGHT - field_22793.field_2000) / 2;
        nameBox = new PlusmaticaEditBox(this.field_22793, fieldX, textY, fieldWidth, field_22793.field_2000,
                class_2561.method_43473());
        // Input is capped at 64 characters.
        nameBox.method_1880(64);
        nameBox.method_1858(false);
        nameBox.method_1868(TEXT_PRIMARY);
        nameBox.method_47404(class_2561.method_43470(placeholder));
        // Any edit clears a pending "name taken" error.
        nameBox.method_1863(text -> errorMessage = null);
        method_37063(nameBox);
        // Focus the field initially so typing goes straight into it.
        method_48265(nameBox);

        int buttonX = fieldX + fieldWidth + SAVE_BUTTON_GAP;
        method_37063(new SaveButton(buttonX, fieldY, SAVE_BUTTON_WIDTH, FIELD_HEIGHT));

        // Left-aligned under the name field: a custom widget drawing a square box
        // immediately followed by its label.
        entitiesRowY = fieldY + FIELD_HEIGHT + ENTITIES_ROW_GAP;
        // The width covers the box, the gap and the label text, so clicking the label also
        // toggles.
        int checkboxWidth = ENTITIES_CHECKBOX_SIZE + ENTITIES_CHECKBOX_LABEL_GAP
                + this.field_22793.method_27525(class_2561.method_43471("plusmatica.area_select.name_screen.include_entities"));
        method_37063(new EntitiesCheckbox(fieldX, entitiesRowY, checkboxWidth, ENTITIES_ROW_HEIGHT));
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    // Suppress vanilla's menu background. The dim is drawn in render() instead.
    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Light dim of the world behind the modal.
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, BACKDROP_DIM);

        // This must match the formula in init, where the widgets were positioned.
        int panelX = (this.field_22789 - PANEL_WIDTH) / 2;
        int panelY = (this.field_22790 - PANEL_HEIGHT) / 2;
        ctx.method_25294(panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, PANEL_BG);
        // 1px light border
        ctx.method_25294(panelX, panelY, panelX + PANEL_WIDTH, panelY + 1, PANEL_BORDER);
        ctx.method_25294(panelX, panelY + PANEL_HEIGHT - 1, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, PANEL_BORDER);
        ctx.method_25294(panelX, panelY, panelX + 1, panelY + PANEL_HEIGHT, PANEL_BORDER);
        ctx.method_25294(panelX + PANEL_WIDTH - 1, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, PANEL_BORDER);

        ctx.method_27535(this.field_22793, this.method_25440(), panelX + PADDING, panelY + PADDING, TEXT_MUTED);

        // Flat tinted field background
        int fillX0 = fieldX - 2;
        int fillX1 = fieldX + fieldWidth + 2;
        int fillY0 = fieldY - 2;
        int fillY1 = fieldY + FIELD_HEIGHT + 2;
        ctx.method_25294(fillX0, fillY0, fillX1, fillY1, FIELD_BG);

        // Greyed placeholder while the field is empty
        if (nameBox.method_1882().isEmpty()) {
            // Shown only for a truly empty field. Typed spaces hide it, yet confirm still falls
            // back to the placeholder.
            int hintY = fieldY + (FIELD_HEIGHT - this.field_22793.field_2000) / 2;
            ctx.method_25303(this.field_22793, placeholder, fieldX, hintY, TEXT_MUTED);
        }

        if (errorMessage != null) {
            // Drawn 6 px under the entities row, which keeps it inside the 114 px panel.
            ctx.method_27535(this.field_22793, errorMessage, fieldX,
                    entitiesRowY + ENTITIES_ROW_HEIGHT + ERROR_GAP, ERROR_COLOR);
        }

        // Drawn last so the widgets paint over the backdrop and panel.
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    /** Enter triggers the same save as the button. */
    @Override
    public boolean method_25404(class_11908 input) {
        // Both Enter keys confirm and are consumed, so the edit box never receives them.
        if (input.comp_4795() == org.lwjgl.glfw.GLFW.GLFW_KEY_ENTER
                || input.comp_4795() == org.lwjgl.glfw.GLFW.GLFW_KEY_KP_ENTER) {
            confirm();
            return true;
        }
        return super.method_25404(input);
    }

    private void confirm() {
        // Surrounding whitespace is dropped. A blank or whitespace-only entry uses the auto-name.
        String typed = nameBox.method_1882().trim();
        String name = typed.isEmpty() ? placeholder : typed;

        // The check runs on the final name, placeholder included. On a clash the screen stays open
        // with the error shown.
        if (LitematicaAdapter.schematicFileExists(name)) {
            errorMessage = class_2561.method_43471("plusmatica.area_select.name_screen.name_taken");
            return;
        }

        // Only reached when no file of that name exists. The screen closes before finish runs.
        method_25419();
        AreaScanController.finish(corner1, corner2, name, includeEntities);
    }

    @Environment(EnvType.CLIENT)
    private final class SaveButton extends class_339 {
        SaveButton(int x, int y, int width, int height) {
            super(x, y, width, height, class_2561.method_43471("plusmatica.area_select.name_screen.save"));
        }

        @Override
        protected void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
            int bg = method_49606() ? BUTTON_HOVER_BG : BUTTON_BG;
            ctx.method_25294(method_46426(), method_46427(), method_46426() + method_25368(),
                    method_46427() + method_25364(), bg);
            ctx.method_27534(AreaScanNameScreen.this.field_22793, method_25369(),
                    method_46426() + method_25368() / 2, method_46427() + (method_25364() - 8) / 2, BUTTON_TEXT);
        }

        @Override
        public void method_25348(class_11909 click, boolean doubled) {
            // A click saves the same way as Enter.
            confirm();
        }

        @Override
        protected void method_47399(class_6382 builder) {
            method_37021(builder);
        }
    }

    /**
     * Left-aligned row: a hollow square box immediately followed by its label, with a
     * filled inner square as the checked state.
     */
    @Environment(EnvType.CLIENT)
    private final class EntitiesCheckbox extends class_339 {
        EntitiesCheckbox(int x, int y, int width, int height) {
            super(x, y, width, height,
                    class_2561.method_43471("plusmatica.area_select.name_screen.include_entities"));
        }

        @Override
        protected void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
            int boxY = method_46427() + (method_25364() - ENTITIES_CHECKBOX_SIZE) / 2;
            // Hollow square itself (no fill): a 1px border of the muted label color,
            // switched to the hover color on hover.
            int boxX = method_46426();
            int borderColor = method_49606() ? BUTTON_HOVER_BG : TEXT_MUTED;
            ctx.method_25294(boxX, boxY, boxX + ENTITIES_CHECKBOX_SIZE, boxY + 1, borderColor);
            ctx.method_25294(boxX, boxY + ENTITIES_CHECKBOX_SIZE - 1, boxX + ENTITIES_CHECKBOX_SIZE,
                    boxY + ENTITIES_CHECKBOX_SIZE, borderColor);
            ctx.method_25294(boxX, boxY, boxX + 1, boxY + ENTITIES_CHECKBOX_SIZE, borderColor);
            ctx.method_25294(boxX + ENTITIES_CHECKBOX_SIZE - 1, boxY,
                    boxX + ENTITIES_CHECKBOX_SIZE, boxY + ENTITIES_CHECKBOX_SIZE, borderColor);

            // Checked state is a bright inner square inset by a few px, still visible
            // as a hollow box around it.
            if (includeEntities) {
                // A 3 px inset on a 12 px box leaves a 6×6 filled square.
                int innerPadding = 3;
                ctx.method_25294(boxX + innerPadding, boxY + innerPadding,
                        boxX + ENTITIES_CHECKBOX_SIZE - innerPadding,
                        boxY + ENTITIES_CHECKBOX_SIZE - innerPadding, BUTTON_HOVER_BG);
            }

            int textX = method_46426() + ENTITIES_CHECKBOX_SIZE + ENTITIES_CHECKBOX_LABEL_GAP;
            int textY = method_46427() + (method_25364() - AreaScanNameScreen.this.field_22793.field_2000) / 2;
            ctx.method_27535(AreaScanNameScreen.this.field_22793, method_25369(), textX, textY, TEXT_PRIMARY);
        }

        @Override
        public void method_25348(class_11909 click, boolean doubled) {
            // Only flips the flag. It is read when confirm hands it to finish.
            includeEntities = !includeEntities;
        }

        @Override
        protected void method_47399(class_6382 builder) {
            method_37021(builder);
        }
    }

}
