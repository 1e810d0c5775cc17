/*
 * Draws small icon textures in code and caches the ids they are stored under. For each FormIcon
 * except OFF, the renderer builds a voxel set and drops voxels whose six neighbours are all
 * present. It sorts the rest back to front and projects them isometrically. It then fits them to
 * the requested size and fills three shaded faces per cube, pixel by pixel. OFF becomes two thick
 * diagonal strokes instead. A separate anti-aliased ring-slice mask is built once on first
 * request. Both textures go through the same quad fill and the same client texture calls.
 */
package org.prinezo.plusmatica.client.icon;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.prinezo.plusmatica.client.shape.Axis;
import org.prinezo.plusmatica.client.shape.ShapeGenerator;

@Environment(EnvType.CLIENT)
public final class IconRenderer {
    /**
     * Side in pixels of each icon image; shapes are centred on its midpoint, 32.
     */
    public static final int CANVAS_SIZE = 64;

    /**
     * Unscaled isometric offsets: one step in x or z moves 3.4 across and 1.7 down, and one step
     * in y moves 3.4 up. A cube's top diamond is therefore 6.8 wide and 3.4 tall.
     */
    private static final double ISO_X_STEP = 3.4;
    private static final double ISO_Z_STEP = 1.7;
    private static final double ISO_HEIGHT = 3.4;

    /**
     * Upper bound on the fit scale, so small shapes are not blown up past about one unscaled cube
     * size.
     */
    private static final double MAX_SCALE = 1.15;

    /**
     * The top face is lightest and the two sides are darker, so faces read as lit from above.
     */
    private static final int TOP_COLOR = 0xFFE8E8E8;
    private static final int LEFT_COLOR = 0xFF9C9C9C;
    private static final int RIGHT_COLOR = 0xFF767676;

    /**
     * Accent variants of the three face colours, chosen when getIcon is called with accent true.
     */
    private static final int TOP_ACCENT_COLOR = 0xFF173D59;
    private static final int LEFT_ACCENT_COLOR = 0xFF0E2740;
    private static final int RIGHT_ACCENT_COLOR = 0xFF081A2B;

    private static final int OFF_COLOR = 0xFFE6E6E6;
    private static final int OFF_STROKE_WIDTH = 3;
    private static final int OFF_LENGTH = 20;

    /**
     * The wheel is split into seven equal slices of about 51.43 degrees. Each slice loses 0.8
     * degrees on either side to leave a visible gap.
     */
    private static final int WHEEL_CANVAS_SIZE = 256;
    private static final double WHEEL_INNER_RADIUS = 48.0;
    private static final double WHEEL_OUTER_RADIUS = 126.0;
    private static final double WHEEL_SEGMENT_ANGLE = 360.0 / 7.0;
    private static final double WHEEL_GAP_HALF_DEGREES = 0.8;

    /**
     * Keyed by icon name, target size and accent flag, so each combination is rasterized once and
     * later calls reuse the stored id.
     */
    private static final Map<String, class_2960> CACHE = new HashMap<>();
    /**
     * Built lazily on first request by getWheelSegmentMask, then reused.
     */
    private static class_2960 wheelSegmentMask;

    private IconRenderer() {
    }

    /**
     * The key string combines all three inputs. For example, BOX at size 32 without accent maps to
     * "BOX_32_false", so the accent and plain versions never collide.
     */
    public static class_2960 getIcon(FormIcon icon, int targetSize, boolean accent) {
        String key = icon.name() + "_" + targetSize + "_" + accent;
        return CACHE.computeIfAbsent(key, k -> rasterize(icon, targetSize, accent));
    }

    public static class_2960 getWheelSegmentMask() {
        if (wheelSegmentMask == null)
            wheelSegmentMask = rasterizeWheelSegmentMask();

        return wheelSegmentMask;
    }

    /**
     * OFF takes the stroke path; every other form takes the voxel path. The texture name and id
     * get a lowercase suffix such as "box_32_accent".
     */
    private static class_2960 rasterize(FormIcon icon, int targetSize, boolean accent) {
        class_1011 image = new class_1011(CANVAS_SIZE, CANVAS_SIZE, true);

        if (icon == FormIcon.OFF)
            drawOffIcon(image);
        else drawVoxelIcon(image, icon, targetSize, accent);

        String name = icon.name().toLowerCase()
                + "_" + targetSize
                + (accent ? "_accent" : "");

        class_1043 texture = new class_1043(() -> "plusmatica_icon_" + name, image);
        // method_4524 is called before the texture is handed over under id, so the image content
        // is set up first.
        texture.method_4524();

        class_2960 id = class_2960.method_60655("plusmatica", "icon_" + name);
        class_310.method_1551().method_1531().method_4616(id, texture);

        return id;
    }

