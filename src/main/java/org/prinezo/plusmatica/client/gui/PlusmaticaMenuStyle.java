/*
 * Draws small GUI primitives: width-trimmed text with an ellipsis, alpha scaling, scaled text and
 * icon glyphs, filled and outlined rounded rectangles, and dashed borders. Rounded shapes are
 * axis-aligned fills plus four r×r corner textures. Each corner mask is rasterized once per
 * corner, radius and style into a dynamic texture, registered with the texture manager and reused
 * through a cache.
 */
package org.prinezo.plusmatica.client.gui;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.prinezo.plusmatica.client.icon.TablerIcon;

/** Shared private raster text/rounded-rect helpers for the small Plusmatica GUIs. */
@Environment(EnvType.CLIENT)
final class PlusmaticaMenuStyle {
    /**
     * Font size an icon glyph is treated as at scale 1; renderIcon divides the requested pixel
     * size by it, so size 22 gives scale 2.0.
     */
    private static final float ICON_FONT_BASE_SIZE = 11.0f;

    private PlusmaticaMenuStyle() {}

    /**
     * Returns the text unchanged if it fits; otherwise it keeps a width-limited prefix of the
     * plain string plus "…" as a new literal, so the original styling is lost.
     */
    static class_2561 trimToWidth(class_327 font, class_2561 text, int maxWidth) {
        if (font.method_27525(text) <= maxWidth) return text;
        String ellipsis = "…";
        int ellipsisWidth = font.method_1727(ellipsis);
        // Math.max keeps the budget non-negative when maxWidth is narrower than the ellipsis,
        // leaving just "…".
        String trimmed = font.method_27523(text.getString(), Math.max(0, maxWidth - ellipsisWidth));
        return class_2561.method_43470(trimmed + ellipsis);
    }

    /**
     * Scales only the top alpha byte, clamped to 0..255, and keeps RGB; >>> avoids sign extension.
     * For example, 0x80FFFFFF with factor 0.5 gives round(64.0)=64, that is 0x40FFFFFF.
     */
    static int withAlpha(int argb, float factor) {
        int alpha = (argb >>> 24) & 0xFF;
        int scaledAlpha = Math.max(0, Math.min(255, Math.round(alpha * factor)));
        return (scaledAlpha << 24) | (argb & 0x00FFFFFF);
    }

    /**
     * Text is drawn at the origin after translating, so the scale resizes the glyphs without
     * moving the anchor point; push/pop confines both transforms to this call.
     */
    static void drawScaledString(class_332 graphics, class_327 font, class_2561 text,
                                 int x, int y, float scale, int color) {
        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(x, y);
        graphics.method_51448().scale(scale, scale);
        graphics.method_27535(font, text, 0, 0, color);
        graphics.method_51448().popMatrix();
    }

    /** Render a Tabler icon glyph scaled to {@code size} px at
     *  {@code (x, y)}, shifted vertically by a correction derived from
     *  {@code TablerIcon#verticalMid}. */
    static void renderIcon(class_332 graphics, class_327 font, TablerIcon icon,
                           int x, int y, int size, int color) {
        float scale = size / ICON_FONT_BASE_SIZE;
        // Example: size 22 with verticalMid 500 gives 22 × (−3/22 + 0.5) = −3 + 11 = 8, so the
        // glyph is drawn 8 px lower.
        float correction = size * (-3f / 22f + icon.verticalMid() / 1000.0f);
        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(x, y + correction);
        graphics.method_51448().scale(scale, scale);
        graphics.method_27535(font, icon.component(), 0, 0, color);
        graphics.method_51448().popMatrix();
    }

    static void fillRoundedRect(class_332 graphics, int x, int y, int w, int h, int radius, int color) {
        if (w <= 0 || h <= 0) return;
        // The radius is clamped to half the shorter side so opposite corners never overlap; w=10,
        // h=6, radius=5 gives r=3.
        int r = Math.min(radius, Math.min(w, h) / 2);
        // A full-width middle band plus top and bottom strips inset by r leave exactly the four
        // r×r corner squares for the masks; with r=0 the band alone covers the rectangle.
        graphics.method_25294(x, y + r, x + w, y + h - r, color);
        graphics.method_25294(x + r, y, x + w - r, y + r, color);
        graphics.method_25294(x + r, y + h - r, x + w - r, y + h, color);
        if (r <= 0) return;
        // Each mask is drawn at its own r×r size with the requested color, and only its opaque
        // pixels show.
        graphics.method_25293(class_10799.field_56883,
                getCornerMask(Corner.TOP_LEFT, r), x, y, 0, 0, r, r, r, r, r, r, color);
        graphics.method_25293(class_10799.field_56883,
                getCornerMask(Corner.TOP_RIGHT, r), x + w - r, y, 0, 0, r, r, r, r, r, r, color);
        graphics.method_25293(class_10799.field_56883,
                getCornerMask(Corner.BOTTOM_LEFT, r), x, y + h - r, 0, 0, r, r, r, r, r, r, color);
        graphics.method_25293(class_10799.field_56883,
                getCornerMask(Corner.BOTTOM_RIGHT, r), x + w - r, y + h - r, 0, 0, r, r, r, r, r, r, color);
    }

