/*
 * Checks ShapeGenerator's sets as pure geometry, without a game session. The helpers do the index
 * work. c reads a cell component by index 0 to 2, and plane and at map a plane's (u, v) and the
 * height along the axis onto those indices. range, layer and lift reduce sets to min/max bounds,
 * single layers or one height per column. With these the tests state extents, counts, mirror
 * symmetry, shell closure and slope or shear profiles for each Axis value. assertShell and
 * assertMirrorSymmetric hold the two properties reused across shape families.
 */
package org.prinezo.plusmatica.client.shape;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;

/** The shape rules: extents, counts, symmetry, hollowness and orientation of every family. */
class ShapeGeneratorTest {

    private static final class_2338 O = class_2338.field_10980;

    /**
     * Reads component k through the three accessors in order; any k other than 0 or 1 reads the
     * third.
     */
    private static int c(class_2338 p, int k) {
        return k == 0 ? p.method_10263() : k == 1 ? p.method_10264() : p.method_10260();
    }

    /** The component indices of the two plane axes, in ShapeGenerator's (u, v) order. */
    private static int[] plane(Axis axis) {
        // The table is indexed by axis ordinal: ordinal 0 has plane components 1 and 2, ordinal 1
        // has 0 and 2, ordinal 2 has 0 and 1. The axis's own index is the one left out in each
        // case.
        return new int[][] {{1, 2}, {0, 2}, {0, 1}}[axis.ordinal()];
    }

    /** A cell from (u, v) in the plane and h along the axis. */
    private static class_2338 at(Axis axis, int u, int h, int v) {
        // Writes u and v into the plane slots and h into the axis slot. For ordinal 1, u 4, h 7
        // and v -1 give the components (4, 7, -1).
        int[] p = new int[3];
        p[plane(axis)[0]] = u;
        p[plane(axis)[1]] = v;
        p[axis.ordinal()] = h;
        return new class_2338(p[0], p[1], p[2]);
    }

    private static List<Integer> range(Set<class_2338> s, int k) {
        // Returns min and max of component k; orElseThrow fails the test on an empty set.
        return List.of(s.stream().mapToInt(p -> c(p, k)).min().orElseThrow(), s.stream().mapToInt(p -> c(p, k)).max().orElseThrow());
    }

    /** The cell range a size covers: [-d/2, d - d/2 - 1]. */
    private static List<Integer> span(int d) {
        // Centers a size on zero, with the extra cell of an even size on the negative side: d 4
        // gives [-2, 1] and d 5 gives [-2, 2].
        return List.of(-(d / 2), d - d / 2 - 1);
    }

    private static Set<class_2338> map(Set<class_2338> s, UnaryOperator<class_2338> f) {
        return s.stream().map(f).collect(Collectors.toSet());
    }

    /** The cells at height h along the axis, flattened onto h = 0. */
    private static Set<class_2338> layer(Set<class_2338> s, Axis axis, int h) {
        // Keeps the cells whose axis component equals h and rebuilds them at h 0. A layer of a
        // stacked shape can then be compared directly with a flat area, disc or ellipse.
        return s.stream().filter(p -> c(p, axis.ordinal()) == h)
                .map(p -> at(axis, c(p, plane(axis)[0]), 0, c(p, plane(axis)[1]))).collect(Collectors.toSet());
    }

    /** Plane cell to its height along the axis; fails if a column holds two cells. */
    private static Map<class_2338, Integer> lift(Set<class_2338> s, Axis axis) {
        // Each cell is projected onto the plane and its height recorded. A non-null result from
        // put means the column already had a cell, which fails the test, so the map describes one
        // surface height per column.
        Map<class_2338, Integer> out = new HashMap<>();
        for (class_2338 p : s) {
            assertEquals(null, out.put(at(axis, c(p, plane(axis)[0]), 0, c(p, plane(axis)[1])), c(p, axis.ordinal())), "two cells in one column");
        }
        return out;
    }

    /** Hollow is part of filled and keeps every filled cell that touches the outside along the given axes. */
    private static void assertShell(Set<class_2338> filled, Set<class_2338> hollow, int... axes) {
        // Hollow must be a subset of filled. Every filled cell with a missing neighbour one step
        // either way along a checked axis must then be in hollow, which keeps the shell closed.
        // Interior cells are not constrained, so this does not check that anything was removed.
        assertTrue(filled.containsAll(hollow));
        for (class_2338 p : filled) {
            for (int k : axes) {
                for (int d = -1; d <= 1; d += 2) {
                    class_2338 n = p.method_10069(k == 0 ? d : 0, k == 1 ? d : 0, k == 2 ? d : 0);
                    if (!filled.contains(n)) assertTrue(hollow.contains(p), "open shell at " + p);
                }
            }
        }
    }