    /**
     * Covers only the slice pointing straight up from the canvas centre. Inside that slice, pixels
     * between radius 48 and 126 get white with an alpha equal to the fraction of covered
     * subsamples.
     */
    private static class_2960 rasterizeWheelSegmentMask() {
        class_1011 image = new class_1011(WHEEL_CANVAS_SIZE, WHEEL_CANVAS_SIZE, true);
        // About 51.43 / 2 - 0.8 ≈ 24.91 degrees either side of vertical.
        double halfAngle = WHEEL_SEGMENT_ANGLE / 2.0 - WHEEL_GAP_HALF_DEGREES;
        double center = WHEEL_CANVAS_SIZE / 2.0;
        int supersamples = 4;
        int totalSamples = supersamples * supersamples;

        for (int py = 0; py < WHEEL_CANVAS_SIZE; py++) {
            for (int px = 0; px < WHEEL_CANVAS_SIZE; px++) {
                double centerDx = px + 0.5 - center;
                double centerDy = py + 0.5 - center;
                // atan2(dx, -dy) measures the angle from the upward direction, positive clockwise.
                // A pixel directly above the centre gives 0, and one directly to the right gives
                // 90.
                double centerAngle = Math.toDegrees(Math.atan2(centerDx, -centerDy));
                // The angular test uses only the pixel centre, so slice sides stay hard-edged.
                // Only the inner and outer radii are smoothed by the subsamples below.
                if (Math.abs(centerAngle) > halfAngle)
                    continue;

                int hits = 0;

                for (int sy = 0; sy < supersamples; sy++) {
                    for (int sx = 0; sx < supersamples; sx++) {
                        // The sample grid is 4×4, placed at offsets 0.125, 0.375, 0.625 and 0.875
                        // inside the pixel.
                        double dx = px + (sx + 0.5) / supersamples - center;
                        double dy = py + (sy + 0.5) / supersamples - center;
                        double distance = Math.sqrt(dx * dx + dy * dy);

                        if (distance < WHEEL_INNER_RADIUS || distance > WHEEL_OUTER_RADIUS)
                            continue;

                        hits++;
                    }
                }

                if (hits <= 0)
                    continue;

                // Integer division scales coverage to 0..255. For example, 8 of 16 hits gives 8 *
                // 255 / 16 = 127.
                int alpha = hits * 255 / totalSamples;
                image.method_61941(px, py, (alpha << 24) | 0xFFFFFF);
            }
        }

        class_1043 texture = new class_1043(() -> "plusmatica_wheel_segment", image);
        texture.method_4524();

        class_2960 id = class_2960.method_60655("plusmatica", "wheel_segment");
        class_310.method_1551().method_1531().method_4616(id, texture);

        return id;
    }

    /**
     * The two strokes run corner to corner of a 20-pixel square centred at 32, from (22,22) to
     * (42,42) and from (22,42) to (42,22).
     */
    private static void drawOffIcon(class_1011 image) {
        double center = CANVAS_SIZE / 2.0;
        double half = OFF_LENGTH / 2.0;

        drawThickLine(
                image,
                center - half,
                center - half,
                center + half,
                center + half,
                OFF_STROKE_WIDTH,
                OFF_COLOR
        );

        drawThickLine(
                image,
                center - half,
                center + half,
                center + half,
                center - half,
                OFF_STROKE_WIDTH,
                OFF_COLOR
        );
    }

