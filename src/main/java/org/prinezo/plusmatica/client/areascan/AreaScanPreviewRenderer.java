/*
 * Draws the area-scan selection preview in the world at the end of the main render pass, and only
 * while area select is active. register() hooks render onto WorldRenderEvents.END_MAIN, and
 * nothing is drawn until it has been called. Each frame, render reads the corners from
 * AreaScanController. With no first corner set, it outlines only the live target. Otherwise the
 * opposite corner is the fixed second corner or, failing that, the live target, and render draws
 * the axis-coloured box edges, both corner outlines and, if enabled, shaded sides.
 */
package org.prinezo.plusmatica.client.areascan;

import fi.dy.masa.malilib.render.RenderUtils;
import fi.dy.masa.malilib.util.data.Color4f;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_2338;
import net.minecraft.class_310;

import org.prinezo.plusmatica.client.adapter.LitematicaAdapter;
import org.prinezo.plusmatica.client.state.PlusmaticaState;
import org.joml.Matrix4f;

@Environment(EnvType.CLIENT)
public final class AreaScanPreviewRenderer {
    /**
     * These three are passed to renderAreaOutlineNoCorners in X, Y, Z order.
     */
    private static final Color4f COLOR_X = new Color4f(1f, 0.25f, 0.25f);
    private static final Color4f COLOR_Y = new Color4f(0.25f, 1f, 0.25f);
    private static final Color4f COLOR_Z = new Color4f(0.25f, 0.25f, 1f);
    private static final Color4f COLOR_CORNER_1 = new Color4f(1f, 0.0625f, 0.0625f);
    private static final Color4f COLOR_CORNER_2 = new Color4f(0.0625f, 0.0625f, 1f);
    private static final Color4f COLOR_OVERLAPPING = new Color4f(1f, 0.0625f, 1f);

    /**
     * Corner outlines use a wider line than the area edges (2 against 1.5).
     */
    private static final float LINE_WIDTH_BLOCK = 2f;
    private static final float LINE_WIDTH_AREA = 1.5f;
    private static final float EXPAND = 0.001f;

    // Placeholder matrix passed to renderAreaSides.
    private static final Matrix4f UNUSED_MATRIX = new Matrix4f();

    private AreaScanPreviewRenderer() {}

    public static void register() {
        WorldRenderEvents.END_MAIN.register(AreaScanPreviewRenderer::render);
    }

    private static void render(WorldRenderContext ctx) {
        // Leaving early here skips every controller query when area select is off.
        if (!PlusmaticaState.isAreaSelectActive()) return;

        class_310 client = class_310.method_1551();
        class_2338 corner1 = AreaScanController.getCorner1();
        class_2338 corner2 = AreaScanController.getCorner2();

        // Before the first corner exists, only the looked-at block is outlined, in the
        // first-corner colour. With no target, nothing is drawn.
        if (corner1 == null) {
            class_2338 target = AreaScanController.getLiveTarget(client);
            if (target != null) {
                RenderUtils.renderBlockOutline(target, EXPAND, LINE_WIDTH_BLOCK, COLOR_CORNER_1, false);
            }
            return;
        }
        
        // A fixed second corner wins; otherwise the box follows the live target, so it tracks the
        // cursor until corner 2 is set.
        class_2338 preview;
        if (corner2 != null) {
            preview = corner2;
        } else {
            preview = AreaScanController.getLiveTarget(client);
        }
        // With no target, or a target equal to corner 1, the box would be one block, so only
        // corner 1 is outlined.
        if (preview == null || corner1.equals(preview)) {
            RenderUtils.renderBlockOutline(corner1, EXPAND, LINE_WIDTH_BLOCK, COLOR_CORNER_1, false);
            return;
        }

        RenderUtils.renderAreaOutlineNoCorners(corner1, preview,
                LINE_WIDTH_AREA, COLOR_X, COLOR_Y, COLOR_Z);

        RenderUtils.renderBlockOutline(corner1, EXPAND, LINE_WIDTH_BLOCK, COLOR_CORNER_1, false);
        RenderUtils.renderBlockOutline(preview, EXPAND, LINE_WIDTH_BLOCK, COLOR_CORNER_2, false);

        // Shaded side panes, shown when Litematica's area selection box sides option is enabled.
        if (LitematicaAdapter.shouldRenderAreaSelectionBoxSides()) {
            // Litematica's configured side colour is converted through Color4f.fromColor.
            Color4f sideColor = Color4f.fromColor(LitematicaAdapter.getAreaSelectionBoxSideColor());
            RenderUtils.renderAreaSides(corner1, preview, sideColor, UNUSED_MATRIX);
        }
    }
}