    /** Maps the set onto itself when mirrored about the center of a size on component k. */
    private static void assertMirrorSymmetric(Set<class_2338> s, int k, int size) {
        // The mirror maps v to flip - v. Odd sizes are centered on 0, so flip is 0. Even sizes
        // span [-d/2, d/2 - 1], which mirrors as -1 - v: for d 4, -2 maps to 1 and -1 to 0.
        int flip = size % 2 == 0 ? -1 : 0;
        assertEquals(s, map(s, p -> {
            int[] v = {p.method_10263(), p.method_10264(), p.method_10260()};
            v[k] = flip - v[k];
            return new class_2338(v[0], v[1], v[2]);
        }), "mirror on " + k);
    }

    @Test
    void areasBoxesAndLinesCoverTheirSizesOnEveryAxis() {
        for (Axis axis : Axis.values()) {
            int[] pl = plane(axis);
            // Sizes include ones, twos and threes, so the thin cases of the ring and shell counts
            // are reached on each axis.
            for (int[] s : new int[][] {{4, 5, 3}, {1, 2, 4}, {3, 3, 1}}) {
                int w = s[0], l = s[1], h = s[2];
                Set<class_2338> area = ShapeGenerator.area(w, l, axis, false);
                assertEquals(w * l, area.size());
                assertEquals(span(w), range(area, pl[0]));
                assertEquals(span(l), range(area, pl[1]));
                assertEquals(List.of(0, 0), range(area, axis.ordinal()));
                Set<class_2338> ring = ShapeGenerator.area(w, l, axis, true);
                // A ring is the rectangle's border, 2(w+l)-4 cells, so 4×5 gives 14. With either
                // side 2 or less every cell is on the border and the count is w*l.
                assertEquals(w <= 2 || l <= 2 ? w * l : 2 * (w + l) - 4, ring.size());
                // Only the plane axes are checked, because a flat area is open on both sides of
                // its own axis at every cell.
                assertShell(area, ring, pl);

                Set<class_2338> box = ShapeGenerator.box(w, h, l, axis, false);
                assertEquals(w * h * l, box.size());
                assertEquals(span(w), range(box, pl[0]));
                assertEquals(span(l), range(box, pl[1]));
                // Boxes rise from 0 to h-1 along the axis instead of being centered like the plane
                // sides.
                assertEquals(List.of(0, h - 1), range(box, axis.ordinal()));
                Set<class_2338> shell = ShapeGenerator.box(w, h, l, axis, true);
                // The shell is the box minus an interior whose sides shrink by 2, floored at 0.
                // 4×3×5 gives 60 - 2*1*3 = 54, and any side of 1 or 2 leaves no interior.
                assertEquals(w * h * l - Math.max(0, w - 2) * Math.max(0, h - 2) * Math.max(0, l - 2), shell.size());
                assertShell(box, shell, 0, 1, 2);
            }
        }
        // line(len) spans component 0 by span(len) with component 1 held at 0.
        for (int len : new int[] {4, 5}) {
            Set<class_2338> line = ShapeGenerator.line(len);
            assertEquals(len, line.size());
            assertEquals(span(len), range(line, 0));
            assertEquals(List.of(0, 0), range(line, 1));
        }
    }

