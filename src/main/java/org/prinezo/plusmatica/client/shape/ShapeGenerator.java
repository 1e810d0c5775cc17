package org.prinezo.plusmatica.client.shape;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;

/**
 * All shape math lives here. Every method returns offsets relative to (0,0,0).
 *
 * <p>Flat shapes emit cross-section coordinates that are projected onto the
 * plane perpendicular to an {@link Axis}; prisms extrude along that axis.
 *
 * <p>Grid extents of a size {@code d} run over {@code [-d/2, d - d/2)}. Odd
 * diameters of circles, cylinders and spheres delegate to the integer-radius
 * variants; even diameters test cell centers on the half-cell grid. A true
 * {@code hollow} keeps only the outer boundary of a figure. Slope shapes raise
 * each cell by a linear rise that is 0 at the anchor edge and
 * {@code tiltHeight} at the far edge. The anchor is the low end when
 * {@code anchorAtLowEnd} is true, otherwise the high end. Shearing shifts the
 * cross-section along one in-plane axis by an amount that grows linearly along
 * the other, from 0 at the anchor edge to {@code shearAmount} at the far edge.
 */
@Environment(EnvType.CLIENT)
public final class ShapeGenerator {

    private ShapeGenerator() {
    }

    // area

    /**
     * A flat rectangle of {@code width x length} cells in the plane
     * perpendicular to {@code axis}. A true {@code hollow} keeps only its
     * outer border.
     */
    public static Set<class_2338> area(int width, int length, Axis axis, boolean hollow) {
        Set<class_2338> out = new HashSet<>();
        // Even sizes reach one cell further on the negative side. Width 4 covers -2..1, and width
        // 5 covers -2..2.
        int i0 = -(width / 2);
        int j0 = -(length / 2);
        for (int i = i0; i < i0 + width; i++) {
            for (int j = j0; j < j0 + length; j++) {
                // When a size is 1 or 2, every cell lies on the border, so hollow gives the same
                // result as filled.
                if (hollow && i != i0 && i != i0 + width - 1
                        && j != j0 && j != j0 + length - 1) {
                    continue;
                }
                out.add(toPos(i, j, axis));
            }
        }
        return out;
    }

    /**
     * A tilted rectangle of {@code width x length} cells, rising by up to
     * {@code tiltHeight} across the width when {@code tiltAlongX} is true,
     * otherwise across the length. A true {@code hollow} keeps only the border.
     */
    public static Set<class_2338> slopeArea(int width, int length, boolean tiltAlongX,
            boolean anchorAtLowEnd, int tiltHeight, Axis axis, boolean hollow) {
        Set<class_2338> out = new HashSet<>();
        int i0 = -(width / 2);
        int j0 = -(length / 2);
        // The span is one less than the size, so the last row reaches tiltHeight exactly. A size
        // of 1 makes the span 0, and the guard below then keeps every cell flat instead of
        // dividing by zero.
        int tiltSpan = (tiltAlongX ? width : length) - 1;
        for (int i = i0; i < i0 + width; i++) {
            for (int j = j0; j < j0 + length; j++) {
                if (hollow && i != i0 && i != i0 + width - 1
                        && j != j0 && j != j0 + length - 1) {
                    continue;
                }
                int along = tiltAlongX ? i - i0 : j - j0;
                // Mirroring along puts height 0 at the opposite edge. The footprint itself does not
                // change.
                if (!anchorAtLowEnd) along = tiltSpan - along;
                int dh = tiltSpan <= 0 ? 0
                        : Math.round((float) tiltHeight * along / tiltSpan);
                out.add(toPos3D(i, dh, j, axis));
            }
        }
        return out;
    }

