package org.prinezo.plusmatica.client.build;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_310;
import net.minecraft.class_3965;

import org.junit.jupiter.api.Test;
import org.prinezo.plusmatica.client.GameSession;
import org.prinezo.plusmatica.client.adapter.LitematicaAdapter;
import org.prinezo.plusmatica.client.adapter.LitematicaAdapterTest;
import org.prinezo.plusmatica.client.shape.Axis;
import org.prinezo.plusmatica.client.state.PlusmaticaMode;
import org.prinezo.plusmatica.client.state.PlusmaticaState;

/**
 * Build mode's rules, run inside the game: sizes from the anchors and the reference point, cuts,
 * slope and shear, rotation, mirroring and the names of confirmed shapes.
 */
class BuildModeControllerTest {

    // Helpers for the bodies; they run in the game's class loader.

    static class_310 mc() {
        return class_310.method_1551();
    }

    /** Turns the player: yaw -90 looks along +X, 0 along +Z; pitch 90 looks down. */
    static void look(float yaw, float pitch) {
        mc().field_1724.setRotation(yaw, pitch);
    }

    /** Selects a shape, starts placing and anchors it on the aimed face of a block. */
    static void begin(BuildShape shape, class_2338 at, class_2350 face) {
        BuildModeController.selectShape(shape);
        BuildModeController.startPlacing();
        mc().field_1765 = new class_3965(at, face);
        BuildModeController.setAnchor();
    }

    static void begin(BuildShape shape) {
        begin(shape, new class_2338(0, 64, 0), class_2350.field_11036);
    }

    /** The live preview in world positions after the tick that picks up the edits. */
    static Set<class_2338> preview() {
        BuildModeController.tick(mc());
        return BuildModeController.getLivePreviewWorldPositions(mc());
    }

    /** "x0..x1 y0..y1 z0..z1 #count" of a set of positions. */
    static String bounds(Set<class_2338> s) {
        var x = s.stream().mapToInt(p -> p.method_10263()).summaryStatistics();
        var y = s.stream().mapToInt(p -> p.method_10264()).summaryStatistics();
        var z = s.stream().mapToInt(p -> p.method_10260()).summaryStatistics();
        return x.getMin() + ".." + x.getMax() + " " + y.getMin() + ".." + y.getMax() + " " + z.getMin() + ".." + z.getMax() + " #" + s.size();
    }

    static Set<class_2338> where(Set<class_2338> s, java.util.function.Predicate<class_2338> p) {
        return s.stream().filter(p).collect(Collectors.toSet());
    }

    /** The readout's main entries as letter and value, with the slope, shear and block count. */
    static String readout() {
        BuildModeController.tick(mc());
        var d = BuildModeController.getLiveValueDisplay(mc());
        return d.mainEntries().stream().map(e -> e.letter() + e.value()).collect(Collectors.joining(" "))
                + (d.secondaryEntries().isEmpty() ? "" : " (" + d.secondaryEntries().stream().map(e -> e.letter() + e.value())
                        .collect(Collectors.joining(" ")) + ")")
                + " slope " + d.slopeDelta() + " shear " + d.shearDelta() + " #" + d.blockCount();
    }

    /** What the game printed while running an action. */
    static List<String> said(Runnable action) {
        List<String> lines = new ArrayList<>();
        Consumer<String> old = class_310.output;
        class_310.output = lines::add;
        try {
            action.run();
        } finally {
            class_310.output = old;
        }
        return lines;
    }

    static GameSession joined() {
        GameSession game = GameSession.start();
        game.run("join", "tick", "item minecraft:stone");
        return game;
    }