    @Test
    void lineToAPointStepsOneCellAlongItsLongestAxis() {
        // The targets make each component the largest in turn, include negative components and a
        // tie between the first two components in (3, 3, 0), and end with O itself.
        for (class_2338 t : List.of(new class_2338(5, 2, -1), new class_2338(-1, -6, 3), new class_2338(2, -3, 7),
                new class_2338(3, 3, 0), O)) {
            Set<class_2338> line = ShapeGenerator.line(t);
            int[] a = {Math.abs(t.method_10263()), Math.abs(t.method_10264()), Math.abs(t.method_10260())};
            // The driving component is the largest absolute one, ties going to the lower index:
            // (3, 3, 0) drives on 0 and (2, -3, 7) on 2.
            int drive = a[0] >= a[1] && a[0] >= a[2] ? 0 : a[1] >= a[2] ? 1 : 2;
            // The line takes one cell per unit of the drive, so (5, 2, -1) gives 6 cells and O a
            // single one.
            assertEquals(a[drive] + 1, line.size(), "cells of " + t);
            assertTrue(line.contains(O) && line.contains(t));
            Map<Integer, class_2338> byStep = new HashMap<>();
            // Cells are keyed by distance along the drive. Two cells on one step would collide and
            // shrink the map, which the next assert catches.
            for (class_2338 p : line) byStep.put(Math.abs(c(p, drive)), p);
            assertEquals(line.size(), byStep.size(), "one cell per step");
            for (int i = 1; i < line.size(); i++) {
                for (int k = 0; k < 3; k++) {
                    int step = Math.abs(c(byStep.get(i), k) - c(byStep.get(i - 1), k));
                    // Consecutive cells advance exactly one along the drive and at most one on
                    // each other component, so the line never skips a cell.
                    assertTrue(k == drive ? step == 1 : step <= 1, "gap in " + t);
                }
            }
            // Negating the target must give the negated line, so the rounding of the minor
            // components does not depend on direction.
            assertEquals(map(line, p -> new class_2338(-p.method_10263(), -p.method_10264(), -p.method_10260())),
                    ShapeGenerator.line(new class_2338(-t.method_10263(), -t.method_10264(), -t.method_10260())));
        }
    }

    @Test
    void slopesRiseFromTheAnchorEdgeOverAnUnchangedFootprint() {
        for (Axis axis : List.of(Axis.Y, Axis.X)) {
            for (boolean alongFirst : new boolean[] {true, false}) {
                for (boolean hollow : new boolean[] {false, true}) {
                    // The two calls build the same 5×4 slope rising 3, once anchored at the low
                    // edge and once at the high edge. lift turns each into one height per column.
                    Map<class_2338, Integer> low = lift(ShapeGenerator.slopeArea(5, 4, alongFirst, true, 3, axis, hollow), axis);
                    Map<class_2338, Integer> high = lift(ShapeGenerator.slopeArea(5, 4, alongFirst, false, 3, axis, hollow), axis);
                    // The footprint equals the flat area, hollow or not, so the tilt moves cells
                    // only along the axis.
                    assertEquals(ShapeGenerator.area(5, 4, axis, hollow), low.keySet());
                    int k = alongFirst ? 0 : 1;
                    // first and last are the span bounds along the tilt: -2..2 for size 5 and
                    // -2..1 for size 4. The anchor row must sit at 0 and the far row at the full
                    // rise 3.
                    int first = -2, last = alongFirst ? 2 : 1;
                    for (var e : low.entrySet()) {
                        int t = c(e.getKey(), plane(axis)[k]);
                        if (t == first || t == last) assertEquals(t == first ? 0 : 3, e.getValue());
                        class_2338 next = e.getKey().method_10081(at(axis, k == 0 ? 1 : 0, 0, k == 1 ? 1 : 0));
                        // Heights never drop one step along the tilt, and the next check keeps
                        // them equal one step across it, so each row is level.
                        if (low.containsKey(next)) assertTrue(low.get(next) >= e.getValue(), "falls at " + e.getKey());
                        class_2338 across = e.getKey().method_10081(at(axis, k == 1 ? 1 : 0, 0, k == 0 ? 1 : 0));
                        if (low.containsKey(across)) assertEquals(e.getValue(), low.get(across), "uneven across the tilt");
                        // The high-end anchor mirrors the rise along the tilt axis.
                        class_2338 mirrored = e.getKey().method_10081(at(axis, k == 0 ? first + last - 2 * t : 0, 0, k == 1 ? first + last - 2 * t : 0));
                        // first + last - 2t reflects t within [first, last]: with -2..2 and t -2
                        // the offset is 4, landing on 2.
                        assertEquals(e.getValue(), high.get(mirrored));
                    }
                }
            }
        }
        // A tilt across a single cell stays flat.
        assertEquals(Set.of(0), Set.copyOf(lift(ShapeGenerator.slopeArea(1, 3, true, true, 5, Axis.Y, false), Axis.Y).values()));

        // Each box column stands on the area's slope, solid or with only its two caps inside.
        Map<class_2338, Integer> base = lift(ShapeGenerator.slopeArea(4, 5, false, true, 2, Axis.Z, false), Axis.Z);
        // The footprint's hollow ring marks which columns keep their middle cell in the hollow
        // box.
        Set<class_2338> ring = ShapeGenerator.area(4, 5, Axis.Z, true);
        for (boolean hollow : new boolean[] {false, true}) {
            Set<class_2338> expected = new HashSet<>();
            base.forEach((cell, dh) -> {
                for (int h = 0; h < 3; h++) {
                    // Each 3-high column starts at the slope height dh along Z. When hollow, h 1
                    // is kept only on the ring, leaving just the two caps inside.
                    if (!hollow || h != 1 || ring.contains(cell)) expected.add(cell.method_10069(0, 0, dh + h));
                }
            });
            assertEquals(expected, ShapeGenerator.slopeBox(4, 3, 5, false, true, 2, Axis.Z, hollow));
        }
    }