    static void strokeRoundedRect(class_332 graphics, int x, int y, int w, int h, int radius, int color) {
        if (w <= 0 || h <= 0) return;
        // Same clamp as the fill, so the ring masks meet the straight edges exactly.
        int r = Math.min(radius, Math.min(w, h) / 2);
        // Straight 1px edges stop r px short of each corner; the ring masks draw the arcs.
        graphics.method_25294(x + r, y, x + w - r, y + 1, color);
        graphics.method_25294(x + r, y + h - 1, x + w - r, y + h, color);
        graphics.method_25294(x, y + r, x + 1, y + h - r, color);
        graphics.method_25294(x + w - 1, y + r, x + w, y + h - r, color);
        // With r=0 the four straight edges already close the border.
        if (r <= 0) return;
        graphics.method_25293(class_10799.field_56883,
                getCornerRingMask(Corner.TOP_LEFT, r), x, y, 0, 0, r, r, r, r, r, r, color);
        graphics.method_25293(class_10799.field_56883,
                getCornerRingMask(Corner.TOP_RIGHT, r), x + w - r, y, 0, 0, r, r, r, r, r, r, color);
        graphics.method_25293(class_10799.field_56883,
                getCornerRingMask(Corner.BOTTOM_LEFT, r), x, y + h - r, 0, 0, r, r, r, r, r, r, color);
        graphics.method_25293(class_10799.field_56883,
                getCornerRingMask(Corner.BOTTOM_RIGHT, r), x + w - r, y + h - r, 0, 0, r, r, r, r, r, r, color);
    }

    /** Draw a 1px dashed border rectangle. */
    static void strokeDashedRect(class_332 graphics, int x, int y, int w, int h, int color) {
        int dash = 3, gap = 2;
        // Dashes repeat every 5 px and the last one is clipped to the edge; w=12 gives segments
        // x..x+3, x+5..x+8 and x+10..x+12.
        int step = dash + gap;
        // Top + Bottom edges
        for (int px = x; px < x + w; px += step) {
            int segEnd = Math.min(px + dash, x + w);
            graphics.method_25294(px, y, segEnd, y + 1, color);
            graphics.method_25294(px, y + h - 1, segEnd, y + h, color);
        }
        // Left + Right edges
        for (int py = y; py < y + h; py += step) {
            int segEnd = Math.min(py + dash, y + h);
            graphics.method_25294(x, py, x + 1, segEnd, color);
            graphics.method_25294(x + w - 1, py, x + w, segEnd, color);
        }
    }
    @Environment(EnvType.CLIENT)
    private enum Corner { TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }
    /**
     * Entries are never removed, so each distinct radius keeps up to eight registered textures:
     * four corners, filled and ring.
     */
    private static final Map<String, class_2960> CORNER_MASK_CACHE = new HashMap<>();
    private static class_2960 getCornerMask(Corner corner, int radius) {
        return cachedCorner(corner, radius, false);
    }
    private static class_2960 getCornerRingMask(Corner corner, int radius) {
        return cachedCorner(corner, radius, true);
    }
    private static class_2960 cachedCorner(Corner corner, int radius, boolean ringOnly) {
        String key = corner.name() + "_" + radius + "_" + ringOnly;
        // computeIfAbsent runs rasterization and registration only once per key.
        return CORNER_MASK_CACHE.computeIfAbsent(key, k -> {
            // Circle center in pixel coords of the radius box, placed at the
            // box corner opposite the one being drawn.
            int cx = (corner == Corner.TOP_LEFT || corner == Corner.BOTTOM_LEFT) ? radius : 0;
            int cy = (corner == Corner.TOP_LEFT || corner == Corner.TOP_RIGHT) ? radius : 0;
            return rasterizeCorner(radius, cx, cy, ringOnly);
        });
    }
    private static class_2960 rasterizeCorner(int radius, int circleCenterX, int circleCenterY, boolean ringOnly) {
        class_1011 image = new class_1011(radius, radius, true);
        for (int py = 0; py < radius; py++) {
            for (int px = 0; px < radius; px++) {
                // Samples at pixel centers. With radius 4 and TOP_LEFT, pixel (0,0) lies about
                // 4.95 from the center and stays transparent. Pixel (3,3) at about 0.71 is filled
                // but falls outside the ring band [3, 4].
                double dx = (px + 0.5) - circleCenterX;
                double dy = (py + 0.5) - circleCenterY;
                double dist = Math.sqrt(dx * dx + dy * dy);
                boolean opaque = ringOnly
                        ? (dist <= radius && dist >= radius - 1.0)
                        : (dist <= radius);
                if (opaque) {
                    image.method_61941(px, py, 0xFFFFFFFF);
                }
            }
        }
        // Upload the mask as a dynamic texture and register it with the
        // texture manager under a unique identifier for the GUI blitter.
        String name = "settings_corner_" + radius + "_" + circleCenterX + "_" + circleCenterY + "_" + ringOnly;
        class_1043 texture = new class_1043(() -> "plusmatica_" + name, image);
        // Uploads the pixels before the texture is registered and used.
        texture.method_4524();
        class_2960 id = class_2960.method_60655("plusmatica", name);
        class_310.method_1551().method_1531().method_4616(id, texture);
        return id;
    }
}