    /**
     * A sheared rectangle, same footprint as {@link #area}. When
     * {@code shearAlongX} is true the offset grows across the width and is
     * applied to the length coordinate, otherwise the reverse. A true
     * {@code hollow} draws only the border, sheared the same way.
     */
    public static Set<class_2338> shearArea(int width, int length, boolean shearAlongX,
            boolean anchorAtLowEnd, int shearAmount, Axis axis, boolean hollow) {
        Set<class_2338> out = new HashSet<>();
        int i0 = -(width / 2);
        int j0 = -(length / 2);
        int span = (shearAlongX ? width : length) - 1;
        for (int i = i0; i < i0 + width; i++) {
            for (int j = j0; j < j0 + length; j++) {
                // The border test runs on unsheared coordinates, so hollow output is the sheared
                // outline of the rectangle.
                if (hollow && i != i0 && i != i0 + width - 1
                        && j != j0 && j != j0 + length - 1) {
                    continue;
                }
                int along = shearAlongX ? i - i0 : j - j0;
                if (!anchorAtLowEnd) along = span - along;
                int shear = span <= 0 ? 0
                        : Math.round((float) shearAmount * along / span);
                // The shift depends only on the coordinate it leaves untouched. Two footprint
                // cells therefore never land on the same position, and each row or column moves as
                // a unit.
                int si = shearAlongX ? i : i + shear;
                int sj = shearAlongX ? j + shear : j;
                out.add(toPos(si, sj, axis));
            }
        }
        return out;
    }

    // circle

    /** A disc of the given radius, drawn flat in the plane perpendicular to {@code axis}. */
    public static Set<class_2338> circle(int radius, Axis axis, boolean hollow) {
        Set<class_2338> out = new HashSet<>();
        // The half-cell margin keeps cells whose center lies just past the radius, so the disc
        // spans 2*radius + 1 cells. Hollow keeps distances in (radius - 1, radius + 0.5], a ring
        // about 1.5 cells wide. For radius 0, rInner is negative, so the single cell survives
        // hollow.
        double rOuter = radius + 0.5;
        double rInner = radius - 1.0;
        for (int i = -radius; i <= radius; i++) {
            for (int j = -radius; j <= radius; j++) {
                double dist = Math.sqrt((double) i * i + (double) j * j);
                if (dist > rOuter) continue;
                if (hollow && dist <= rInner) continue;
                out.add(toPos(i, j, axis));
            }
        }
        return out;
    }

    /**
     * A disc of {@code diameter} in the plane perpendicular to {@code axis}.
     * Odd diameters delegate to {@link #circle}; even diameters test cell
     * centers, which sit on half-cell coordinates, against the true radius.
     */
    public static Set<class_2338> circleByDiameter(int diameter, Axis axis, boolean hollow) {
        // For odd diameters, (d-1)/2 gives the integer radius with the same extent, for example 7
        // becomes 3. A diameter of zero or less yields an empty set on either path.
        if (diameter % 2 != 0) {
            return circle((diameter - 1) / 2, axis, hollow);
        }
        Set<class_2338> out = new HashSet<>();
        int half = diameter / 2;
        double radius = diameter / 2.0;
        double rInner = radius - 1.0;
        for (int i = -half; i < half; i++) {
            for (int j = -half; j < half; j++) {
                // Cell i spans [i, i+1), so its center is i + 0.5. The centers for diameter 4 are
                // -1.5, -0.5, 0.5 and 1.5, which is symmetric about 0 even though the cells run
                // from -2 to 1.
                double dist = Math.hypot(i + 0.5, j + 0.5);
                if (dist > radius) continue;
                if (hollow && dist <= rInner) continue;
                out.add(toPos(i, j, axis));
            }
        }
        return out;
    }

    /**
     * A circular slope of the given radius, rising by up to {@code tiltHeight}
     * across the first in-plane axis when {@code tiltAlongX} is true, otherwise
     * across the second.
     */
    public static Set<class_2338> slopeCircle(int radius, boolean tiltAlongX,
            boolean anchorAtLowEnd, int tiltHeight, Axis axis, boolean hollow) {
        Set<class_2338> out = new HashSet<>();
        double rOuter = radius + 0.5;
        double rInner = radius - 1.0;
        // Here along runs over 0..2*radius, so the far edge of the disc gets the full tiltHeight. A
        // radius of 0 gives a span of 0 and a flat result.
        int span = radius * 2;
        for (int i = -radius; i <= radius; i++) {
            for (int j = -radius; j <= radius; j++) {
                double dist = Math.sqrt((double) i * i + (double) j * j);
                if (dist > rOuter) continue;
                if (hollow && dist <= rInner) continue;
                int along = tiltAlongX ? i + radius : j + radius;
                if (!anchorAtLowEnd) along = span - along;
                int dh = span <= 0 ? 0
                        : Math.round((float) tiltHeight * along / span);
                out.add(toPos3D(i, dh, j, axis));
            }
        }
        return out;
    }