    static final class Sizes implements Callable<Void> {
        @Override
        public Void call() {
            // A box takes its axis from the clicked face and its sizes as signed spans (Edge).
            begin(BuildShape.BOX, new class_2338(10, 64, 10), class_2350.field_11036);
            BuildModeController.setFootprintAxis(Axis.X, -4);
            BuildModeController.setFootprintAxis(Axis.Z, 3);
            BuildModeController.setExtrusionHeight(5);
            assertEquals("7..10 64..68 10..12 #60", bounds(preview()));
            assertEquals("X-4 Z3 Y5 slope null shear null #60", readout());
            // A zero height flips to two layers on the other side.
            BuildModeController.setExtrusionHeight(0);
            assertEquals(-2, BuildModeController.getExtrusionHeight());
            assertEquals("7..10 63..64 10..12 #24", bounds(preview()));
            // A plain scroll moves the second point along the look: +X, then down.
            look(-90, 0);
            BuildModeController.resizeGhost(mc(), 2, false);
            look(0, 90);
            BuildModeController.resizeGhost(mc(), 1, false);
            assertEquals("9..10 62..64 10..12 #18", bounds(preview()));

            // Center sizes are odd spans around the anchor.
            BuildSettings.setReferencePoint(BuildSettings.ReferencePoint.CENTER);
            assertArrayEquals(new int[] {3, 5}, BuildModeController.getFootprint());
            look(-90, 0);
            BuildModeController.resizeGhost(mc(), 1, false);
            BuildModeController.setFootprintAxis(Axis.Z, 8);
            assertArrayEquals(new int[] {5, 7}, BuildModeController.getFootprint());
            assertEquals("8..12 62..64 7..13 #105", bounds(preview()));
            // Pushing away while looking down moves the whole preview down, 12 with fast and ctrl.
            look(0, 90);
            BuildModeController.pushGhost(mc(), 1, true, true);
            assertEquals("8..12 50..52 7..13 #105", bounds(preview()));

            // An area anchored on a side face, sneaking, lies on that face's neighbour and plane.
            mc().field_1724.setSneaking(true);
            begin(BuildShape.AREA, new class_2338(0, 70, 0), class_2350.field_11034);
            mc().field_1724.setSneaking(false);
            assertEquals(Axis.X, BuildSettings.getAxis());
            BuildModeController.setFootprintAxis(Axis.Y, 3);
            BuildModeController.setFootprintAxis(Axis.Z, -2);
            assertEquals("1..1 70..72 -1..0 #6", bounds(preview()));
            return null;
        }
    }

    static final class Radial implements Callable<Void> {
        @Override
        public Void call() {
            look(-90, 0);
            begin(BuildShape.CYLINDER);
            BuildModeController.setCircleRadius(mc(), 3);
            assertEquals(3, BuildModeController.getCircleRadius());
            BuildModeController.setExtrusionHeight(4);
            assertEquals("-3..3 64..67 -3..3 #148", bounds(preview()));
            BuildModeController.resizeGhost(mc(), 1, false);
            assertEquals("R4 Y4", readout().substring(0, 5));
            // Stretching sideways grows the oval on the looked-at side only.
            BuildModeController.resizeGhost(mc(), -1, false);
            BuildModeController.resizeGhost(mc(), 2, true);
            assertEquals("R_x4 R_z3 Y4", readout().substring(0, 12));
            assertEquals("-3..5 64..67 -3..3", bounds(preview()).substring(0, 18));
            // Edge circles start at the anchor on the drag side.
            begin(BuildShape.CIRCLE);
            BuildSettings.setReferencePoint(BuildSettings.ReferencePoint.EDGE);
            BuildModeController.setCircleRadius(mc(), 2);
            assertEquals(2, BuildModeController.getCircleRadius());
            assertEquals("0..4 64..64 0..4 #21", bounds(preview()));

            begin(BuildShape.SPHERE);
            BuildModeController.setSphereRadius(mc(), 3);
            assertEquals(3, BuildModeController.getSphereRadius());
            assertEquals("-3..3 61..67 -3..3 #179", bounds(preview()));
            // Under Edge only the build axis stays centred.
            BuildSettings.setReferencePoint(BuildSettings.ReferencePoint.EDGE);
            assertEquals("0..3 63..66 0..3 #32", bounds(preview()));
            BuildSettings.setReferencePoint(BuildSettings.ReferencePoint.CENTER);
            look(0, -90);
            BuildModeController.resizeGhost(mc(), 2, true);
            assertEquals("R_x3 R_y4 R_z3", readout().substring(0, 14));
            assertEquals("-3..3 61..69 -3..3", bounds(preview()).substring(0, 18));
            return null;
        }
    }

    @Test
    void sizesFollowTheAnchorsTheReferencePointAndTheResizes() {
        GameSession game = joined();
        game.inGame(Sizes.class);
        game.inGame(Radial.class);
    }