    @Test
    void shearsShiftWholeRowsFromZeroAtTheAnchorEdge() {
        for (boolean alongFirst : new boolean[] {true, false}) {
            for (boolean anchorLow : new boolean[] {true, false}) {
                // No two shifted cells may land on the same spot, so all 4×5 = 20 remain.
                Set<class_2338> sheared = ShapeGenerator.shearArea(4, 5, alongFirst, anchorLow, 3, Axis.Y, false);
                assertEquals(20, sheared.size(), "cells collide");
                // Rows across the shear keep their cells and shift as a unit by 0..3.
                int across = alongFirst ? 0 : 2, along = alongFirst ? 2 : 0;
                List<Integer> rows = alongFirst ? span(4) : span(5);
                List<Integer> cells = alongFirst ? span(5) : span(4);
                assertEquals(rows, range(sheared, across));
                for (int r = rows.get(0); r <= rows.get(1); r++) {
                    final int row = r;
                    Set<class_2338> inRow = sheared.stream().filter(p -> c(p, across) == row).collect(Collectors.toSet());
                    // A row's shift is how far its minimum moved from the unsheared start. The
                    // maximum moving by the same amount, plus a full cell count, shows the row
                    // moved intact.
                    int shift = range(inRow, along).get(0) - cells.get(0);
                    assertEquals(cells.get(1) + shift, range(inRow, along).get(1));
                    assertEquals(cells.get(1) - cells.get(0) + 1, inRow.size());
                    // Counted from the anchor edge, the anchor row must not move and the farthest
                    // row moves the full 3.
                    int fromAnchor = anchorLow ? row - rows.get(0) : rows.get(1) - row;
                    if (fromAnchor == 0) assertEquals(0, shift);
                    if (fromAnchor == rows.get(1) - rows.get(0)) assertEquals(3, shift);
                }
            }
        }
        // Every box layer is the sheared area; the middle layers only its sheared outline.
        Set<class_2338> full = ShapeGenerator.shearArea(4, 5, true, true, 3, Axis.X, false);
        Set<class_2338> outline = ShapeGenerator.shearArea(4, 5, true, true, 3, Axis.X, true);
        // The outline of a 4×5 area has 2(4+5)-4 = 14 cells.
        assertTrue(full.containsAll(outline) && outline.size() == 14);
        Set<class_2338> box = ShapeGenerator.shearBox(4, 4, 5, true, true, 3, Axis.X, true);
        // The hollow 4-high box has full sheared caps at layers 0 and 3 and only the sheared
        // outline between them.
        assertEquals(List.of(full, outline, outline, full),
                List.of(layer(box, Axis.X, 0), layer(box, Axis.X, 1), layer(box, Axis.X, 2), layer(box, Axis.X, 3)));
        // Along X, the box's own axis here, it spans 0..3, one cell per unit of height.
        assertEquals(List.of(0, 3), range(box, 0));
    }