    /** Circular slope sized by diameter, using {@link #circleByDiameter}'s cell gating. */
    public static Set<class_2338> slopeCircleByDiameter(int diameter, boolean tiltAlongX,
            boolean anchorAtLowEnd, int tiltHeight, Axis axis, boolean hollow) {
        if (diameter % 2 != 0) {
            return slopeCircle((diameter - 1) / 2, tiltAlongX, anchorAtLowEnd, tiltHeight,
                axis, hollow);
        }
        Set<class_2338> out = new HashSet<>();
        int half = diameter / 2;
        double radius = diameter / 2.0;
        double rInner = radius - 1.0;
        // Here along = i + half runs over 0..diameter-1, the same index range as an odd-sized slope
        // rectangle.
        int span = diameter - 1;
        for (int i = -half; i < half; i++) {
            for (int j = -half; j < half; j++) {
                double dist = Math.hypot(i + 0.5, j + 0.5);
                if (dist > radius) continue;
                if (hollow && dist <= rInner) continue;
                int along = tiltAlongX ? i + half : j + half;
                if (!anchorAtLowEnd) along = span - along;
                int dh = span <= 0 ? 0
                        : Math.round((float) tiltHeight * along / span);
                out.add(toPos3D(i, dh, j, axis));
            }
        }
        return out;
    }

    /**
     * An ellipse of {@code diameterA x diameterB}, drawn flat in the plane
     * perpendicular to {@code axis}. Cell centers are gated by
     * {@code x*x/a^2 + y*y/b^2 <= 1}; equal diameters use
     * {@link #circleByDiameter}. A true {@code hollow} keeps the cells outside
     * the ellipse one cell smaller.
     */
    public static Set<class_2338> ellipseByDiameters(int diameterA, int diameterB,
            Axis axis, boolean hollow) {
        if (diameterA == diameterB) {
            return circleByDiameter(diameterA, axis, hollow);
        }
        Set<class_2338> out = new HashSet<>();
        double a = diameterA / 2.0;
        double b = diameterB / 2.0;
        double aInner = a - 1.0;
        double bInner = b - 1.0;
        int halfA = diameterA / 2;
        int halfB = diameterB / 2;
        double offA = cellCenterOffset(diameterA);
        double offB = cellCenterOffset(diameterB);
        // This loop covers the same cell range as area with these sizes. Only cells whose center
        // passes the ellipse test are kept.
        for (int i = -halfA; i < -halfA + diameterA; i++) {
            for (int j = -halfB; j < -halfB + diameterB; j++) {
                double x = (i + offA) / a;
                double y = (j + offB) / b;
                if (Math.hypot(x, y) > 1.0) continue;
                boolean border = true;
                // An inner radius of zero or less leaves no interior. This happens whenever a
                // diameter is 2 or less, and then every cell counts as border, so hollow keeps the
                // whole ellipse.
                if (aInner > 0 && bInner > 0) {
                    double xi = (i + offA) / aInner;
                    double yi = (j + offB) / bInner;
                    border = Math.hypot(xi, yi) > 1.0;
                }
                if (hollow && !border) continue;
                out.add(toPos(i, j, axis));
            }
        }
        return out;
    }

    /**
     * An elliptical slope, same footprint as {@link #ellipseByDiameters} but
     * rising linearly by {@code tiltHeight} across {@code diameterA} when
     * {@code tiltAlongX} is true, otherwise across {@code diameterB}.
     */
    public static Set<class_2338> slopeEllipseByDiameters(int diameterA, int diameterB,
            boolean tiltAlongX, boolean anchorAtLowEnd, int tiltHeight,
            Axis axis, boolean hollow) {
        if (diameterA == diameterB) {
            return slopeCircleByDiameter(diameterA, tiltAlongX, anchorAtLowEnd, tiltHeight,
                axis, hollow);
        }
        Set<class_2338> out = new HashSet<>();
        double a = diameterA / 2.0;
        double b = diameterB / 2.0;
        double aInner = a - 1.0;
        double bInner = b - 1.0;
        int halfA = diameterA / 2;
        int halfB = diameterB / 2;
        double offA = cellCenterOffset(diameterA);
        double offB = cellCenterOffset(diameterB);
        // The span counts cells across the chosen diameter, minus one. The cell at index
        // diameter-1 therefore reaches tiltHeight.
        int span = (tiltAlongX ? diameterA : diameterB) - 1;
        for (int i = -halfA; i < -halfA + diameterA; i++) {
            for (int j = -halfB; j < -halfB + diameterB; j++) {
                double x = (i + offA) / a;
                double y = (j + offB) / b;
                if (Math.hypot(x, y) > 1.0) continue;
                boolean border = true;
                if (aInner > 0 && bInner > 0) {
                    double xi = (i + offA) / aInner;
                    double yi = (j + offB) / bInner;
                    border = Math.hypot(xi, yi) > 1.0;
                }
                if (hollow && !border) continue;
                int along = tiltAlongX ? i + halfA : j + halfB;
                if (!anchorAtLowEnd) along = span - along;
                int dh = span <= 0 ? 0
                        : Math.round((float) tiltHeight * along / span);
                out.add(toPos3D(i, dh, j, axis));
            }
        }
        return out;
    }