    static final class Cuts implements Callable<Void> {
        @Override
        public Void call() {
            begin(BuildShape.LINE);
            assertEquals(List.of("[action bar] Lines can't be cut"), said(() -> BuildModeController.toggleCut(mc())));

            begin(BuildShape.AREA);
            BuildModeController.setFootprintAxis(Axis.X, 5);
            BuildModeController.setFootprintAxis(Axis.Z, 5);
            look(-90, 0);
            assertEquals(List.of("[action bar] Set the shape to hollow to cut it"), said(() -> BuildModeController.toggleCut(mc())));
            BuildModeController.toggleFill(mc());
            BuildModeController.toggleCut(mc());
            // Looking along +X takes away the half facing the player.
            assertEquals("2..4 64..64 0..4 #9", bounds(preview()));
            BuildModeController.toggleCut(mc());
            assertEquals(16, preview().size());

            // On a hollow box a cut opens the face toward the player and keeps its rim.
            begin(BuildShape.BOX);
            BuildSettings.setHollow(true);
            BuildModeController.setFootprintAxis(Axis.X, 5);
            BuildModeController.setFootprintAxis(Axis.Z, 5);
            BuildModeController.setExtrusionHeight(5);
            look(0, 90);
            BuildModeController.toggleCut(mc());
            look(-90, 0);
            BuildModeController.toggleCut(mc());
            Set<class_2338> box = preview();
            assertEquals(98 - 9 - 9, box.size());
            assertEquals(16, where(box, p -> p.method_10264() == 68).size());
            assertEquals(16, where(box, p -> p.method_10263() == 0).size());
            assertEquals(25, where(box, p -> p.method_10264() == 64).size());
            return null;
        }
    }

    /** After the mirror key: the cuts moved to the opposite faces. */
    static final class CutsMirrored implements Callable<Void> {
        @Override
        public Void call() {
            Set<class_2338> box = preview();
            assertEquals(80, box.size());
            assertEquals(List.of(25, 16, 16, 25), List.of(where(box, p -> p.method_10264() == 68).size(),
                    where(box, p -> p.method_10264() == 64).size(), where(box, p -> p.method_10263() == 4).size(),
                    where(box, p -> p.method_10263() == 0).size()));

            // A circle can't lose a half along its own axis; a solid cylinder only across it.
            begin(BuildShape.CIRCLE);
            BuildModeController.setCircleRadius(mc(), 3);
            look(0, 90);
            assertEquals(List.of("[action bar] A circle can't be cut along its own axis"), said(() -> BuildModeController.toggleCut(mc())));
            begin(BuildShape.CYLINDER);
            BuildModeController.setCircleRadius(mc(), 3);
            assertEquals(List.of("[action bar] Set the shape to hollow to cut it"), said(() -> BuildModeController.toggleCut(mc())));
            look(0, 0);
            BuildModeController.toggleCut(mc());
            assertEquals("-3..3 64..64 0..3 #22", bounds(preview()));
            // Sloping or shearing refuses cuts; shearing drops the ones there are.
            BuildModeController.setFootprintTilt(2);
            assertEquals(List.of("[action bar] Sloped shapes can't be cut"), said(() -> BuildModeController.toggleCut(mc())));
            begin(BuildShape.AREA);
            BuildSettings.setHollow(true);
            BuildModeController.setFootprintAxis(Axis.X, 3);
            look(-90, 0);
            BuildModeController.toggleCut(mc());
            assertEquals(2, preview().size());
            BuildModeController.setFootprintShear(1);
            assertEquals(List.of("[action bar] Sheared shapes can't be cut"), said(() -> BuildModeController.toggleCut(mc())));
            BuildModeController.setFootprintShear(0);
            assertEquals(3, preview().size());
            return null;
        }
    }

    @Test
    void cutsNeedAShapeThatAllowsThemAndOpenTheSideFacingThePlayer() {
        GameSession game = joined();
        game.inGame(Cuts.class);
        game.run("key m");
        game.inGame(CutsMirrored.class);
    }

    static final class Slope implements Callable<String> {
        @Override
        public String call() {
            begin(BuildShape.AREA);
            BuildModeController.setFootprintAxis(Axis.X, 5);
            BuildModeController.setFootprintAxis(Axis.Z, 4);
            // Looking up along the build axis tilts up along the horizontal look (+X).
            look(-90, -60);
            BuildModeController.resizeGhost(mc(), 2, true);
            Set<class_2338> tilted = preview();
            assertEquals("0..0 64..64 0..3 #4", bounds(where(tilted, p -> p.method_10263() == 0)));
            assertEquals("4..4 66..66 0..3 #4", bounds(where(tilted, p -> p.method_10263() == 4)));
            // Looking down tilts the other way.
            look(-90, 60);
            BuildModeController.resizeGhost(mc(), 1, true);
            assertEquals("X5 Z4 slope 1 shear null #20", readout());
            // Looking across the plane (+Z) shears along Z instead and drops the tilt.
            look(0, 0);
            BuildModeController.resizeGhost(mc(), 3, true);
            assertEquals("X5 Z4 slope null shear 3 #20", readout());
            Set<class_2338> sheared = preview();
            assertEquals("0..4 64..64 0..0 #5", bounds(where(sheared, p -> p.method_10260() == 0)));
            assertEquals("3..7 64..64 3..3 #5", bounds(where(sheared, p -> p.method_10260() == 3)));
            return null;
        }
    }