    @Test
    void circlesAndCylindersAreSymmetricDiscsWithClosedHollowRings() {
        // Fixed sizes for radii 1 to 3 pin down how the disc edge is rounded, which symmetry and
        // extent checks alone leave open.
        Map<Integer, Integer> counts = Map.of(1, 9, 2, 21, 3, 37);
        for (int r = 0; r <= 6; r++) {
            Set<class_2338> disc = ShapeGenerator.circle(r, Axis.Y, false);
            Set<class_2338> ring = ShapeGenerator.circle(r, Axis.Y, true);
            assertEquals(List.of(-r, r), range(disc, 0));
            assertEquals(List.of(-r, r), range(disc, 2));
            assertMirrorSymmetric(disc, 0, 1);
            // Swapping the two plane components leaves the disc unchanged, so it is also symmetric
            // about the diagonal.
            assertEquals(disc, map(disc, p -> new class_2338(p.method_10260(), 0, p.method_10263())));
            if (counts.containsKey(r)) assertEquals(counts.get(r), disc.size());
            assertShell(disc, ring, 0, 2);
            // The hollow keeps O only at radius 0; from radius 1 to 6 the ring leaves O out.
            assertEquals(r == 0, ring.contains(O), "center of hollow r" + r);
            // An odd diameter 2r+1 must give exactly the radius-r disc and ring.
            assertEquals(disc, ShapeGenerator.circleByDiameter(2 * r + 1, Axis.Y, false));
            assertEquals(ring, ShapeGenerator.circleByDiameter(2 * r + 1, Axis.Y, true));
        }
        // Even diameters are centered by span and mirror with flip -1 on both plane components.
        for (int d = 2; d <= 10; d += 2) {
            Set<class_2338> disc = ShapeGenerator.circleByDiameter(d, Axis.Y, false);
            Set<class_2338> ring = ShapeGenerator.circleByDiameter(d, Axis.Y, true);
            assertEquals(span(d), range(disc, 0));
            assertEquals(span(d), range(disc, 2));
            assertMirrorSymmetric(disc, 0, d);
            assertMirrorSymmetric(disc, 2, d);
            assertShell(disc, ring, 0, 2);
            assertEquals(d == 2, ring.contains(O));
        }
        assertEquals(12, ShapeGenerator.circleByDiameter(4, Axis.Y, false).size());
        // A disc about X equals the disc about Y with its components moved into slots 1 and 2, so
        // orientation only relabels components.
        assertEquals(map(ShapeGenerator.circleByDiameter(6, Axis.Y, false), p -> new class_2338(0, p.method_10263(), p.method_10260())),
                ShapeGenerator.circleByDiameter(6, Axis.X, false));

        // Cylinders stack their disc along the axis; hollow keeps the caps and the ring between.
        for (int d : new int[] {7, 6}) {
            Set<class_2338> cyl = ShapeGenerator.cylinderByDiameter(d, 4, Axis.Z, true);
            Set<class_2338> disc = ShapeGenerator.circleByDiameter(d, Axis.Z, false);
            Set<class_2338> ring = ShapeGenerator.circleByDiameter(d, Axis.Z, true);
            // Layers 0 and 3 are full discs and layers 1 and 2 rings. The solid cylinder is
            // exactly four discs, checked by its size being four times the disc.
            assertEquals(List.of(disc, ring, ring, disc),
                    List.of(layer(cyl, Axis.Z, 0), layer(cyl, Axis.Z, 1), layer(cyl, Axis.Z, 2), layer(cyl, Axis.Z, 3)));
            assertEquals(List.of(0, 3), range(cyl, 2));
            assertEquals(4 * disc.size(), ShapeGenerator.cylinderByDiameter(d, 4, Axis.Z, false).size());
        }
    }

    @Test
    void ellipsesSpanBothDiametersAroundTheirCenterAndMatchCirclesWhenRound() {
        // The pairs mix odd and even diameters in both positions, so each centering case is
        // reached on each component.
        for (int[] ab : new int[][] {{7, 9}, {6, 9}, {8, 5}, {10, 6}}) {
            int a = ab[0], b = ab[1];
            Set<class_2338> filled = ShapeGenerator.ellipseByDiameters(a, b, Axis.Y, false);
            Set<class_2338> hollow = ShapeGenerator.ellipseByDiameters(a, b, Axis.Y, true);
            assertEquals(span(a), range(filled, 0), a + "x" + b);
            assertEquals(span(b), range(filled, 2), a + "x" + b);
            assertMirrorSymmetric(filled, 0, a);
            assertMirrorSymmetric(filled, 2, b);
            assertTrue(filled.containsAll(hollow) && !hollow.contains(O));
            // Every filled cell in the first column, at the span(a) minimum, touches the outside,
            // so the hollow ellipse keeps all of them.
            assertTrue(hollow.containsAll(filled.stream().filter(p -> c(p, 0) == span(a).get(0)).toList()));

            Set<class_2338> cyl = ShapeGenerator.ellipseCylinderByDiameters(a, b, 3, Axis.Y, true);
            // A 3-high hollow elliptic cylinder has filled caps and only the hollow ellipse
            // between them.
            assertEquals(List.of(filled, hollow, filled), List.of(layer(cyl, Axis.Y, 0), layer(cyl, Axis.Y, 1), layer(cyl, Axis.Y, 2)));

            // Tilted along component 2 from the low anchor with a rise of 4, the slope keeps the
            // filled ellipse as its footprint. Its first row of b sits at 0 and its last at 4.
            Map<class_2338, Integer> slope = lift(ShapeGenerator.slopeEllipseByDiameters(a, b, false, true, 4, Axis.Y, false), Axis.Y);
            assertEquals(filled, slope.keySet());
            slope.forEach((p, dh) -> {
                if (c(p, 2) == span(b).get(0)) assertEquals(0, dh);
                if (c(p, 2) == span(b).get(1)) assertEquals(4, dh);
            });
        }
        // Equal diameters give the circle's set, hollow included.
        assertEquals(ShapeGenerator.circleByDiameter(7, Axis.X, true), ShapeGenerator.ellipseByDiameters(7, 7, Axis.X, true));
        // Too thin for an inside: hollow keeps everything.
        assertEquals(ShapeGenerator.ellipseByDiameters(2, 6, Axis.Z, false), ShapeGenerator.ellipseByDiameters(2, 6, Axis.Z, true));
    }