    /**
     * An elliptical cylinder of {@code diameterA x diameterB} (see
     * {@link #ellipseByDiameters}) with a given {@code height} along
     * {@code axis}. A true {@code hollow} keeps only the elliptical shell and
     * the two end caps. Uses {@link #cylinderByDiameter} when
     * {@code diameterA == diameterB}.
     */
    public static Set<class_2338> ellipseCylinderByDiameters(int diameterA, int diameterB,
            int height, Axis axis, boolean hollow) {
        if (diameterA == diameterB) {
            return cylinderByDiameter(diameterA, height, axis, hollow);
        }
        Set<class_2338> out = new HashSet<>();
        double a = diameterA / 2.0;
        double b = diameterB / 2.0;
        double aInner = a - 1.0;
        double bInner = b - 1.0;
        int halfA = diameterA / 2;
        int halfB = diameterB / 2;
        double offA = cellCenterOffset(diameterA);
        double offB = cellCenterOffset(diameterB);
        for (int i = -halfA; i < -halfA + diameterA; i++) {
            for (int j = -halfB; j < -halfB + diameterB; j++) {
                double x = (i + offA) / a;
                double y = (j + offB) / b;
                if (Math.hypot(x, y) > 1.0) continue;
                boolean border = true;
                if (aInner > 0 && bInner > 0) {
                    double xi = (i + offA) / aInner;
                    double yi = (j + offB) / bInner;
                    border = Math.hypot(xi, yi) > 1.0;
                }
                for (int h = 0; h < height; h++) {
                    // The first and last layers are kept in full. With a height of 1 or 2, every
                    // layer is a cap, so hollow changes nothing.
                    boolean cap = h == 0 || h == height - 1;
                    if (hollow && !border && !cap) continue;
                    out.add(toPos3D(i, h, j, axis));
                }
            }
        }
        return out;
    }

    // line

    /**
     * A line of {@code length} cells along X, centered on the anchor like the
     * other grid shapes. For a line toward an arbitrary point, use
     * {@link #line(class_2338)}.
     */
    public static Set<class_2338> line(int length) {
        Set<class_2338> out = new HashSet<>();
        // Length 4 covers x = -2..1, matching the even-size extent of area.
        int half = length / 2;
        for (int x = -half; x < length - half; x++) out.add(new class_2338(x, 0, 0));
        return out;
    }