    static final class Mirrored implements Callable<String> {
        @Override
        public String call() {
            Set<class_2338> sheared = preview();
            assertEquals("-3..1 64..64 3..3 #5", bounds(where(sheared, p -> p.method_10260() == 3)));
            return readout();
        }
    }

    static final class NewBox implements Callable<Void> {
        @Override
        public Void call() {
            begin(BuildShape.BOX);
            return null;
        }
    }

    @Test
    void symmetricResizesSlopeOrShearByTheLookAndMirrorNegatesThem() {
        GameSession game = joined();
        game.inGame(Slope.class);
        game.run("key m");
        assertEquals("X5 Z4 slope null shear -3 #20", game.inGame(Mirrored.class));
        // Without tilt, shear or cuts there is nothing to mirror.
        game.inGame(NewBox.class);
        assertEquals(List.of("[action bar] This shape can't be mirrored"), game.run("key m"));
    }

    static final class Cylinder implements Callable<String> {
        @Override
        public String call() {
            look(-90, 0);
            begin(BuildShape.CYLINDER);
            BuildModeController.setCircleRadius(mc(), 3);
            BuildModeController.setExtrusionHeight(4);
            BuildModeController.toggleCut(mc());
            return bounds(preview());
        }
    }

    static final class Rotated implements Callable<String> {
        @Override
        public String call() {
            return BuildSettings.getAxis() + " r" + BuildModeController.getCircleRadius() + " h"
                    + BuildModeController.getExtrusionHeight() + " " + bounds(preview());
        }
    }

    /** The circle's axis, bounds, and its first and last row across the tilt (X, or Y once turned). */
    static final class Tilted implements Callable<String> {
        @Override
        public String call() {
            if (BuildModeController.getSelectedShape() != BuildShape.CIRCLE) {
                look(-90, -60);
                begin(BuildShape.CIRCLE);
                BuildModeController.setCircleRadius(mc(), 3);
                BuildModeController.resizeGhost(mc(), 2, true);
            }
            Set<class_2338> circle = preview();
            boolean y = BuildSettings.getAxis() == Axis.Y;
            return BuildSettings.getAxis() + " " + bounds(circle)
                    + " " + bounds(where(circle, p -> (y ? p.method_10263() + 3 : p.method_10264() - 61) == 0))
                    + " " + bounds(where(circle, p -> (y ? p.method_10263() - 3 : p.method_10264() - 67) == 0));
        }
    }

    static final class Sphere implements Callable<String> {
        @Override
        public String call() {
            begin(BuildShape.SPHERE);
            BuildModeController.setSphereRadius(mc(), 3);
            look(-90, 0);
            BuildModeController.resizeGhost(mc(), 2, true);
            return readout();
        }
    }

    static final class Readout implements Callable<String> {
        @Override
        public String call() {
            return readout();
        }
    }

    @Test
    void rotateCyclesTheAxisOfRoundShapesKeepingTheirSizes() {
        GameSession game = joined();
        assertEquals("0..3 64..67 -3..3 #88", game.inGame(Cylinder.class));
        // The turn drops the cut and lays the cylinder along X with the same radius and height.
        assertEquals(List.of("[action bar] Axis: X"), game.run("key r"));
        assertEquals("X r3 h4 0..3 61..67 -3..3 #148", game.inGame(Rotated.class));
        assertEquals(List.of("[action bar] Axis: Z"), game.run("key r"));
        assertEquals("Z r3 h4 -3..3 61..67 0..3 #148", game.inGame(Rotated.class));
        game.run("key r");
        assertEquals("Y r3 h4 -3..3 64..67 -3..3 #148", game.inGame(Rotated.class));

        // A tilted circle takes its tilt along: rising with X, it rises along X with Y once turned onto X.
        assertEquals("Y -3..3 64..66 -3..3 #37 -3..-3 64..64 -1..1 #3 3..3 66..66 -1..1 #3", game.inGame(Tilted.class));
        game.run("key r");
        assertEquals("X 0..2 61..67 -3..3 #37 0..0 61..61 -1..1 #3 2..2 67..67 -1..1 #3", game.inGame(Tilted.class));

        // A sphere keeps its place and hands its stretch to the new axis.
        assertEquals("R_x4 R_y3 R_z3 slope null shear null #229", game.inGame(Sphere.class));
        game.run("key r");
        assertEquals("R_x3 R_y4 R_z3 slope null shear null #229", game.inGame(Readout.class));
        game.inGame(NewBox.class);
        assertEquals(List.of("[action bar] This shape can't be rotated"), game.run("key r"));
    }