    @Test
    void spheresAndEllipsoidsAreSymmetricBallsThatSliceIntoEllipses() {
        for (int r = 0; r <= 4; r++) {
            Set<class_2338> ball = ShapeGenerator.sphere(r, false);
            Set<class_2338> shell = ShapeGenerator.sphere(r, true);
            for (int k = 0; k < 3; k++) {
                assertEquals(List.of(-r, r), range(ball, k));
                assertMirrorSymmetric(ball, k, 1);
            }
            // Cycling the three components leaves the ball unchanged, so it has the same shape
            // along each axis.
            assertEquals(ball, map(ball, p -> new class_2338(p.method_10264(), p.method_10260(), p.method_10263())));
            assertShell(ball, shell, 0, 1, 2);
            assertEquals(r == 0, shell.contains(O));
            // An odd diameter 2r+1 reproduces sphere(r).
            assertEquals(ball, ShapeGenerator.sphereByDiameter(2 * r + 1, false));
        }
        // Radius 1 must give 19 cells and a diameter-2 shell 8, fixing how the smallest balls are
        // rounded.
        assertEquals(19, ShapeGenerator.sphere(1, false).size());
        assertEquals(8, ShapeGenerator.sphereByDiameter(2, true).size());
        // Diameter 6 spans [-3, 2] on each component, mirrors with flip -1, and its shell leaves O
        // out.
        Set<class_2338> even = ShapeGenerator.sphereByDiameter(6, false);
        Set<class_2338> evenShell = ShapeGenerator.sphereByDiameter(6, true);
        for (int k = 0; k < 3; k++) {
            assertEquals(span(6), range(even, k));
            assertMirrorSymmetric(even, k, 6);
        }
        assertShell(even, evenShell, 0, 1, 2);
        assertFalse(evenShell.contains(O));

        Set<class_2338> egg = ShapeGenerator.ellipsoidByDiameters(7, 5, 9, false);
        int[] d = {7, 5, 9};
        for (int k = 0; k < 3; k++) {
            assertEquals(span(d[k]), range(egg, k));
            assertMirrorSymmetric(egg, k, d[k]);
        }
        // With a Y diameter of 5 spanning [-2, 2], layer 0 is the middle slice. It must equal the
        // 7×9 ellipse.
        assertEquals(ShapeGenerator.ellipseByDiameters(7, 9, Axis.Y, false), layer(egg, Axis.Y, 0));
        Set<class_2338> eggShell = ShapeGenerator.ellipsoidByDiameters(7, 5, 9, true);
        assertTrue(egg.containsAll(eggShell) && !eggShell.contains(O) && eggShell.size() < egg.size());
        // Equal diameters reproduce the sphere shell.
        assertEquals(ShapeGenerator.sphereByDiameter(6, true), ShapeGenerator.ellipsoidByDiameters(6, 6, 6, true));
        // A diameter of 2 leaves no inside, so the hollow ellipsoid keeps every cell.
        assertEquals(ShapeGenerator.ellipsoidByDiameters(2, 5, 7, false), ShapeGenerator.ellipsoidByDiameters(2, 5, 7, true));
    }
}