    /**
     * A line from the anchor (0,0,0) to {@code target}, as Bresenham's line
     * in all three axes.
     */
    public static Set<class_2338> line(class_2338 target) {
        Set<class_2338> out = new HashSet<>();
        int tx = target.method_10263();
        int ty = target.method_10264();
        int tz = target.method_10260();
        int ax = Math.abs(tx);
        int ay = Math.abs(ty);
        int az = Math.abs(tz);
        int sx = Integer.signum(tx);
        int sy = Integer.signum(ty);
        int sz = Integer.signum(tz);
        int x = 0;
        int y = 0;
        int z = 0;
        // The anchor is added before any step, and every step after it changes the driving
        // coordinate. The set therefore holds exactly max(ax, ay, az) + 1 distinct cells.
        out.add(new class_2338(x, y, z));
        // The driving axis is the one with the largest absolute delta, so each loop step moves it
        // by exactly one cell and the other two by at most one. Ties go to the first branch that
        // matches, in the order x, y, z. A target of (0,0,0) lands here with ax == 0, so only the
        // origin is returned.
        if (ax >= ay && ax >= az) {
            // Each error term starts at 2*minor - major and is tested with >= 0. With ax = 2 and
            // ay = 1, errY starts at 0, so y already moves on the first step and the path is
            // (0,0), (1,1), (2,1).
            int errY = 2 * ay - ax;
            int errZ = 2 * az - ax;
            for (int i = 0; i < ax; i++) {
                x += sx;
                if (errY >= 0) {
                    y += sy;
                    errY -= 2 * ax;
                }
                if (errZ >= 0) {
                    z += sz;
                    errZ -= 2 * ax;
                }
                errY += 2 * ay;
                errZ += 2 * az;
                out.add(new class_2338(x, y, z));
            }
        } else if (ay >= ax && ay >= az) {
            int errX = 2 * ax - ay;
            int errZ = 2 * az - ay;
            for (int i = 0; i < ay; i++) {
                y += sy;
                if (errX >= 0) {
                    x += sx;
                    errX -= 2 * ay;
                }
                if (errZ >= 0) {
                    z += sz;
                    errZ -= 2 * ay;
                }
                errX += 2 * ax;
                errZ += 2 * az;
                out.add(new class_2338(x, y, z));
            }
        } else {
            int errX = 2 * ax - az;
            int errY = 2 * ay - az;
            for (int i = 0; i < az; i++) {
                z += sz;
                if (errX >= 0) {
                    x += sx;
                    errX -= 2 * az;
                }
                if (errY >= 0) {
                    y += sy;
                    errY -= 2 * az;
                }
                errX += 2 * ax;
                errY += 2 * ay;
                out.add(new class_2338(x, y, z));
            }
        }
        return out;
    }

    // box

    /**
     * A rectangular prism {@code width x height x depth}: width and depth are
     * centered on the grid, height spans {@code [0, height)} along
     * {@code axis}. A true {@code hollow} keeps only the six faces.
     */
    public static Set<class_2338> box(int width, int height, int depth, Axis axis, boolean hollow) {
        Set<class_2338> out = new HashSet<>();
        int i0 = -(width / 2);
        int j0 = -(depth / 2);
        for (int i = i0; i < i0 + width; i++) {
            for (int h = 0; h < height; h++) {
                for (int j = j0; j < j0 + depth; j++) {
                    boolean surface = i == i0 || i == i0 + width - 1
                            || h == 0 || h == height - 1
                            || j == j0 || j == j0 + depth - 1;
                    if (hollow && !surface) continue;
                    out.add(toPos3D(i, h, j, axis));
                }
            }
        }
        return out;
    }

    /**
     * A tilted rectangular prism, same footprint as {@link #box} but each
     * footprint column starts at a linear height {@code dh}, 0 at the anchor
     * edge and {@code tiltHeight} at the far edge, measured across the width
     * when {@code tiltAlongX} is true, otherwise across the depth. A true
     * {@code hollow} keeps only the prism surface.
     */
    public static Set<class_2338> slopeBox(int width, int height, int depth,
            boolean tiltAlongX, boolean anchorAtLowEnd, int tiltHeight,
            Axis axis, boolean hollow) {
        Set<class_2338> out = new HashSet<>();
        int i0 = -(width / 2);
        int j0 = -(depth / 2);
        int span = (tiltAlongX ? width : depth) - 1;
        for (int i = i0; i < i0 + width; i++) {
            for (int j = j0; j < j0 + depth; j++) {
                boolean sideEdge = i == i0 || i == i0 + width - 1
                        || j == j0 || j == j0 + depth - 1;
                int along = tiltAlongX ? i - i0 : j - j0;
                if (!anchorAtLowEnd) along = span - along;
                int dh = span <= 0 ? 0
                        : Math.round((float) tiltHeight * along / span);
                for (int h = 0; h < height; h++) {
                    // The first and last layers are measured from each column's own base, so both
                    // caps are tilted.
                    boolean surface = sideEdge || h == 0 || h == height - 1;
                    if (hollow && !surface) continue;
                    // The column's base is raised by dh along the axis and its height stays the
                    // same. The top surface therefore follows the slope too.
                    out.add(toPos3D(i, dh + h, j, axis));
                }
            }
        }
        return out;
    }