    /** Confirms the live shape; returns the new placement's name after checking it holds the preview. */
    static String confirm() {
        Set<class_2338> preview = preview();
        List<SchematicPlacement> before = LitematicaAdapter.listPlacements();
        BuildModeController.handleConfirmKey(mc());
        List<SchematicPlacement> added = new ArrayList<>(LitematicaAdapter.listPlacements());
        added.removeAll(before);
        assertEquals(1, added.size());
        SchematicPlacement placement = added.get(0);
        assertEquals(preview, LitematicaAdapterTest.cells(placement).keySet());
        assertEquals(PlusmaticaMode.NONE, PlusmaticaState.getMode());
        assertEquals(null, BuildModeController.getSelectedShape());
        assertTrue(placement.getSchematic().getFile().getParent().endsWith("Plusmatica Generated"));
        assertEquals(LitematicaAdapter.loadEmbeddedShapeParams(placement).shape(),
                GeneratedShapeRegistry.getParams(placement.getHashId()).shape());
        return placement.getName();
    }

    static final class Names implements Callable<List<String>> {
        @Override
        public List<String> call() {
            // Nothing to confirm before the anchor: the session goes on.
            BuildModeController.selectShape(BuildShape.BOX);
            BuildModeController.startPlacing();
            BuildModeController.handleConfirmKey(mc());
            assertEquals(List.of(), LitematicaAdapter.listPlacements());
            assertEquals(PlusmaticaMode.BUILDING, PlusmaticaState.getMode());

            List<String> names = new ArrayList<>();
            begin(BuildShape.LINE);
            BuildSettings.setPointSelectionType(BuildSettings.SelectionType.START_END);
            mc().field_1765 = new class_3965(new class_2338(3, 68, 0), class_2350.field_11036);
            BuildModeController.setAnchor();
            assertEquals("L6 (X3 Y4 Z0) slope null shear null #6", readout());
            names.add(confirm());
            begin(BuildShape.AREA);
            BuildModeController.setFootprintAxis(Axis.X, 5);
            BuildModeController.setFootprintAxis(Axis.Z, 4);
            names.add(confirm());
            begin(BuildShape.BOX);
            BuildModeController.setFootprintAxis(Axis.X, -5);
            BuildModeController.setFootprintAxis(Axis.Z, 4);
            BuildModeController.setExtrusionHeight(-3);
            names.add(confirm());
            look(-90, 0);
            begin(BuildShape.CIRCLE);
            BuildModeController.setCircleRadius(mc(), 3);
            names.add(confirm());
            begin(BuildShape.CIRCLE);
            BuildModeController.setCircleRadius(mc(), 3);
            BuildModeController.resizeGhost(mc(), 2, true);
            names.add(confirm());
            begin(BuildShape.CYLINDER);
            BuildModeController.setCircleRadius(mc(), 2);
            BuildModeController.setExtrusionHeight(4);
            names.add(confirm());
            begin(BuildShape.SPHERE);
            BuildModeController.setSphereRadius(mc(), 2);
            names.add(confirm());
            begin(BuildShape.SPHERE);
            BuildModeController.setSphereRadius(mc(), 2);
            look(0, 90);
            BuildModeController.resizeGhost(mc(), 2, true);
            names.add(confirm());
            return names;
        }
    }

    @Test
    void confirmSavesThePreviewAsAPlacementNamedAfterTheShapeAndItsSizes() {
        assertEquals(List.of("Line l6", "Area 5\u00D74", "Box 5\u00D74 h3", "Circle r3", "Circle 9\u00D77", "Cylinder r2 h4",
                "Sphere r2", "Sphere 5\u00D77\u00D75"), joined().inGame(Names.class));
    }
}