    /**
     * Fits the projected bounds of the surface voxels inside a targetSize square, capped by
     * MAX_SCALE, and centres them on the canvas.
     */
    private static void drawVoxelIcon(class_1011 image, FormIcon icon, int targetSize, boolean accent) {
        Set<class_2338> voxels = discardInteriorVoxels(generateVoxels(icon));
        // An empty set returns before the bounds loop, which would otherwise leave the bounds at
        // ±Double.MAX_VALUE.
        if (voxels.isEmpty())
            return;

        List<class_2338> sorted = new ArrayList<>(voxels);

        // The point (1,1,1) projects onto the origin, so x+y+z measures depth along the view axis.
        // Cubes with a larger sum are painted later, over those before them.
        sorted.sort(Comparator.comparingInt(
                p -> p.method_10263() + p.method_10264() + p.method_10260()
        ));

        double minSx = Double.MAX_VALUE;
        double maxSx = -Double.MAX_VALUE;
        double minSy = Double.MAX_VALUE;
        double maxSy = -Double.MAX_VALUE;

        for (class_2338 p : sorted) {
            double sx = projectSx(p);
            double sy = projectSy(p);

            // A cube at projected (sx, sy) spans sx ± 3.4 across, and from sy down to sy + 3.4 +
            // 3.4 for the top diamond plus the side height.
            minSx = Math.min(minSx, sx - ISO_X_STEP);
            maxSx = Math.max(maxSx, sx + ISO_X_STEP);
            minSy = Math.min(minSy, sy);
            maxSy = Math.max(maxSy, sy + 2.0 * ISO_Z_STEP + ISO_HEIGHT);
        }

        double boundsWidth = maxSx - minSx;
        double boundsHeight = maxSy - minSy;
        // For example, bounds 40 wide and 20 tall at targetSize 32 give min(0.8, 1.6) = 0.8. A
        // single cube, 6.8 by 6.8, would give 4.7 and be capped to 1.15.
        double scale = Math.min(targetSize / boundsWidth, targetSize / boundsHeight);
        scale = Math.min(scale, MAX_SCALE);

        double boundsCenterX = (minSx + maxSx) / 2.0;
        double boundsCenterY = (minSy + maxSy) / 2.0;
        double canvasCenter = CANVAS_SIZE / 2.0;

        for (class_2338 p : sorted) {
            // The projected position is shifted so the bounds centre lands on pixel 32, then
            // scaled about that point.
            double dx = (projectSx(p) - boundsCenterX) * scale + canvasCenter;
            double dy = (projectSy(p) - boundsCenterY) * scale + canvasCenter;
            drawCube(image, dx, dy, scale, accent);
        }
    }

    /**
     * OFF yields an empty set, but rasterize never sends OFF here.
     */
    private static Set<class_2338> generateVoxels(FormIcon icon) {
        return switch (icon) {
            case OFF -> Set.of();
            case LINE -> ShapeGenerator.line(7);
            case AREA -> ShapeGenerator.area(5, 5, Axis.Y, false);
            case BOX -> ShapeGenerator.box(5, 3, 5, Axis.Y, false);
            case CIRCLE -> ShapeGenerator.circle(2, Axis.Y, true);
            case CYLINDER -> ShapeGenerator.cylinder(2, 3, Axis.Y, false);
            case SPHERE -> ShapeGenerator.sphere(2, false);
        };
    }

    /**
     * Keeps a voxel only if at least one of its six face neighbours is missing, so fewer cubes are
     * painted and sorted. The input set is not changed.
     */
    private static Set<class_2338> discardInteriorVoxels(Set<class_2338> voxels) {
        Set<class_2338> result = new HashSet<>();

        for (class_2338 p : voxels) {
            boolean interior = voxels.contains(p.method_10069(1, 0, 0))
                    && voxels.contains(p.method_10069(-1, 0, 0))
                    && voxels.contains(p.method_10069(0, 1, 0))
                    && voxels.contains(p.method_10069(0, -1, 0))
                    && voxels.contains(p.method_10069(0, 0, 1))
                    && voxels.contains(p.method_10069(0, 0, -1));

            if (!interior)
                result.add(p);
        }

        return result;
    }

    /**
     * For example, (1,0,0) gives 3.4 and (0,0,1) gives -3.4, so x goes right and z goes left.
     */
    private static double projectSx(class_2338 p) {
        return (p.method_10263() - p.method_10260()) * ISO_X_STEP;
    }

    /**
     * For example, (1,0,0) gives 1.7 while (0,1,0) gives -3.4: x and z move down the image, and y
     * moves up.
     */
    private static double projectSy(class_2338 p) {
        return (p.method_10263() + p.method_10260()) * ISO_Z_STEP
                - p.method_10264() * ISO_HEIGHT;
    }