    /**
     * A sheared rectangular prism, same footprint as {@link #box}. When
     * {@code shearAlongX} is true the offset grows across the width and is
     * applied to the depth coordinate, otherwise the reverse. A true
     * {@code hollow} draws only the prism surface.
     */
    public static Set<class_2338> shearBox(int width, int height, int depth,
            boolean shearAlongX, boolean anchorAtLowEnd, int shearAmount,
            Axis axis, boolean hollow) {
        Set<class_2338> out = new HashSet<>();
        int i0 = -(width / 2);
        int j0 = -(depth / 2);
        int span = (shearAlongX ? width : depth) - 1;
        for (int i = i0; i < i0 + width; i++) {
            for (int j = j0; j < j0 + depth; j++) {
                boolean sideEdge = i == i0 || i == i0 + width - 1
                        || j == j0 || j == j0 + depth - 1;
                int along = shearAlongX ? i - i0 : j - j0;
                if (!anchorAtLowEnd) along = span - along;
                int shear = span <= 0 ? 0
                        : Math.round((float) shearAmount * along / span);
                // This shift moves the column within the perpendicular plane. It does not move it
                // along the axis, so every layer of a column is offset by the same amount.
                int wi = shearAlongX ? i : i + shear;
                int wj = shearAlongX ? j + shear : j;
                for (int h = 0; h < height; h++) {
                    boolean surface = sideEdge || h == 0 || h == height - 1;
                    if (hollow && !surface) continue;
                    out.add(toPos3D(wi, h, wj, axis));
                }
            }
        }
        return out;
    }

    // cylinder

    /**
     * A cylinder of the given radius and {@code height} extruded along
     * {@code axis}; the cross-section is a {@link #circle} disc. A true
     * {@code hollow} keeps only the lateral surface and the two end caps.
     */
    public static Set<class_2338> cylinder(int radius, int height, Axis axis, boolean hollow) {
        Set<class_2338> out = new HashSet<>();
        double rOuter = radius + 0.5;
        double rInner = radius - 1.0;
        for (int i = -radius; i <= radius; i++) {
            for (int j = -radius; j <= radius; j++) {
                double dist = Math.sqrt((double) i * i + (double) j * j);
                if (dist > rOuter) continue;
                // The side test is shared across all layers, so the hollow shell has the same ring
                // cross-section as a hollow circle of this radius.
                boolean side = dist > rInner;
                for (int h = 0; h < height; h++) {
                    boolean cap = h == 0 || h == height - 1;
                    if (hollow && !side && !cap) continue;
                    out.add(toPos3D(i, h, j, axis));
                }
            }
        }
        return out;
    }

    /** A cylinder sized by diameter, using {@link #circleByDiameter}'s cell gating for the cross-section and a height span of {@code [0, height)}. */
    public static Set<class_2338> cylinderByDiameter(int diameter, int height, Axis axis,
            boolean hollow) {
        if (diameter % 2 != 0) {
            return cylinder((diameter - 1) / 2, height, axis, hollow);
        }
        Set<class_2338> out = new HashSet<>();
        int half = diameter / 2;
        double radius = diameter / 2.0;
        double rInner = radius - 1.0;
        for (int i = -half; i < half; i++) {
            for (int j = -half; j < half; j++) {
                double dist = Math.hypot(i + 0.5, j + 0.5);
                if (dist > radius) continue;
                boolean side = dist > rInner;
                for (int h = 0; h < height; h++) {
                    boolean cap = h == 0 || h == height - 1;
                    if (hollow && !side && !cap) continue;
                    out.add(toPos3D(i, h, j, axis));
                }
            }
        }
        return out;
    }

    // sphere

    /** A ball of the given radius. */
    public static Set<class_2338> sphere(int radius, boolean hollow) {
        Set<class_2338> out = new HashSet<>();
        double rOuter = radius + 0.5;
        double rInner = radius - 1.0;
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    double dist = Math.sqrt((double) x * x + (double) y * y + (double) z * z);
                    if (dist > rOuter) continue;
                    if (hollow && dist <= rInner) continue;
                    out.add(new class_2338(x, y, z));
                }
            }
        }
        return out;
    }

    /**
     * A ball of {@code diameter}. Odd diameters delegate to {@link #sphere};
     * even diameters test cell centers on the half-cell grid, as in
     * {@link #circleByDiameter}.
     */
    public static Set<class_2338> sphereByDiameter(int diameter, boolean hollow) {
        if (diameter % 2 != 0) {
            return sphere((diameter - 1) / 2, hollow);
        }
        Set<class_2338> out = new HashSet<>();
        int half = diameter / 2;
        double radius = diameter / 2.0;
        double rInner = radius - 1.0;
        for (int x = -half; x < half; x++) {
            for (int y = -half; y < half; y++) {
                for (int z = -half; z < half; z++) {
                    // Centers sit on the half-cell grid, as in circleByDiameter. A diameter of 2
                    // keeps all eight cells even when hollow, since rInner is 0.
                    double dist = Math.sqrt(Math.pow(x + 0.5, 2) + Math.pow(y + 0.5, 2)
                        + Math.pow(z + 0.5, 2));
                    if (dist > radius) continue;
                    if (hollow && dist <= rInner) continue;
                    out.add(new class_2338(x, y, z));
                }
            }
        }
        return out;
    }

    /**
     * An ellipsoid of {@code diameterX x diameterY x diameterZ}. Cell centers
     * are gated by {@code x^2/a^2 + y^2/b^2 + z^2/c^2 <= 1}; equal diameters
     * use {@link #sphereByDiameter}. A true {@code hollow} keeps the cells
     * outside the ellipsoid one cell smaller on each radius.
     */
    public static Set<class_2338> ellipsoidByDiameters(int diameterX, int diameterY,
            int diameterZ, boolean hollow) {
        if (diameterX == diameterY && diameterY == diameterZ) {
            return sphereByDiameter(diameterX, hollow);
        }
        Set<class_2338> out = new HashSet<>();
        double rx = diameterX / 2.0;
        double ry = diameterY / 2.0;
        double rz = diameterZ / 2.0;
        double rxi = rx - 1.0;
        double ryi = ry - 1.0;
        double rzi = rz - 1.0;
        int hx = diameterX / 2;
        int hy = diameterY / 2;
        int hz = diameterZ / 2;
        double offX = cellCenterOffset(diameterX);
        double offY = cellCenterOffset(diameterY);
        double offZ = cellCenterOffset(diameterZ);
        for (int x = -hx; x < -hx + diameterX; x++) {
            for (int y = -hy; y < -hy + diameterY; y++) {
                for (int z = -hz; z < -hz + diameterZ; z++) {
                    double px = (x + offX) / rx;
                    double py = (y + offY) / ry;
                    double pz = (z + offZ) / rz;
                    double dist = Math.sqrt(px * px + py * py + pz * pz);
                    if (dist > 1.0) continue;
                    boolean border;
                    // If any diameter is 2 or less, there is no inner ellipsoid to subtract, and
                    // hollow keeps every cell.
                    if (rxi <= 0 || ryi <= 0 || rzi <= 0) {
                        border = true;
                    } else {
                        double px2 = (x + offX) / rxi;
                        double py2 = (y + offY) / ryi;
                        double pz2 = (z + offZ) / rzi;
                        border = Math.sqrt(px2 * px2 + py2 * py2 + pz2 * pz2) > 1.0;
                    }
                    if (hollow && !border) continue;
                    out.add(new class_2338(x, y, z));
                }
            }
        }
        return out;
    }

    // helpers

    /**
     * The offset from a cell index to its center across {@code diameter} cells: odd diameters put
     * the centers on whole coordinates, even ones on the half-cell grid.
     */
    private static double cellCenterOffset(int diameter) {
        return diameter % 2 == 0 ? 0.5 : 0.0;
    }

    /** Places cross-section coordinates in the plane perpendicular to {@code axis}. */
    private static class_2338 toPos(int u, int v, Axis axis) {
        // This switch expression has no default, so adding a constant to Axis stops it from
        // compiling until a case is added. The component matching the axis is left at 0, and u and
        // v fill the other two in order.
        return switch (axis) {
            case X -> new class_2338(0, u, v);
            case Y -> new class_2338(u, 0, v);
            case Z -> new class_2338(u, v, 0);
        };
    }

    /** Places a point with {@code h} along {@code axis} and {@code a}, {@code b} in the perpendicular plane. */
    private static class_2338 toPos3D(int a, int h, int b, Axis axis) {
        // Along the axis, h takes the component that toPos leaves at 0. The values a and b keep
        // the same in-plane slots as u and v.
        return switch (axis) {
            case X -> new class_2338(h, a, b);
            case Y -> new class_2338(a, h, b);
            case Z -> new class_2338(a, b, h);
        };
    }
}