    /**
     * (sx, sy) is the top corner of the cube's top diamond. Sizes are the ISO steps multiplied by
     * scale.
     */
    private static void drawCube(class_1011 image, double sx, double sy, double scale, boolean accent) {
        double stepX = ISO_X_STEP * scale;
        double stepY = ISO_Z_STEP * scale;
        double height = ISO_HEIGHT * scale;

        // The top diamond, listed as top, right, bottom and left corners.
        fillQuad(
                image,
                new double[]{sx, sx + stepX, sx, sx - stepX},
                new double[]{sy, sy + stepY, sy + 2.0 * stepY, sy + stepY},
                accent ? TOP_ACCENT_COLOR : TOP_COLOR
        );

        // The left face hangs down by height from the diamond's left and bottom corners.
        fillQuad(
                image,
                new double[]{sx - stepX, sx, sx, sx - stepX},
                new double[]{sy + stepY, sy + 2.0 * stepY, sy + 2.0 * stepY + height, sy + stepY + height},
                accent ? LEFT_ACCENT_COLOR : LEFT_COLOR
        );

        fillQuad(
                image,
                new double[]{sx + stepX, sx, sx, sx + stepX},
                new double[]{sy + stepY, sy + 2.0 * stepY, sy + 2.0 * stepY + height, sy + stepY + height},
                accent ? RIGHT_ACCENT_COLOR : RIGHT_COLOR
        );
    }

    /**
     * Builds a rectangle of width strokeWidth around the segment and fills it with fillQuad.
     */
    private static void drawThickLine(
            class_1011 image,
            double x0,
            double y0,
            double x1,
            double y1,
            double strokeWidth,
            int color
    ) {
        double dx = x1 - x0;
        double dy = y1 - y0;
        double length = Math.sqrt(dx * dx + dy * dy);

        // (nx, ny) is the unit normal of the segment. For the first OFF stroke it is (-0.707,
        // 0.707), so each side is offset by 1.5 * 0.707 ≈ 1.06 pixels in x and y.
        double nx = -dy / length;
        double ny = dx / length;
        double half = strokeWidth / 2.0;

        fillQuad(
                image,
                new double[]{
                        x0 + nx * half,
                        x1 + nx * half,
                        x1 - nx * half,
                        x0 - nx * half
                },
                new double[]{
                        y0 + ny * half,
                        y1 + ny * half,
                        y1 - ny * half,
                        y0 - ny * half
                },
                color
        );
    }

    /**
     * Scans the quad's bounding box and writes color to each pixel whose centre lies inside the
     * quad.
     */
    private static void fillQuad(class_1011 image, double[] xs, double[] ys, int color) {
        double minX = Math.min(Math.min(xs[0], xs[1]), Math.min(xs[2], xs[3]));
        double maxX = Math.max(Math.max(xs[0], xs[1]), Math.max(xs[2], xs[3]));
        double minY = Math.min(Math.min(ys[0], ys[1]), Math.min(ys[2], ys[3]));
        double maxY = Math.max(Math.max(ys[0], ys[1]), Math.max(ys[2], ys[3]));

        // Rounding outward and clamping to 0 and the image edge keeps quads that fall partly
        // off-canvas within valid pixel indices.
        int x0 = Math.max(0, (int) Math.floor(minX));
        int x1 = Math.min(image.method_4307() - 1, (int) Math.ceil(maxX));
        int y0 = Math.max(0, (int) Math.floor(minY));
        int y1 = Math.min(image.method_4323() - 1, (int) Math.ceil(maxY));

        for (int py = y0; py <= y1; py++) {
            for (int px = x0; px <= x1; px++) {
                if (isInsideQuad(px + 0.5, py + 0.5, xs, ys))
                    image.method_61941(px, py, color);
            }
        }
    }

    /**
     * The point is inside when it lies on the same side of all four edges, judged by the sign of
     * each edge's cross product. This holds for either winding, but only for convex quads.
     */
    private static boolean isInsideQuad(double px, double py, double[] xs, double[] ys) {
        int sign = 0;

        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            double edgeX = xs[j] - xs[i];
            double edgeY = ys[j] - ys[i];

            double cross = edgeX * (py - ys[i]) - edgeY * (px - xs[i]);
            int currentSign = Double.compare(cross, 0.0);
            // A point exactly on an edge line gives zero and is ignored, so boundary points count
            // as inside.
            if (currentSign == 0)
                continue;

            if (sign == 0)
                sign = currentSign;
            else if (sign != currentSign)
                return false;
        }
        return true;
    }
}
