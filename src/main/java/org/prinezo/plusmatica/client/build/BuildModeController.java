package org.prinezo.plusmatica.client.build;

import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2415;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_3965;

import org.prinezo.plusmatica.client.PlusmaticaKeybinds;
import org.prinezo.plusmatica.client.adapter.LitematicaAdapter;
import org.prinezo.plusmatica.client.ghost.GhostPlacementController;
import org.prinezo.plusmatica.client.shape.Axis;
import org.prinezo.plusmatica.client.shape.ShapeGenerator;
import org.prinezo.plusmatica.client.state.PlusmaticaMode;
import org.prinezo.plusmatica.client.state.PlusmaticaState;
import org.lwjgl.glfw.GLFW;

/**
 * Drives Build Mode: selecting a shape, anchoring its two points, resizing / moving the live
 * preview, and materialising the generated shape as a Litematica ghost placement (see
 * {@link GhostPlacementController}).
 */
@Environment(EnvType.CLIENT)
public final class BuildModeController {

    /** Fallback raycast distance when no block is under the crosshair. */
    private static final double FALLBACK_DISTANCE = 5.0;

    /**
     * Minimum absolute look component along an axis for the look direction to decide the sign
     * on that axis; below it the current drag direction is used instead.
     */
    private static final double PLANE_LOOK_EPSILON = 0.1;

    /**
     * Eye pitch (degrees) from which a plane containing the Y axis resolves to Y instead of its
     * horizontal axis.
     */
    private static final float VERTICAL_LOOK_PITCH_THRESHOLD = 45.0F;

    /** The generic shape whose controls are active; {@code null} when no shape is selected. */
    private static BuildShape selectedShape = null;
    /**
     * The first point, and the fixed end that resizes measure from. It is set and cleared together
     * with anchorB.
     */
    private static class_2338 anchorA = null;
    /**
     * The second point. It equals anchorA right after anchoring.
     */
    private static class_2338 anchorB = null;

    /** Per-axis outward growth on the low/high side of a circle's two plane axes. */
    private static final int[][] circleDelta = new int[3][2];
    /** Per-axis outward growth on the low/high side of each sphere axis. */
    private static final int[][] sphereDelta = new int[3][2];
    /** Cut sides as {@code axisOrdinal * 2 + (high ? 1 : 0)}. */
    private static final Set<Integer> cutSides = new HashSet<>();
    /** Signed tilt (slope) on AREA / BOX / CIRCLE. */
    private static int footprintSlopeDelta = 0;
    /** Whether the current {@link #footprintSlopeDelta} runs along the plane's first axis. */
    private static boolean footprintSlopeFirstAxis = true;

    /** Signed shear skew on AREA / BOX. */
    private static int footprintShearDelta = 0;
    /** Whether the current {@link #footprintShearDelta} shears along the plane's first axis. */
    private static boolean footprintShearFirstAxis = true;

    /**
     * Source placement being edited, hidden during the edit session.
     * {@code null} when not editing an existing generated shape.
     */
    private static SchematicPlacement sourceGhostPlacement = null;

    /** Name of {@link #sourceGhostPlacement} before it was hidden for editing. */
    private static String sourceGhostPlacementName = null;

    /** Override material before an edit session replaced it; restored when the session ends. */
    private static class_2680 materialBeforeEditing = null;

    /**
     * Non-generated Litematica placement being adjusted. Its transform is edited live and either
     * accepted or restored from the snapshot.
     */
    private static SchematicPlacement editedImportedPlacement = null;
    /**
     * The transform editedImportedPlacement had when editing began. cancelToNone puts it back, and
     * a confirm discards it.
     */
    private static LitematicaAdapter.PlacementTransform editedImportedTransformBefore = null;

    private BuildModeController() {}

    /**
     * @return {@code true} while a generic shape is selected.
     */
    public static boolean hasGeneratorState() {
        return selectedShape != null;
    }

    // Shape selection

    /** Selects a shape and resets the per-shape settings; {@code null} leaves Build Mode. */
    public static void selectShape(BuildShape shape) {
        // This runs first, so switching shape mid-edit shows the hidden original again and
        // restores the material.
        restoreEditingOriginalIfHidden();
        selectedShape = shape;
        if (shape == null) {
            LitematicaAdapter.cancelGhostPlacement();
            PlusmaticaState.setMode(PlusmaticaMode.NONE);
        } else {
            // The axis, hollow flag and selection type return to their defaults. The reference
            // point follows the new shape's default.
            resetAnchor();
            BuildSettings.setReferencePoint(BuildSettings.defaultReferencePointFor(shape));
            BuildSettings.setAxis(Axis.Y);
            BuildSettings.setHollow(false);
            BuildSettings.setPointSelectionType(BuildSettings.SelectionType.NORMAL);
        }
    }

    /** @return the selected generic shape, or {@code null} when none is selected. */
    public static BuildShape getSelectedShape() {
        return selectedShape;
    }

    /** @return {@code true} when the selected shape has an extrusion height. */
    public static boolean shapeHasHeight() {
        return selectedShape == BuildShape.BOX || selectedShape == BuildShape.CYLINDER;
    }

    // Anchor lifecycle

    /**
     * @return {@code true} once the first anchor has been set.
     */
    public static boolean isAnchored() {
        return anchorA != null;
    }

    /**
     * @return {@code true} if a click should still set a point &mdash; before the first anchor, or
     *     for the second point under start/end point selection.
     */
    public static boolean clickStillSetsPoint() {
        return !isAnchored() || usesPointSelection();
    }

    /**
     * The anchor position: the set anchor, or before the first anchor the position the next
     * click would anchor at.
     */
    public static class_2338 getAnchorPoint(class_310 client) {
        return liveAnchor(client);
    }

    /**
     * The block position the second point would be set at right now under start/end point
     * selection, or {@code null} otherwise.
     */
    public static class_2338 getLiveSecondPointTarget(class_310 client) {
        return isAnchored() && usesPointSelection() ? rawRaycastTarget(client) : null;
    }

    /**
     * The generator's current values with their axis letter, for the on-screen readout.
     * {@link #mainEntries} carries the headline sizes, {@link #secondaryEntries} a line's endpoint
     * offsets, {@link #slopeDelta} / {@link #shearDelta} the skew values when active, and
     * {@link #blockCount} the block count of the live preview.
     */
    @Environment(EnvType.CLIENT)
    public record LiveValueDisplay(List<ValueEntry> mainEntries, List<ValueEntry> secondaryEntries, Integer slopeDelta, Integer shearDelta, Integer blockCount) {
        /**
         * One value and the axis it describes.
         *
         * @param axis {@code null} for axis-independent values (line length, uniform radius)
         */
        @Environment(EnvType.CLIENT)
        public record ValueEntry(String letter, Axis axis, int value) {}
    }

    /**
     * Builds the readout for the current state, or {@code null} when there is nothing to show.
     */
    public static LiveValueDisplay getLiveValueDisplay(class_310 client) {
        if (selectedShape == null || anchorA == null || anchorB == null) {
            return null;
        }
        List<LiveValueDisplay.ValueEntry> main = new ArrayList<>();
        List<LiveValueDisplay.ValueEntry> secondary = List.of();
        Integer slope = null;
        Integer shear = null;
        Integer blockCount = null;

        switch (selectedShape) {
            case LINE -> {
                class_2338 end = lineEndpoint();
                if (end == null) {
                    return null;
                }
                // Length in blocks (inclusive), from the endpoint offset.
                int length = (int) Math.round(Math.sqrt(end.method_10262(class_2338.field_10980))) + 1;
                main.add(new LiveValueDisplay.ValueEntry("L", null, length));
                // The count is the rounded length rather than the size of blocksFor.
                blockCount = length;
                // Signed endpoint offsets from the anchor.
                secondary = List.of(
                    new LiveValueDisplay.ValueEntry("X", Axis.X, end.method_10263()),
                    new LiveValueDisplay.ValueEntry("Y", Axis.Y, end.method_10264()),
                    new LiveValueDisplay.ValueEntry("Z", Axis.Z, end.method_10260()));
            }
            case AREA -> {
                int[] wd = getFootprint();
                if (wd == null) {
                    return null;
                }
                addPlaneEntries(main, wd);
                if (footprintSlopeDelta != 0) {
                    slope = footprintSlopeDelta;
                }
                if (footprintShearDelta != 0) {
                    shear = footprintShearDelta;
                }
                blockCount = blocksFor(client).size();
            }
            case BOX -> {
                int[] wd = getFootprint();
                if (wd == null) {
                    return null;
                }
                addPlaneEntries(main, wd);
                if (footprintSlopeDelta != 0) {
                    slope = footprintSlopeDelta;
                }
                if (footprintShearDelta != 0) {
                    shear = footprintShearDelta;
                }
                int height = getExtrusionHeight();
                // A height of 1 is a flat shape and is left out. Since the span is never 0 or -1,
                // every other value is shown.
                if (height != 1) {
                    main.add(new LiveValueDisplay.ValueEntry(axisLetter(BuildSettings.getAxis()), BuildSettings.getAxis(), height));
                }
                blockCount = blocksFor(client).size();
            }
            case CIRCLE -> {
                int[] diameters = circleDiametersFor();
                if (diameters == null) {
                    return null;
                }
                addRadiusEntries(main, diameters);
                if (footprintSlopeDelta != 0) {
                    slope = footprintSlopeDelta;
                }
                blockCount = blocksFor(client).size();
            }
            case CYLINDER -> {
                int[] diameters = circleDiametersFor();
                if (diameters == null) {
                    return null;
                }
                addRadiusEntries(main, diameters);
                int height = getExtrusionHeight();
                if (height != 1) {
                    main.add(new LiveValueDisplay.ValueEntry(axisLetter(BuildSettings.getAxis()), BuildSettings.getAxis(), height));
                }
                blockCount = blocksFor(client).size();
            }
            case SPHERE -> {
                int[] diameters = sphereDiametersFor();
                if (diameters == null) {
                    return null;
                }
                // One R while all three diameters match, otherwise a radius per axis.
                if (diameters[0] == diameters[1] && diameters[1] == diameters[2]) {
                    // The radius is (diameter - 1) / 2, so 7 gives 3 and an even 6 gives 2.
                    main.add(new LiveValueDisplay.ValueEntry("R", null, (diameters[0] - 1) / 2));
                } else {
                    main.add(new LiveValueDisplay.ValueEntry(radiusLetter(Axis.X), Axis.X, (diameters[0] - 1) / 2));
                    main.add(new LiveValueDisplay.ValueEntry(radiusLetter(Axis.Y), Axis.Y, (diameters[1] - 1) / 2));
                    main.add(new LiveValueDisplay.ValueEntry(radiusLetter(Axis.Z), Axis.Z, (diameters[2] - 1) / 2));
                }
                blockCount = blocksFor(client).size();
            }
            default -> { }
        }
        return new LiveValueDisplay(main, secondary, slope, shear, blockCount);
    }

    /** A footprint's two in-plane extents under their axis letters, for the readout. */
    private static void addPlaneEntries(List<LiveValueDisplay.ValueEntry> target, int[] widths) {
        Axis[] candidates = planeAxes(BuildSettings.getAxis());
        target.add(new LiveValueDisplay.ValueEntry(axisLetter(candidates[0]), candidates[0], widths[0]));
        target.add(new LiveValueDisplay.ValueEntry(axisLetter(candidates[1]), candidates[1], widths[1]));
    }

    /** A single {@code R} while the two diameters match, otherwise one radius per plane axis. */
    private static void addRadiusEntries(List<LiveValueDisplay.ValueEntry> target, int[] diameters) {
        if (diameters[0] == diameters[1]) {
            target.add(new LiveValueDisplay.ValueEntry("R", null, (diameters[0] - 1) / 2));
            return;
        }
        Axis[] candidates = planeAxes(BuildSettings.getAxis());
        target.add(new LiveValueDisplay.ValueEntry(radiusLetter(candidates[0]), candidates[0], (diameters[0] - 1) / 2));
        target.add(new LiveValueDisplay.ValueEntry(radiusLetter(candidates[1]), candidates[1], (diameters[1] - 1) / 2));
    }

    private static String axisLetter(Axis axis) {
        return switch (axis) {
            case X -> "X";
            case Y -> "Y";
            case Z -> "Z";
        };
    }

    private static String radiusLetter(Axis axis) {
        return switch (axis) {
            case X -> "R_x";
            case Y -> "R_y";
            case Z -> "R_z";
        };
    }

    // Entry / exit

    /**
     * Enters building with a fresh anchor once a shape and a material are set.
     */
    public static void startPlacing() {
        if (selectedShape == null) {
            return;
        }
        if (BuildSettings.getMaterial() == null) {
            return;
        }
        // The points and modifiers are cleared, so each placing session starts unanchored.
        resetAnchor();
        PlusmaticaState.setMode(PlusmaticaMode.BUILDING);
    }

    /**
     * Polls Build Mode's keys, updates the geometry version, and leaves Build Mode when the
     * player or world is gone.
     */
    public static void tick(class_310 client) {
        pollKeys(client);
        // This runs after pollKeys, so key edits from this tick change the version in the same
        // tick.
        refreshGeometryVersion();
        if (PlusmaticaState.getMode() != PlusmaticaMode.BUILDING) {
            return;
        }
        if (client.field_1724 == null || client.field_1687 == null) {
            cancelToNone();
        }
    }

    /** Version counter bumped by {@link #refreshGeometryVersion} whenever the geometry inputs change. */
    private static int geometryVersion = 0;
    /**
     * Last-seen geometry fingerprint, compared against the current one every tick while building
     * with a shape. A differing fingerprint bumps {@link #geometryVersion}. It is {@code null}
     * outside building, so the first tick of the next session always bumps.
     */
    private static List<Object> lastGeometryFingerprint = null;

    /**
     * Recomputes the fingerprint for the current tick and bumps {@link #geometryVersion} if it
     * changed.
     */
    private static void refreshGeometryVersion() {
        if (!PlusmaticaState.isBuildingActive() || !hasGeneratorState()) {
            lastGeometryFingerprint = null;
            return;
        }
        List<Object> current = geometryFingerprint();
        if (!current.equals(lastGeometryFingerprint)) {
            lastGeometryFingerprint = current;
            geometryVersion++;
        }
    }

    /** Snapshot of every input currently feeding {@link #blocksFor(class_310)}. */
    private static List<Object> geometryFingerprint() {
        // The delta rows are added as single ints because List.equals compares arrays by identity
        // and would see every tick as a change. cutSides is copied so later toggles cannot alter
        // the snapshot held in lastGeometryFingerprint.
        List<Object> fingerprint = new ArrayList<>();
        fingerprint.add(selectedShape);
        fingerprint.add(anchorA);
        fingerprint.add(anchorB);
        fingerprint.add(BuildSettings.getAxis());
        fingerprint.add(BuildSettings.isHollow());
        fingerprint.add(BuildSettings.getReferencePoint());
        fingerprint.add(footprintSlopeDelta);
        fingerprint.add(footprintSlopeFirstAxis);
        fingerprint.add(footprintShearDelta);
        fingerprint.add(footprintShearFirstAxis);
        fingerprint.add(Set.copyOf(cutSides));
        for (int[] d : circleDelta) {
            fingerprint.add(d[0]);
            fingerprint.add(d[1]);
        }
        for (int[] d : sphereDelta) {
            fingerprint.add(d[0]);
            fingerprint.add(d[1]);
        }
        fingerprint.add(BuildSettings.getMaterial());
        return fingerprint;
    }

    /** Counter bumped whenever the live geometry inputs change. */
    public static int getGeometryVersion() {
        return geometryVersion;
    }

    /**
     * Handles the Build Mode keys while building: back, fill and cut toggles, raise/lower and
     * camera-yaw relative moves (Shift for steps of 8), rotate, mirror and confirm.
     */
    private static void pollKeys(class_310 client) {
        if (PlusmaticaState.getMode() != PlusmaticaMode.BUILDING) {
            return;
        }
        if (PlusmaticaKeybinds.isVanillaMenuOpen()) {
            // Consume presses latched while a menu is open so they don't fire afterwards.
            drainPendingClicks();
            return;
        }
        if (PlusmaticaKeybinds.BACK.method_1436()) {
            clearAnchor();
        }
        if (PlusmaticaKeybinds.TOGGLE_FILL.method_1436()) {
            toggleFill(client);
        }
        if (PlusmaticaKeybinds.CUT.method_1436()) {
            toggleCut(client);
        }
        int step = client.field_1724.method_5715() ? 8 : 1;
        // Without a shape, Ctrl makes moves half again as large.
        if (!hasGeneratorState() && isControlDown(client)) {
            // Math.round(step * 1.5F) turns 1 into 2 and 8 into 12.
            step = Math.round(step * 1.5F);
        }
        if (PlusmaticaKeybinds.RAISE.method_1436()) {
            nudge(client, 0, step, 0);
        }
        if (PlusmaticaKeybinds.LOWER.method_1436()) {
            nudge(client, 0, -step, 0);
        }
        // Movement is camera-yaw relative: forward runs along the horizontal look
        // direction, strafing along its perpendicular, each snapped to X or Z.
        if (PlusmaticaKeybinds.MOVE_FORWARD.method_1436()) {
            int[] d = yawSnappedDelta(client.field_1724.method_36454(), step);
            nudge(client, d[0], 0, d[1]);
        }
        if (PlusmaticaKeybinds.MOVE_BACK.method_1436()) {
            int[] d = yawSnappedDelta(client.field_1724.method_36454(), -step);
            nudge(client, d[0], 0, d[1]);
        }
        if (PlusmaticaKeybinds.MOVE_LEFT.method_1436()) {
            int[] d = yawSnappedDelta(client.field_1724.method_36454() - 90.0F, step);
            nudge(client, d[0], 0, d[1]);
        }
        if (PlusmaticaKeybinds.MOVE_RIGHT.method_1436()) {
            int[] d = yawSnappedDelta(client.field_1724.method_36454() + 90.0F, step);
            nudge(client, d[0], 0, d[1]);
        }
        if (PlusmaticaKeybinds.ROTATE.method_1436()) {
            rotate(client);
        }
        if (PlusmaticaKeybinds.MIRROR.method_1436()) {
            mirror(client);
        }
        if (PlusmaticaKeybinds.CONFIRM.method_1436()) {
            handleConfirmKey(client);
        }
    }

    /**
     * Consumes every latched press of the binds handled in {@link #pollKeys}, so a key added
     * there must appear here too.
     */
    private static void drainPendingClicks() {
        PlusmaticaKeybinds.BACK.method_1436();
        PlusmaticaKeybinds.TOGGLE_FILL.method_1436();
        PlusmaticaKeybinds.CUT.method_1436();
        PlusmaticaKeybinds.RAISE.method_1436();
        PlusmaticaKeybinds.LOWER.method_1436();
        PlusmaticaKeybinds.MOVE_FORWARD.method_1436();
        PlusmaticaKeybinds.MOVE_BACK.method_1436();
        PlusmaticaKeybinds.MOVE_LEFT.method_1436();
        PlusmaticaKeybinds.MOVE_RIGHT.method_1436();
        PlusmaticaKeybinds.ROTATE.method_1436();
        PlusmaticaKeybinds.MIRROR.method_1436();
        PlusmaticaKeybinds.CONFIRM.method_1436();
    }

    /** Ctrl (either side) held. */
    private static boolean isControlDown(class_310 client) {
        return class_3675.method_15987(client.method_22683(), GLFW.GLFW_KEY_LEFT_CONTROL)
            || class_3675.method_15987(client.method_22683(), GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    /**
     * The contextual rotate: a ghost rotates its transform, a rotatable shape cycles its axis.
     */
    private static void rotate(class_310 client) {
        // A ghost takes precedence: while one exists, the shape's axis is never cycled.
        if (LitematicaAdapter.hasGhost()) {
            LitematicaAdapter.rotateGhostPlacement();
            showActionBarInfo(client, class_2561.method_43469("plusmatica.info.rotation_degrees", LitematicaAdapter.getGhostRotationDegrees()));
            return;
        }
        if (!hasGeneratorState()) {
            return;
        }
        if (!rotateApplicable()) {
            showActionBarError(client, "plusmatica.info.rotate_unavailable");
            return;
        }
        if (cycleShapeAxis()) {
            showActionBarInfo(client, class_2561.method_43469("plusmatica.info.rotation_axis", axisLetter(BuildSettings.getAxis())));
        }
    }

    /** The contextual mirror: a ghost mirrors along the look direction, a shape flips its tilt, shear and cuts. */
    private static void mirror(class_310 client) {
        // A ghost takes precedence here too, and a shape's tilt, shear and cuts stay untouched
        // while one exists.
        if (LitematicaAdapter.hasGhost()) {
            LitematicaAdapter.mirrorGhostPlacementTowardsLook(lookDominantMirrorAxis(client));
            return;
        }
        if (!hasGeneratorState()) {
            return;
        }
        if (!mirrorApplicable()) {
            showActionBarError(client, "plusmatica.info.mirror_unavailable");
            return;
        }
        mirrorGeneratorState();
    }

    /** Negates the active tilt / shear and moves every cut to the opposite side of its axis. */
    private static void mirrorGeneratorState() {
        if (footprintSlopeDelta != 0) {
            footprintSlopeDelta = -footprintSlopeDelta;
        }
        if (footprintShearDelta != 0) {
            footprintShearDelta = -footprintShearDelta;
        }
        if (!cutSides.isEmpty()) {
            Set<Integer> mirrored = new HashSet<>();
            for (int key : cutSides) {
                Axis axis = Axis.values()[key / 2];
                int sign = (key % 2 == 1) ? 1 : -1;
                // The axis is kept and the side bit flipped: key 2 * ordinal becomes 2 * ordinal +
                // 1, and back.
                mirrored.add(cutKey(axis, -sign));
            }
            cutSides.clear();
            cutSides.addAll(mirrored);
        }
    }

    /** {@code true} when a shape carries an active tilt, shear, or cut that mirroring would affect. */
    public static boolean mirrorApplicable() {
        return footprintSlopeDelta != 0 || footprintShearDelta != 0 || !cutSides.isEmpty();
    }

    /** {@code true} when the footprint is sheared. */
    public static boolean isFootprintSheared() {
        return footprintShearDelta != 0;
    }

    /** {@code true} when the footprint is sloped. */
    public static boolean isFootprintSloped() {
        return footprintSlopeDelta != 0;
    }

    /** Wall-clock ms of the last scroll move. */
    private static long moveScrollAt = 0;
    /** Wall-clock ms of the last Ctrl+scroll resize. */
    private static long ctrlScrollAt = 0;
    /** Wall-clock ms of the last symmetric Ctrl+Alt+scroll resize. */
    private static long ctrlAltScrollAt = 0;
    /** How long the scroll feedback stays active, in ms. */
    private static final long SCROLL_PULSE_MS = 200;

    /** @return {@code true} shortly after a scroll move. */
    public static boolean isMoveScrollActive() {
        // Each scroll feedback stays on for SCROLL_PULSE_MS (200 ms) after the last matching
        // scroll.
        return System.currentTimeMillis() - moveScrollAt < SCROLL_PULSE_MS;
    }

    /** @return {@code true} shortly after a Ctrl+scroll resize. */
    public static boolean isCtrlScrollActive() {
        return System.currentTimeMillis() - ctrlScrollAt < SCROLL_PULSE_MS;
    }

    /** @return {@code true} shortly after a symmetric Ctrl+Alt+scroll resize. */
    public static boolean isCtrlAltScrollActive() {
        return System.currentTimeMillis() - ctrlAltScrollAt < SCROLL_PULSE_MS;
    }

    /** The build anchor's block coordinate on the given axis, or {@code 0} with no anchor. */
    public static int getAnchorComponent(Axis axis) {
        // 0 is also a valid coordinate, so callers cannot tell "no anchor" from it by the value
        // alone.
        return anchorA == null ? 0 : componentOf(anchorA, axis);
    }

    /**
     * Moves the build anchor to {@code value} on the given axis; the whole preview (and a ghost)
     * moves by the same delta. No-op without an anchor or on an unchanged value.
     */
    public static void setAnchorComponent(Axis axis, int value) {
        if (anchorA == null) {
            return;
        }
        int delta = value - componentOf(anchorA, axis);
        if (delta == 0) {
            return;
        }
        int dx = axis == Axis.X ? delta : 0;
        int dy = axis == Axis.Y ? delta : 0;
        int dz = axis == Axis.Z ? delta : 0;
        nudgeWholePreview(dx, dy, dz);
        if (LitematicaAdapter.hasGhost()) {
            LitematicaAdapter.nudgeGhostPlacement(dx, dy, dz);
        }
    }

    // Dimension readout / exact-size inputs

    /**
     * The sphere's radius (from its X diameter), or {@code null} when the shape isn't a sphere or
     * both points aren't set.
     */
    public static Integer getSphereRadius() {
        if (selectedShape != BuildShape.SPHERE || anchorA == null || anchorB == null) {
            return null;
        }
        int[] diameters = sphereDiametersFor();
        return diameters == null ? null : (diameters[0] - 1) / 2;
    }

    /**
     * Applies an exact radius (at least 1) to the live sphere through {@link #resizeRadial}.
     */
    public static void setSphereRadius(class_310 client, int radius) {
        Integer current = getSphereRadius();
        if (current == null) {
            return;
        }
        int deltaR = Math.max(1, radius) - current;
        if (deltaR == 0) {
            return;
        }
        // Under the Edge rule one radius step is two steps of the anchor distance.
        // Coinciding points already count as a distance of 1 (see sphereBaseDiameterFor), so under
        // Center leaving them takes one tick more.
        int ticks = BuildSettings.getReferencePoint() == BuildSettings.ReferencePoint.EDGE
            ? deltaR * 2 : anchorA.equals(anchorB) ? deltaR + 1 : deltaR;
        // Example under Edge: a distance of 6 gives diameter 7 and radius 3. Radius 4 needs
        // distance 8, which is two ticks. Under Center, diameter 2d + 1 means one tick per radius
        // step.
        resizeRadial(client, ticks);
    }

    /**
     * The two in-plane axes for the given extrusion axis, in the order the footprint values use.
     */
    public static Axis[] planeAxesFor(Axis extrusionAxis) {
        return planeAxes(extrusionAxis);
    }

    /**
     * The AREA / BOX footprint extent along each of the build plane's two axes: unsigned sizes
     * for the Center reference point, signed spans (negative when dragged toward negative) for
     * the Edge reference point. {@code null} for other shapes or without both points.
     */
    public static int[] getFootprint() {
        if (selectedShape != BuildShape.AREA && selectedShape != BuildShape.BOX) {
            return null;
        }
        int[] magnitudes = footprint();
        if (magnitudes == null || BuildSettings.getReferencePoint() == BuildSettings.ReferencePoint.CENTER) {
            return magnitudes;
        }
        Axis[] planeAxes = planeAxes(BuildSettings.getAxis());
        return new int[] { getDirectionalAxisValue(planeAxes[0]), getDirectionalAxisValue(planeAxes[1]) };
    }

    /** The signed extruded height along the build axis, or {@code null} without a height-bearing live preview. */
    public static Integer getExtrusionHeight() {
        if (!shapeHasHeight() || anchorA == null || anchorB == null) {
            return null;
        }
        return getDirectionalAxisValue(BuildSettings.getAxis());
    }

    /** Signed inclusive span between the two points on one axis. */
    private static int getDirectionalAxisValue(Axis axis) {
        int delta = componentOf(anchorB, axis) - componentOf(anchorA, axis);
        // The span is inclusive and signed. With a at 10 and b at 7 the result is -4. Equal points
        // give 1, so the result is never 0 or -1.
        int sign = delta < 0 ? -1 : 1;
        return sign * (Math.abs(delta) + 1);
    }

    /**
     * The circle / cylinder radius, or {@code null} when the shape isn't one, there is no live
     * preview, or the two diameters differ.
     */
    public static Integer getCircleRadius() {
        if (selectedShape != BuildShape.CIRCLE && selectedShape != BuildShape.CYLINDER) {
            return null;
        }
        int[] diameters = circleDiametersFor();
        if (diameters == null || diameters[0] != diameters[1]) {
            return null;
        }
        return (diameters[0] - 1) / 2;
    }

    /**
     * Applies an exact radius (at least 1) to the live circle / cylinder through {@link #resizeRadial}.
     */
    public static void setCircleRadius(class_310 client, int radius) {
        Integer current = getCircleRadius();
        if (current == null) {
            return;
        }
        int deltaR = Math.max(1, radius) - current;
        if (deltaR == 0) {
            return;
        }
        // The same doubling as in setSphereRadius: under Edge the radius is half the in-plane
        // distance, and under Center it equals the distance.
        // Under Center, coinciding points already count as a distance of 1 (see diameterFor), so
        // leaving them takes one tick more. Under Edge, distances 0 and 1 both show radius 0.
        int[] v = planeDeltas(anchorA, anchorB, BuildSettings.getAxis());
        int ticks = BuildSettings.getReferencePoint() == BuildSettings.ReferencePoint.EDGE
            ? deltaR * 2 : v[0] == 0 && v[1] == 0 ? deltaR + 1 : deltaR;
        resizeRadial(client, ticks);
    }

    /**
     * Sets one footprint axis. With the Center reference point {@code length} is a size whose
     * half is applied on the current drag side; with the Edge reference point it is a signed span.
     *
     * @param planeAxis the axis to write &mdash; one of the footprint's two
     *     {@linkplain #planeAxesFor(Axis) plane axes}
     * @param length    the size or signed span
     */
    public static void setFootprintAxis(Axis planeAxis, int length) {
        if (anchorA == null || anchorB == null) {
            return;
        }
        if (BuildSettings.getReferencePoint() == BuildSettings.ReferencePoint.CENTER) {
            // Center sizes are rebuilt as 2 * offset + 1, so even sizes round down. A size of 7
            // gives offset 3 (size 7), and 6 gives offset 2 (size 5). A length of 0 counts as 1.
            int target = Math.max(1, Math.abs(length));
            int a = componentOf(anchorA, planeAxis);
            int b = componentOf(anchorB, planeAxis);
            int sign = Integer.signum(b - a);
            if (sign == 0) {
                sign = 1;
            }
            anchorB = withComponent(anchorB, planeAxis, a + sign * ((target - 1) / 2));
            return;
        }
        setDirectionalAxis(planeAxis, length);
    }

    /** Sets the signed extrusion height along the build axis. */
    public static void setExtrusionHeight(int length) {
        if (anchorA == null || anchorB == null) {
            return;
        }
        setDirectionalAxis(BuildSettings.getAxis(), length);
    }

    /** Applies a signed inclusive span on {@code axis}; zero flips to a span of 2 against the current drag side. */
    private static void setDirectionalAxis(Axis axis, int length) {
        // This is the inverse of getDirectionalAxisValue. A length of 5 puts the second point 4
        // past the anchor and -5 puts it 4 before it. A length of 1 or -1 collapses the second
        // point onto the anchor.
        int target = length;
        if (target == 0) {
            int current = componentOf(anchorB, axis) - componentOf(anchorA, axis);
            // Zero becomes a span of 2 on the side opposite the current drag, so the shape flips
            // over. Example: a positive drag becomes -2, putting the second point at anchor - 1.
            target = current < 0 ? 2 : -2;
        }
        int sign = target < 0 ? -1 : 1;
        int magnitude = Math.max(1, Math.abs(target)) - 1;
        int a = componentOf(anchorA, axis);
        anchorB = withComponent(anchorB, axis, a + sign * magnitude);
    }

    /** The active tilt for AREA / BOX / CIRCLE, or {@code null} when there is none. */
    public static Integer getFootprintTilt() {
        boolean supported = selectedShape == BuildShape.AREA || selectedShape == BuildShape.BOX
            || selectedShape == BuildShape.CIRCLE;
        return supported && footprintSlopeDelta != 0 ? footprintSlopeDelta : null;
    }

    /** Sets the tilt; a non-zero tilt clears any shear. */
    public static void setFootprintTilt(int value) {
        if (anchorA == null || anchorB == null) {
            return;
        }
        footprintSlopeDelta = value;
        if (value != 0) {
            footprintShearDelta = 0;
            footprintShearFirstAxis = true;
        }
    }

    /** The active shear for AREA / BOX, or {@code null} when there is none. */
    public static Integer getFootprintShear() {
        if ((selectedShape != BuildShape.AREA && selectedShape != BuildShape.BOX) || footprintShearDelta == 0) {
            return null;
        }
        return footprintShearDelta;
    }

    /** Sets the shear; a non-zero shear clears the tilt and all cuts. */
    public static void setFootprintShear(int value) {
        if (anchorA == null || anchorB == null) {
            return;
        }
        footprintShearDelta = value;
        if (value != 0) {
            footprintSlopeDelta = 0;
            footprintSlopeFirstAxis = true;
            // Shear clears cuts, and toggleCut also refuses cuts on a sheared shape.
            cutSides.clear();
        }
    }

    // Shape rotation

    /**
     * @return {@code true} when the selected shape can rotate: circle, cylinder or sphere.
     */
    public static boolean rotateApplicable() {
        return selectedShape == BuildShape.CIRCLE || selectedShape == BuildShape.CYLINDER
            || selectedShape == BuildShape.SPHERE;
    }

    /**
     * Cycles the build axis of the live shape. A sphere only swaps its per-axis deltas; a circle
     * or cylinder swaps its dimensions between the old and the new axis, rebuilds the second
     * point, and carries its tilt axis along. Shear and cuts are cleared.
     */
    private static boolean cycleShapeAxis() {
        if (anchorA == null || anchorB == null || !rotateApplicable()) {
            return false;
        }
        Axis old = BuildSettings.getAxis();
        if (selectedShape == BuildShape.SPHERE) {
            BuildSettings.cycleAxis();
            // A sphere's points stay where they are. Only the per-axis growth rows move, along
            // with the build axis, which sphereBoundsForAxis always centres.
            swapAxisDelta(sphereDelta, old, BuildSettings.getAxis());
            cutSides.clear();
            return true;
        }
        // The dimensions before rotation, keyed by the axis they run along.
        int[] dims = currentDimensionsByAxis(old);
        if (dims == null) {
            return false;
        }
        Axis[] oldPlane = planeAxes(old);
        Axis oldSlope = footprintSlopeFirstAxis ? oldPlane[0] : oldPlane[1];
        boolean wasSlanted = footprintSlopeDelta != 0;
        BuildSettings.cycleAxis();
        Axis newAxis = BuildSettings.getAxis();
        // Swapping the old and new axis entries keeps the extents fixed in world space. For
        // example, a Y cylinder of diameter 7 and height 3 has [7, 3, 7]. Moving to X gives [3, 7,
        // 7]: still diameter 7 on the new plane, and height 3 along X.
        int swap = dims[old.ordinal()];
        dims[old.ordinal()] = dims[newAxis.ordinal()];
        dims[newAxis.ordinal()] = swap;
        rebuildFromDimensions(newAxis, dims);
        if (wasSlanted) {
            // A tilt along the new build axis moves onto the old one.
            Axis newSlope = oldSlope == newAxis ? old : oldSlope;
            Axis[] newPlane = planeAxes(newAxis);
            footprintSlopeFirstAxis = newSlope == newPlane[0];
        } else {
            footprintSlopeDelta = 0;
            footprintSlopeFirstAxis = true;
        }
        footprintShearDelta = 0;
        footprintShearFirstAxis = true;
        // The plane axis shared by the old and new planes keeps its row. The other two rows trade
        // places, just as the dimensions did.
        swapAxisDelta(circleDelta, old, newAxis);
        cutSides.clear();
        return true;
    }

    /** Exchanges the per-axis deltas of two axes. */
    private static void swapAxisDelta(int[][] delta, Axis a, Axis b) {
        int[] tmp = delta[a.ordinal()];
        delta[a.ordinal()] = delta[b.ordinal()];
        delta[b.ordinal()] = tmp;
    }

    /**
     * The live shape's dimensions as an {@code [x, y, z]} array indexed by {@link Axis#ordinal()},
     * with {@code 1} along the build axis for flat shapes.
     *
     * @return the dimensions, or {@code null} when the shape has no footprint yet or isn't
     *     AREA / BOX / CIRCLE / CYLINDER
     */
    private static int[] currentDimensionsByAxis(Axis axis) {
        Axis[] plane = planeAxes(axis);
        int extrusion;
        int planeA;
        int planeB;
        switch (selectedShape) {
            case AREA -> {
                int[] wd = footprint();
                if (wd == null) {
                    return null;
                }
                extrusion = 1;
                planeA = wd[0];
                planeB = wd[1];
            }
            case BOX -> {
                int[] wd = footprint();
                if (wd == null) {
                    return null;
                }
                extrusion = effectiveHeight();
                planeA = wd[0];
                planeB = wd[1];
            }
            case CIRCLE -> {
                Integer diameter = diameterFor();
                if (diameter == null) {
                    return null;
                }
                extrusion = 1;
                planeA = diameter;
                planeB = diameter;
            }
            case CYLINDER -> {
                Integer diameter = diameterFor();
                if (diameter == null) {
                    return null;
                }
                extrusion = effectiveHeight();
                planeA = diameter;
                planeB = diameter;
            }
            default -> {
                return null;
            }
        }
        int[] dims = new int[3];
        dims[axis.ordinal()] = extrusion;
        dims[plane[0].ordinal()] = planeA;
        dims[plane[1].ordinal()] = planeB;
        return dims;
    }

    /**
     * Rebuilds the second point from the anchor so the shape spans {@code dims} under the
     * current reference point.
     */
    private static void rebuildFromDimensions(Axis newAxis, int[] dims) {
        Axis[] plane = planeAxes(newAxis);
        boolean center = BuildSettings.getReferencePoint() == BuildSettings.ReferencePoint.CENTER;
        class_2338 b;
        if (selectedShape == BuildShape.CIRCLE || selectedShape == BuildShape.CYLINDER) {
            // One diameter feeds both circle axes.
            int diameter = dims[plane[0].ordinal()];
            // This is the inverse of diameterFor. A Center diameter of 7 gives offset 3 (2 * 3 + 1
            // = 7), and an Edge diameter of 7 gives offset 6 (6 + 1). Growth in circleDelta is not
            // part of dims and is swapped separately.
            int deltaA = center ? (diameter - 1) / 2 : diameter - 1;
            b = offsetInPlane(anchorA, deltaA, 0, newAxis);
        } else {
            int planeA = dims[plane[0].ordinal()];
            int planeB = dims[plane[1].ordinal()];
            int deltaA = center ? (planeA - 1) / 2 : planeA - 1;
            int deltaB = center ? (planeB - 1) / 2 : planeB - 1;
            b = offsetInPlane(anchorA, deltaA, deltaB, newAxis);
        }
        if (shapeHasHeight()) {
            int along = dims[newAxis.ordinal()];
            // The height is always rebuilt on the positive side of the anchor, whichever side it
            // was dragged to before. For flat shapes, the second point keeps the anchor's
            // build-axis coordinate.
            b = withComponent(b, newAxis, componentOf(anchorA, newAxis) + (along - 1));
        }
        anchorB = b;
    }

    /**
     * One keyboard move: shifts the whole preview and, if present, the ghost placement.
     */
    private static void nudge(class_310 client, int dx, int dy, int dz) {
        nudgeWholePreview(dx, dy, dz);
        if (LitematicaAdapter.hasGhost()) {
            LitematicaAdapter.nudgeGhostPlacement(dx, dy, dz);
        }
    }

    /**
     * Turns a yaw into an X or Z offset of {@code magnitude}, along whichever horizontal axis the
     * yaw points at more.
     */
    private static int[] yawSnappedDelta(float yawDegrees, int magnitude) {
        double yaw = Math.toRadians(yawDegrees);
        double dx = -Math.sin(yaw);
        double dz = Math.cos(yaw);
        // Example: yaw 0 gives +Z and yaw 90 gives -X. On an exact tie, Z is chosen.
        return Math.abs(dx) > Math.abs(dz)
            ? new int[] {(int) Math.signum(dx) * magnitude, 0}
            : new int[] {0, (int) Math.signum(dz) * magnitude};
    }

    // Click handling

    /**
     * Sets the first anchor from the targeted position while unanchored, and &mdash; under
     * {@link BuildSettings.SelectionType#START_END} &mdash; the second point from the target
     * afterwards.
     */
    public static void setAnchor() {
        if (PlusmaticaState.getMode() != PlusmaticaMode.BUILDING || !hasGeneratorState()) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (anchorA == null) {
            // AREA and BOX take their build axis from the clicked face.
            if (selectedShape == BuildShape.AREA || selectedShape == BuildShape.BOX) {
                // The axis is set before the anchor is taken, so the clicked face decides the
                // plane. Other shapes keep their current axis.
                BuildSettings.setAxis(targetedFaceAxisOrY(client));
            }
            anchorA = rawRaycastTarget(client);
            // The second point starts on the anchor, a one-block shape, until it is resized or
            // clicked.
            anchorB = anchorA;
        } else if (usesPointSelection()) {
            anchorB = rawRaycastTarget(client);
        }
    }

    /** Whether the second point is chosen by clicking as well. */
    private static boolean usesPointSelection() {
        return BuildSettings.getPointSelectionType() == BuildSettings.SelectionType.START_END;
    }

    /**
     * Confirms the current build: a shape is materialised as a ghost first (nothing happens if
     * that fails), an edited original is replaced, and the ghost is fixated.
     */
    public static void handleConfirmKey(class_310 client) {
        if (PlusmaticaState.getMode() != PlusmaticaMode.BUILDING) {
            return;
        }
        if (hasGeneratorState()) {
            // Materialising first means a failed build leaves the edited original hidden and the
            // session running.
            if (!materializeGeneratedGhost(client)) {
                return;
            }
        }
        if (editedImportedPlacement != null) {
            // Confirming keeps the adopted placement's current transform. Only cancelToNone puts
            // the snapshot back.
            editedImportedPlacement = null;
            editedImportedTransformBefore = null;
        }
        if (sourceGhostPlacement != null) {
            // The new ghost takes over the edited original's name; the original is removed.
            LitematicaAdapter.setGhostPlacementName(sourceGhostPlacementName);
            // The registry entries are dropped by the original's id before the original is
            // deleted.
            GeneratedShapeRegistry.forget(sourceGhostPlacement.getHashId());
            DeactivatedMaterialRegistry.forget(sourceGhostPlacement.getHashId());
            MaterialChangeRegistry.forget(sourceGhostPlacement.getHashId());
            LitematicaAdapter.deletePlacement(sourceGhostPlacement);
            sourceGhostPlacement = null;
            sourceGhostPlacementName = null;
            restoreMaterialAfterEditing();
        }
        GhostPlacementController.fixate();
        // After a confirm, no shape is selected and every per-shape modifier is cleared. The mode
        // is not changed here.
        selectedShape = null;
        resetAnchor();
    }

    /**
     * Re-enters Build Mode for an existing generated shape: the saved
     * {@link GeneratedShapeParams} are loaded into the live fields and the source placement is
     * hidden for the edit.
     *
     * @return {@code true} if {@code placement} has stored parameters and the edit
     *     session started; {@code false} otherwise
     */
    public static boolean startEditingPlacement(SchematicPlacement placement) {
        GeneratedShapeParams params = GeneratedShapeRegistry.getParams(placement.getHashId());
        if (params == null) {
            return false;
        }
        // The reference point and selection type are not part of the saved params (see
        // captureShapeParams), so the current settings apply to the loaded points.
        sourceGhostPlacement = placement;
        sourceGhostPlacementName = LitematicaAdapter.getPlacementName(placement);
        LitematicaAdapter.setPlacementVisible(placement, false);
        selectedShape = params.shape();
        anchorA = params.anchorPoint();
        anchorB = params.secondPoint();
        // restoreDelta writes into the existing final arrays, which geometryFingerprint and
        // copyDelta read. The arrays themselves are never replaced.
        restoreDelta(circleDelta, params.ovalDelta());
        restoreDelta(sphereDelta, params.sphereOvalDelta());
        cutSides.clear();
        cutSides.addAll(params.cutSides());
        footprintSlopeDelta = params.footprintTiltDelta();
        footprintSlopeFirstAxis = params.footprintTiltAxisIsFirst();
        footprintShearDelta = params.footprintShearDelta();
        footprintShearFirstAxis = params.footprintShearAxisIsFirst();
        BuildSettings.setAxis(params.axis());
        BuildSettings.setHollow(params.hollow());
        // Remember the previous override material so ending the edit can restore it.
        materialBeforeEditing = BuildSettings.hasOverrideMaterial() ? BuildSettings.getMaterial() : null;
        BuildSettings.setOverrideMaterial(params.material());
        PlusmaticaState.setMode(PlusmaticaMode.BUILDING);
        return true;
    }

    /**
     * Enters Build Mode for an existing placement that is not a generated shape. Its transform is
     * snapshotted so cancelling can restore it.
     */
    public static void startEditingImportedPlacement(SchematicPlacement placement) {
        editedImportedPlacement = placement;
        // The snapshot is taken before the placement is adopted, so cancelling restores the
        // transform it had before this session.
        editedImportedTransformBefore =
            LitematicaAdapter.snapshotPlacementTransform(placement);
        LitematicaAdapter.adoptExistingPlacementAsGhost(placement);
        // With no shape selected, the move, rotate and mirror keys act on the ghost itself.
        selectedShape = null;
        resetAnchor();
        PlusmaticaState.setMode(PlusmaticaMode.BUILDING);
    }

    /** Copies a stored delta table row by row into {@code target}. */
    private static void restoreDelta(int[][] target, int[][] source) {
        for (int i = 0; i < target.length; i++) {
            // Copies into the existing rows. source needs at least target.length rows, each at
            // least as long as the target row.
            System.arraycopy(source[i], 0, target[i], 0, target[i].length);
        }
    }

    /**
     * Writes the live generated shape as a Litematica ghost, saves it to a file with its
     * parameters, names it and records it for later editing.
     *
     * @return {@code false} when there is no anchor or the shape has no blocks
     */
    private static boolean materializeGeneratedGhost(class_310 client) {
        if (anchorA == null) {
            return false;
        }
        Map<class_2338, class_2680> blocks = blocksFor(client);
        if (blocks.isEmpty()) {
            return false;
        }
        // The blocks go into the ghost first. The params are then persisted, the ghost named and
        // recorded, and the recorded id is read after those calls.
        LitematicaAdapter.updateGhostBlocks(blocks, originFor());
        // Record the generator params and persist the blocks, so the ghost stays re-editable.
        GeneratedShapeParams params = captureShapeParams();
        LitematicaAdapter.persistGeneratedGhostToFile(params);
        LitematicaAdapter.setGhostPlacementName(generateAutoName());
        GeneratedShapeRegistry.record(LitematicaAdapter.getGhostPlacementId(), params);
        GhostPlacementController.startEditing();
        return true;
    }

    /** Snapshot of the live shape parameters. */
    private static GeneratedShapeParams captureShapeParams() {
        return new GeneratedShapeParams(
            selectedShape, anchorA, anchorB,
            copyDelta(circleDelta), copyDelta(sphereDelta),
            Set.copyOf(cutSides),
            footprintSlopeDelta, footprintSlopeFirstAxis,
            footprintShearDelta, footprintShearFirstAxis,
            BuildSettings.getAxis(), BuildSettings.isHollow(),
            BuildSettings.getMaterial());
    }

    /** Deep copy of a delta table. */
    private static int[][] copyDelta(int[][] source) {
        int[][] copy = new int[source.length][];
        for (int i = 0; i < source.length; i++) {
            // Rows are cloned so the recorded params do not follow later edits to the live table.
            copy[i] = source[i].clone();
        }
        return copy;
    }

    /**
     * The auto ghost name: the localized shape name plus its dimensions (a line's length
     * {@code l<len>}; a circle/cylinder radius {@code r<R>} or its two diameters; a sphere its
     * radius or three diameters; an area/box {@code <W>&times;<D>}; a box/cylinder adding {@code h<H>}).
     */
    private static String generateAutoName() {
        String shape = class_2561.method_43471(selectedShape.translationKey()).getString();
        return switch (selectedShape) {
            case LINE -> {
                class_2338 end = lineEndpoint();
                // Same length rule as the readout: offset (3, 4, 0) gives 6, so the name ends in
                // "l6".
                int len = end == null ? 0 : (int) Math.round(Math.sqrt(end.method_10262(class_2338.field_10980))) + 1;
                yield shape + " l" + len;
            }
            case AREA -> {
                int[] wd = footprint();
                yield wd == null ? shape : shape + " " + wd[0] + "\u00D7" + wd[1];
            }
            case BOX -> {
                int[] wd = footprint();
                yield wd == null ? shape : shape + " " + wd[0] + "\u00D7" + wd[1] + " h" + effectiveHeight();
            }
            case CIRCLE -> {
                int[] d = circleDiametersFor();
                yield d == null ? shape : shape + " " + radiusOrDiameterSuffix(d[0], d[1]);
            }
            case CYLINDER -> {
                int[] d = circleDiametersFor();
                yield d == null ? shape : shape + " " + radiusOrDiameterSuffix(d[0], d[1]) + " h" + effectiveHeight();
            }
            case SPHERE -> {
                int[] d = sphereDiametersFor();
                yield d == null ? shape : shape + " " + sphereSuffix(d);
            }
        };
    }

    /** Equal diameters give {@code r<R>}, otherwise both diameters. */
    private static String radiusOrDiameterSuffix(int a, int b) {
        // Example: 7 and 7 give "r3", while 7 and 9 give "7×9".
        return a == b ? "r" + (a - 1) / 2 : a + "\u00D7" + b;
    }

    /** {@code r<R>} for a uniform sphere; {@code A×B×C} once the three diameters diverge. */
    private static String sphereSuffix(int[] d) {
        // Example: three diameters of 7 give "r3", while 7, 9 and 7 give "7×9×7".
        return (d[0] == d[1] && d[1] == d[2]) ? "r" + (d[0] - 1) / 2 : d[0] + "\u00D7" + d[1] + "\u00D7" + d[2];
    }

    /** Drops the current anchor, returning to the pick-an-anchor state. */
    public static void clearAnchor() {
        if (PlusmaticaState.getMode() == PlusmaticaMode.BUILDING && isAnchored()) {
            resetAnchor();
        }
    }

    // Move / resize

    /**
     * Moves the preview along the axis the player's view leans into most, with
     * {@code direction = +1} away from the camera and {@code direction = -1} toward it; steps
     * of 8 when {@code fast}, half again as large with {@code ctrl}.
     */
    public static void pushGhost(class_310 client, int direction, boolean fast, boolean ctrl) {
        if (PlusmaticaState.getMode() != PlusmaticaMode.BUILDING) {
            return;
        }
        // A shape without an anchor has nothing to move.
        if (hasGeneratorState() && anchorA == null) {
            // Without a shape, only the ghost moves, and nudgeWholePreview does nothing because
            // there is no anchor.
            return;
        }
        moveScrollAt = System.currentTimeMillis();
        int[] axisAndSign = lookDominantAxisAndSign(client);
        Axis axis = Axis.values()[axisAndSign[0]];
        // Multiplying by the look sign makes +1 move away from the camera. Looking down (-Y), a
        // direction of +1 becomes -1 on Y.
        int magnitude = direction * axisAndSign[1] * (fast ? 8 : 1);
        if (ctrl) {
            // Rounded away from zero on both sides: 8 becomes 12 and -8 becomes -12, 1 becomes 2
            // and -1 becomes -2.
            magnitude = Integer.signum(magnitude) * Math.round(Math.abs(magnitude) * 1.5F);
        }
        int dx = axis == Axis.X ? magnitude : 0;
        int dy = axis == Axis.Y ? magnitude : 0;
        int dz = axis == Axis.Z ? magnitude : 0;
        nudgeWholePreview(dx, dy, dz);
        if (LitematicaAdapter.hasGhost()) {
            LitematicaAdapter.nudgeGhostPlacement(dx, dy, dz);
        }
    }

    /** Moves the live shape's anchor (or the ghost) to the targeted position. */
    public static void moveActiveSchematicToPlayer(class_310 client) {
        if (PlusmaticaState.getMode() != PlusmaticaMode.BUILDING) {
            return;
        }
        class_2338 hit = rawRaycastTarget(client);
        if (hasGeneratorState()) {
            if (anchorA == null) {
                return;
            }
            // The offset is measured to anchorA, so the anchor lands on the hit block. The rest of
            // the shape, and a ghost, follow by the same offset.
            int dx = hit.method_10263() - anchorA.method_10263();
            int dy = hit.method_10264() - anchorA.method_10264();
            int dz = hit.method_10260() - anchorA.method_10260();
            nudgeWholePreview(dx, dy, dz);
            if (LitematicaAdapter.hasGhost()) {
                LitematicaAdapter.nudgeGhostPlacement(dx, dy, dz);
            }
        } else {
            LitematicaAdapter.moveGhostPlacementTo(hit);
        }
    }

    /**
     * Grows or shrinks the live shape by {@code delta}; {@code symmetric} selects the per-shape
     * symmetric variant (stretch / tilt / shear).
     */
    public static void resizeGhost(class_310 client, int delta, boolean symmetric) {
        if (PlusmaticaState.getMode() != PlusmaticaMode.BUILDING) {
            return;
        }
        if (selectedShape == null || anchorA == null || anchorB == null) {
            return;
        }
        if (symmetric) {
            ctrlAltScrollAt = System.currentTimeMillis();
        } else {
            ctrlScrollAt = System.currentTimeMillis();
        }
        switch (selectedShape) {
            case LINE -> resizeLine(client, delta, symmetric);
            case AREA -> resizeFootprint(client, delta, symmetric);
            case BOX -> resizeBox(client, delta, symmetric);
            case CIRCLE -> resizeCircleFootprint(client, delta, symmetric);
            case CYLINDER -> resizeCylinder(client, delta, symmetric);
            case SPHERE -> resizeSphere(client, delta, symmetric);
            default -> { }
        }
    }

    /** Looking along the build axis changes height (or tilt when symmetric); otherwise the footprint. */
    private static boolean resizeBox(class_310 client, int delta, boolean symmetric) {
        int[] axisAndSign = lookDominantAxisAndSign(client);
        Axis lookAxis = Axis.values()[axisAndSign[0]];
        return lookAxis == BuildSettings.getAxis()
            ? (symmetric ? growFootprintTilt(client, delta) : growOneSide(client, lookAxis, delta))
            : resizeFootprint(client, delta, symmetric);
    }

    /** Looking along the build axis changes height (both ends when symmetric); otherwise the circle footprint. */
    private static boolean resizeCylinder(class_310 client, int delta, boolean symmetric) {
        int[] axisAndSign = lookDominantAxisAndSign(client);
        Axis lookAxis = Axis.values()[axisAndSign[0]];
        return lookAxis == BuildSettings.getAxis()
            ? (symmetric ? growBothApart(lookAxis, delta) : growOneSide(client, lookAxis, delta))
            : resizeCircleFootprint(client, delta, symmetric);
    }

    /**
     * Circle footprint: plain resize changes the radius; symmetric resize tilts when looking along
     * the build axis, otherwise stretches the oval on the looked-at plane axis.
     */
    private static boolean resizeCircleFootprint(class_310 client, int delta, boolean symmetric) {
        // Symmetric resize never changes the radius. It only tilts or adds oval growth.
        if (symmetric) {
            int[] axisAndSign = lookDominantAxisAndSign(client);
            Axis lookAxis = Axis.values()[axisAndSign[0]];
            return lookAxis == BuildSettings.getAxis()
                ? growFootprintTilt(client, delta) : growOvalAxis(client, dominantPlanarAxis(client, BuildSettings.getAxis()), delta);
        }
        return resizeRadial(client, delta);
    }

    /**
     * Grows the oval on one side of {@code planeAxis}, the side picked by the sign of the look
     * component; the total diameter never drops below 1.
     */
    private static boolean growOvalAxis(class_310 client, Axis planeAxis, int delta) {
        Integer baseDiameter = diameterFor();
        if (baseDiameter == null) {
            return false;
        }
        // circleDelta is side-indexed: 0 is the negative side, 1 the positive side.
        int axisIdx = planeAxis.ordinal();
        // The side is picked by the look on this plane axis alone, not by the dominant look axis.
        double look = componentOf(client.field_1724.method_5720(), planeAxis);
        // A look component of exactly 0 counts as positive.
        int side = (look >= 0) ? 1 : 0;
        int otherSide = 1 - side;
        // This keeps base + low growth + high growth at 1 or more. Example: with base 6 and no
        // growth on the other side, this side can shrink to -5, leaving one block.
        int minAllowed = 1 - baseDiameter - circleDelta[axisIdx][otherSide];
        circleDelta[axisIdx][side] = Math.max(minAllowed, circleDelta[axisIdx][side] + delta);
        return true;
    }

    /** Drops any {@link #circleDelta} outward growth. */
    private static void clearOvalDelta() {
        for (int[] d : circleDelta) {
            d[0] = 0;
            d[1] = 0;
        }
    }

    /** Drops any {@link #sphereDelta} outward growth. */
    private static void clearSphereOvalDelta() {
        for (int[] d : sphereDelta) {
            d[0] = 0;
            d[1] = 0;
        }
    }

    /**
     * The relative {@code [minRel, maxRel]} span of one circle plane axis &mdash; the base
     * diameter placed by the reference point, plus the per-side growth, with the anchor at
     * {@code 0}; {@code null} without both points.
     */
    private static int[] ovalBoundsForAxis(Axis planeAxis) {
        Integer baseDiameter = diameterFor();
        if (baseDiameter == null) {
            return null;
        }
        int baseMinRel;
        // Example: Edge with base 6 gives -5..0 when the second point lies on the negative side
        // and 0..5 otherwise. Center with base 11 gives -5..5. Growth of [1, 2] on that axis
        // widens -5..5 to -6..7, a diameter of 14.
        if (BuildSettings.getReferencePoint() == BuildSettings.ReferencePoint.EDGE) {
            int deltaComponent = componentOf(anchorB, planeAxis) - componentOf(anchorA, planeAxis);
            baseMinRel = deltaComponent < 0 ? -(baseDiameter - 1) : 0;
        } else {
            baseMinRel = -((baseDiameter - 1) / 2);
        }
        int baseMaxRel = baseMinRel + baseDiameter - 1;
        int axisIdx = planeAxis.ordinal();
        int newMinRel = baseMinRel - circleDelta[axisIdx][0];
        int newMaxRel = baseMaxRel + circleDelta[axisIdx][1];
        return new int[]{newMinRel, newMaxRel};
    }

    /** The circle's two diameters along the plane axes, or {@code null} without both points. */
    private static int[] circleDiametersFor() {
        if (anchorA == null || anchorB == null) {
            return null;
        }
        Axis[] candidates = planeAxes(BuildSettings.getAxis());
        int[] boundsA = ovalBoundsForAxis(candidates[0]);
        int[] boundsB = ovalBoundsForAxis(candidates[1]);
        return new int[]{boundsA[1] - boundsA[0] + 1, boundsB[1] - boundsB[0] + 1};
    }

    /** The circle's centre in world coordinates. */
    private static class_2338 circleOriginFor() {
        Axis[] candidates = planeAxes(BuildSettings.getAxis());
        int[] boundsA = ovalBoundsForAxis(candidates[0]);
        int[] boundsB = ovalBoundsForAxis(candidates[1]);
        int diameterA = boundsA[1] - boundsA[0] + 1;
        int diameterB = boundsB[1] - boundsB[0] + 1;
        // The centre sits at min + diameter / 2. Bounds 0..5 give 3 and bounds -5..5 give 0, so
        // even diameters lean to the high side.
        int offsetA = boundsA[0] + diameterA / 2;
        int offsetB = boundsB[0] + diameterB / 2;
        return offsetInPlane(anchorA, offsetA, offsetB, BuildSettings.getAxis());
    }

    /**
     * Sphere: plain resize changes the radius; symmetric resize stretches one side of the looked-at
     * axis, never below a diameter of 1.
     */
    private static boolean resizeSphere(class_310 client, int delta, boolean symmetric) {
        if (symmetric) {
            Integer baseDiameter = sphereBaseDiameterFor();
            if (baseDiameter == null) {
                return false;
            }
            int[] axisAndSign = lookDominantAxisAndSign(client);
            int axisOrdinal = axisAndSign[0];
            // Looking toward the positive end of the dominant axis grows its high side. Looking
            // toward the negative end grows the low side.
            int side = axisAndSign[1] >= 0 ? 1 : 0;
            int otherSide = 1 - side;
            // This is the same floor as growOvalAxis, measured against the sphere's base diameter.
            int minAllowed = 1 - baseDiameter - sphereDelta[axisOrdinal][otherSide];
            sphereDelta[axisOrdinal][side] = Math.max(minAllowed, sphereDelta[axisOrdinal][side] + delta);
            return true;
        }
        return resizeRadial(client, delta);
    }

    /**
     * Resizes the radius: moves the second point along its in-plane direction from the anchor (or
     * the look direction, or +first axis, when both coincide) to distance + {@code delta}, never
     * below zero, keeping its build-axis coordinate.
     */
    private static boolean resizeRadial(class_310 client, int delta) {
        int[] v = planeDeltas(anchorA, anchorB, BuildSettings.getAxis());
        double dist = Math.hypot(v[0], v[1]);
        double ux, uy;
        // Coinciding points have no direction to scale along. The look projection is used first,
        // then the +first plane axis.
        if (dist >= 1.0e-6) {
            ux = v[0] / dist;
            uy = v[1] / dist;
        } else {
            double[] p = planeComponentsOfLook(client.field_1724.method_5720(), BuildSettings.getAxis());
            double mag = Math.hypot(p[0], p[1]);
            if (mag >= 1.0e-6) {
                ux = p[0] / mag;
                uy = p[1] / mag;
            } else {
                ux = 1.0;
                uy = 0.0;
            }
        }
        // Example: in-plane offset (3, 4) with delta +1 gives distance 6 and a new offset of (3.6,
        // 4.8), rounded to (4, 5). Shrinking past zero puts the second point on the anchor within
        // the plane.
        double newNorm = Math.max(0.0D, dist + delta);
        int newA = (int) Math.round(ux * newNorm);
        int newB = (int) Math.round(uy * newNorm);
        Axis axis = BuildSettings.getAxis();
        // The build-axis coordinate is carried over, so a cylinder keeps its height while its
        // radius changes.
        int height = componentOf(anchorB, axis);
        anchorB = withComponent(offsetInPlane(anchorA, newA, newB, axis), axis, height);
        return true;
    }

    /** Projects the look vector onto the two axes of the build plane. */
    private static double[] planeComponentsOfLook(class_243 look, Axis axis) {
        // Same pair and order as planeAxes.
        return switch (axis) {
            case X -> new double[] {look.field_1351, look.field_1350};
            case Y -> new double[] {look.field_1352, look.field_1350};
            case Z -> new double[] {look.field_1352, look.field_1351};
        };
    }

    /**
     * The sphere's base diameter from the distance between the two points (at least 1): an
     * EDGE anchor gives {@code d + 1}, a CENTER anchor {@code 2d + 1}.
     */
    private static Integer sphereBaseDiameterFor() {
        if (anchorA == null || anchorB == null) {
            return null;
        }
        int dx = componentOf(anchorB, Axis.X) - componentOf(anchorA, Axis.X);
        int dy = componentOf(anchorB, Axis.Y) - componentOf(anchorA, Axis.Y);
        int dz = componentOf(anchorB, Axis.Z) - componentOf(anchorA, Axis.Z);
        // This uses the full 3D distance. Offset (2, 0, 1) has length 2.24, rounded to 2, which
        // gives Edge 3 and Center 5.
        int d = Math.max(1, (int) Math.round(Math.sqrt((double) dx * dx + (double) dy * dy + (double) dz * dz)));
        return BuildSettings.getReferencePoint() == BuildSettings.ReferencePoint.EDGE ? d + 1 : 2 * d + 1;
    }

    /**
     * The relative {@code [minRel, maxRel]} span of one sphere axis &mdash; its base extent plus
     * the axis' {@link #sphereDelta} growth, with the anchor at {@code 0}. Only axes other than
     * the build axis follow the Edge rule; {@code null} without both points.
     */
    private static int[] sphereBoundsForAxis(Axis axis) {
        Integer base = sphereBaseDiameterFor();
        if (base == null) {
            return null;
        }
        int baseMinRel;
        // The build axis is always centred, whatever the reference point. With an Edge base of 3
        // it spans -1..1, while the other axes span 0..2 or -2..0 depending on the drag side.
        boolean inPlane = axis != BuildSettings.getAxis();
        if (inPlane && BuildSettings.getReferencePoint() == BuildSettings.ReferencePoint.EDGE) {
            int deltaComponent = componentOf(anchorB, axis) - componentOf(anchorA, axis);
            baseMinRel = deltaComponent < 0 ? -(base - 1) : 0;
        } else {
            baseMinRel = -((base - 1) / 2);
        }
        int baseMaxRel = baseMinRel + base - 1;
        int newMinRel = baseMinRel - sphereDelta[axis.ordinal()][0];
        int newMaxRel = baseMaxRel + sphereDelta[axis.ordinal()][1];
        return new int[]{newMinRel, newMaxRel};
    }

    /** The sphere's three diameters in X/Y/Z order, or {@code null} without both points. */
    private static int[] sphereDiametersFor() {
        if (anchorA == null || anchorB == null) {
            return null;
        }
        int[] boundsX = sphereBoundsForAxis(Axis.X);
        int[] boundsY = sphereBoundsForAxis(Axis.Y);
        int[] boundsZ = sphereBoundsForAxis(Axis.Z);
        return new int[]{
            boundsX[1] - boundsX[0] + 1,
            boundsY[1] - boundsY[0] + 1,
            boundsZ[1] - boundsZ[0] + 1};
    }

    /** The sphere's centre in world coordinates. */
    private static class_2338 sphereOriginFor() {
        int[] boundsX = sphereBoundsForAxis(Axis.X);
        int[] boundsY = sphereBoundsForAxis(Axis.Y);
        int[] boundsZ = sphereBoundsForAxis(Axis.Z);
        int diameterX = boundsX[1] - boundsX[0] + 1;
        int diameterY = boundsY[1] - boundsY[0] + 1;
        int diameterZ = boundsZ[1] - boundsZ[0] + 1;
        // This uses the same centre rule as circleOriginFor: -1..1 gives 0 and 0..2 gives 1.
        int offsetX = boundsX[0] + diameterX / 2;
        int offsetY = boundsY[0] + diameterY / 2;
        int offsetZ = boundsZ[0] + diameterZ / 2;
        return anchorA.method_10069(offsetX, offsetY, offsetZ);
    }

    /**
     * AREA / BOX footprint resize: symmetric resize tilts when looking along the build axis and
     * shears otherwise; plain resize grows the looked-at plane axis.
     */
    private static boolean resizeFootprint(class_310 client, int delta, boolean symmetric) {
        if (symmetric) {
            int[] axisAndSign = lookDominantAxisAndSign(client);
            Axis dominant = Axis.values()[axisAndSign[0]];
            return dominant == BuildSettings.getAxis()
                    ? growFootprintTilt(client, delta)
                    : growFootprintShear(client, dominant, delta);
        }
        // Plain resize picks the plane axis by pitch when the plane contains Y, as
        // dominantPlanarAxis describes.
        Axis planeAxis = dominantPlanarAxis(client, BuildSettings.getAxis());
        return resizeFootprintAxis(client, planeAxis, delta);
    }

    /**
     * Resize along one plane axis: the Center reference point grows away from the anchor, the Edge
     * reference point grows on the side chosen by {@link #growOneSide}.
     */
    private static boolean resizeFootprintAxis(class_310 client, Axis planeAxis, int delta) {
        boolean centered = BuildSettings.getReferencePoint() == BuildSettings.ReferencePoint.CENTER;
        if (centered) {
            return growSecondAway(planeAxis, delta);
        }
        return growOneSide(client, planeAxis, delta);
    }

    /**
     * Changes the tilt by {@code delta}, upward when looking up. The tilt axis follows the looked-at
     * plane axis unless the look is nearly perpendicular to it. Clears any shear.
     */
    private static boolean growFootprintTilt(class_310 client, int delta) {
        Axis[] candidates = planeAxes(BuildSettings.getAxis());
        Axis planeAxis = dominantPlanarAxis(client, BuildSettings.getAxis());
        double look = componentOf(client.field_1724.method_5720(), planeAxis);
        boolean firstAxis;
        // A nearly perpendicular look keeps the previous tilt axis instead of jumping to one
        // picked by noise.
        if (Math.abs(look) >= PLANE_LOOK_EPSILON) {
            firstAxis = planeAxis == candidates[0];
        } else {
            firstAxis = footprintSlopeFirstAxis;
        }
        double vertical = client.field_1724.method_5720().field_1351;
        // A level look (vertical component 0) counts as looking up.
        int sign = vertical >= 0.0 ? 1 : -1;
        footprintSlopeFirstAxis = firstAxis;
        footprintSlopeDelta += sign * delta;
        footprintShearDelta = 0;
        footprintShearFirstAxis = true;
        return true;
    }

    /**
     * Changes the shear along {@code planeAxis} by {@code delta}, signed by the look direction on
     * that axis. Clears the tilt and all cuts.
     */
    private static boolean growFootprintShear(class_310 client, Axis planeAxis, int delta) {
        Axis[] candidates = planeAxes(BuildSettings.getAxis());
        footprintShearFirstAxis = planeAxis == candidates[0];
        double look = componentOf(client.field_1724.method_5720(), planeAxis);
        // A look component of exactly 0 counts as positive.
        int sign = look >= 0 ? 1 : -1;
        footprintShearDelta += sign * delta;
        footprintSlopeDelta = 0;
        footprintSlopeFirstAxis = true;
        cutSides.clear();
        return true;
    }

    /**
     * {@code true} when the anchor sits at the low end of the shear axis (the second point is not
     * below it), for {@link ShapeGenerator#shearArea} / {@link ShapeGenerator#shearBox}.
     */
    private static boolean footprintShearAnchorAtLowEnd() {
        Axis[] candidates = planeAxes(BuildSettings.getAxis());
        Axis shearAxis = footprintShearFirstAxis ? candidates[0] : candidates[1];
        // Equal coordinates count as the low end.
        return componentOf(anchorB, shearAxis) - componentOf(anchorA, shearAxis) >= 0;
    }

    /** The slope counterpart of {@link #footprintShearAnchorAtLowEnd()}. */
    private static boolean footprintSlopeAnchorAtLowEnd() {
        Axis[] candidates = planeAxes(BuildSettings.getAxis());
        Axis slopeAxis = footprintSlopeFirstAxis ? candidates[0] : candidates[1];
        // As with shear, equal coordinates count as the low end.
        return componentOf(anchorB, slopeAxis) - componentOf(anchorA, slopeAxis) >= 0;
    }

    /**
     * The plane axis the player looks along most. A plane containing Y resolves by pitch: Y from
     * {@link #VERTICAL_LOOK_PITCH_THRESHOLD} on, its horizontal axis below.
     */
    private static Axis dominantPlanarAxis(class_310 client, Axis extrusionAxis) {
        Axis[] candidates = planeAxes(extrusionAxis);
        if (candidates[0] == Axis.Y || candidates[1] == Axis.Y) {
            Axis horizontal = candidates[0] == Axis.Y ? candidates[1] : candidates[0];
            return Math.abs(client.field_1724.method_36455()) >= VERTICAL_LOOK_PITCH_THRESHOLD
                ? Axis.Y : horizontal;
        }
        class_243 look = client.field_1724.method_5720();
        double a0 = Math.abs(componentOf(look, candidates[0]));
        double a1 = Math.abs(componentOf(look, candidates[1]));
        // This plane is X/Z. On a tie, its first axis (X) wins.
        return a0 >= a1 ? candidates[0] : candidates[1];
    }

    /** The two in-plane axes of a given extrusion axis. */
    private static Axis[] planeAxes(Axis extrusionAxis) {
        // The order matters. planeDeltas, offsetInPlane and planeComponentsOfLook use the same
        // pair in the same order, and every footprint and diameter array is indexed by it.
        return switch (extrusionAxis) {
            case Y -> new Axis[]{Axis.X, Axis.Z};
            case X -> new Axis[]{Axis.Y, Axis.Z};
            case Z -> new Axis[]{Axis.X, Axis.Y};
        };
    }

    /**
     * Moves the second point on {@code axis} by {@code delta} away from the anchor (positive side
     * when both coincide).
     *
     * @return {@code false} when the span would drop below zero
     */
    private static boolean growSecondAway(Axis axis, int delta) {
        int a = componentOf(anchorA, axis);
        int b = componentOf(anchorB, axis);
        int sign = Integer.signum(b - a);
        if (sign == 0) {
            sign = 1;
        }
        // Example: a at 0, b at -3, delta 2 gives span 5, so the second point moves to -5. A delta
        // of -4 would need a span of -1, so nothing changes and false is returned.
        int magnitude = Math.abs(b - a) + delta;
        if (magnitude < 0) {
            return false;
        }
        int target = a + sign * magnitude;
        anchorB = withComponent(anchorB, axis, target);
        return true;
    }

    /**
     * Moves both points on {@code axis} apart by {@code delta} each.
     *
     * @return {@code false} when the span would drop below zero
     */
    private static boolean growBothApart(Axis axis, int delta) {
        int a = componentOf(anchorA, axis);
        int b = componentOf(anchorB, axis);
        int sign = Integer.signum(b - a);
        if (sign == 0) {
            sign = 1;
        }
        // Both ends move, so the span changes by 2 * delta. For example, 0..4 with delta 1 becomes
        // -1..5. A span of 1 with delta -1 is rejected. Unlike the other resizes, this moves
        // anchorA too.
        if (Math.abs(b - a) + 2 * delta < 0) {
            return false;
        }
        anchorA = withComponent(anchorA, axis, a - sign * delta);
        anchorB = withComponent(anchorB, axis, b + sign * delta);
        return true;
    }

    /**
     * Moves the second point on {@code axis} by {@code delta} in the look direction on that axis;
     * when the look is nearly perpendicular to it, in the current drag direction instead.
     */
    private static boolean growOneSide(class_310 client, Axis axis, int delta) {
        int b = componentOf(anchorB, axis);
        double look = componentOf(client.field_1724.method_5720(), axis);
        int sign;
        if (Math.abs(look) >= PLANE_LOOK_EPSILON) {
            sign = look >= 0 ? 1 : -1;
        } else {
            int a = componentOf(anchorA, axis);
            sign = Integer.signum(b - a);
            if (sign == 0) {
                sign = 1;
            }
        }
        // There is no bound here, so the second point may pass the anchor and flip the drag
        // direction used elsewhere. Example: a at 0, b at 2, looking negative, delta 3 moves b to
        // -1.
        int newB = b + sign * delta;
        anchorB = withComponent(anchorB, axis, newB);
        return true;
    }

    /**
     * Line resize: symmetric resize re-aims the line along the look direction; a diagonal line
     * keeps its direction; an axis-aligned line grows along the looked-at axis and is snapped onto it.
     */
    private static boolean resizeLine(class_310 client, int delta, boolean symmetric) {
        if (symmetric) {
            return growLineFreeform(client, delta);
        }
        if (isLineFreeform()) {
            return growLineAlongExistingDirection(delta);
        }
        int[] axisAndSign = lookDominantAxisAndSign(client);
        Axis axis = Axis.values()[axisAndSign[0]];
        boolean grew = growOneSide(client, axis, delta);
        if (!grew) {
            return false;
        }
        // Collapse the other axes onto the anchor so the line stays axis-aligned.
        for (Axis other : Axis.values()) {
            if (other != axis) {
                anchorB = withComponent(anchorB, other, componentOf(anchorA, other));
            }
        }
        return true;
    }

    /** {@code true} when the line runs along at least two axes. */
    private static boolean isLineFreeform() {
        int dx = componentOf(anchorB, Axis.X) - componentOf(anchorA, Axis.X);
        int dy = componentOf(anchorB, Axis.Y) - componentOf(anchorA, Axis.Y);
        int dz = componentOf(anchorB, Axis.Z) - componentOf(anchorA, Axis.Z);
        // An offset along one axis, or a zero offset, counts as axis-aligned.
        int nonZeroAxes = (dx != 0 ? 1 : 0) + (dy != 0 ? 1 : 0) + (dz != 0 ? 1 : 0);
        return nonZeroAxes >= 2;
    }

    /** Scales the line's offset to length + {@code delta} (not below zero), keeping its direction. */
    private static boolean growLineAlongExistingDirection(int delta) {
        int dx = componentOf(anchorB, Axis.X) - componentOf(anchorA, Axis.X);
        int dy = componentOf(anchorB, Axis.Y) - componentOf(anchorA, Axis.Y);
        int dz = componentOf(anchorB, Axis.Z) - componentOf(anchorA, Axis.Z);
        double mag = Math.sqrt((double) dx * dx + (double) dy * dy + (double) dz * dz);
        if (mag < 1.0e-6) {
            return false;
        }
        // Example: (3, 4, 0) with delta 5 gives length 10 and offset (6, 8, 0). Short diagonals
        // can round to nothing: (1, 1, 0) with delta -1 becomes (0, 0, 0), and after that the line
        // counts as axis-aligned.
        double newMag = Math.max(0.0D, mag + delta);
        double scale = newMag / mag;
        int nx = (int) Math.round(dx * scale);
        int ny = (int) Math.round(dy * scale);
        int nz = (int) Math.round(dz * scale);
        anchorB = anchorA.method_10069(nx, ny, nz);
        return true;
    }

    /**
     * Re-aims the line along the look direction at length + {@code delta}.
     *
     * @return {@code false} when the new length would be negative
     */
    private static boolean growLineFreeform(class_310 client, int delta) {
        int dx = componentOf(anchorB, Axis.X) - componentOf(anchorA, Axis.X);
        int dy = componentOf(anchorB, Axis.Y) - componentOf(anchorA, Axis.Y);
        int dz = componentOf(anchorB, Axis.Z) - componentOf(anchorA, Axis.Z);
        double mag = Math.sqrt((double) dx * dx + (double) dy * dy + (double) dz * dz);
        class_243 look = client.field_1724.method_5720();
        double lookMag = look.method_1033();
        double ux;
        double uy;
        double uz;
        if (lookMag < 1.0e-6) {
            ux = 1.0;
            uy = 0.0;
            uz = 0.0;
        } else {
            ux = look.field_1352 / lookMag;
            uy = look.field_1351 / lookMag;
            uz = look.field_1350 / lookMag;
        }
        // Example: looking along (1, 0, 0) with a current offset of (3, 4, 0), length 5, and delta
        // 1 gives (6, 0, 0). The old direction is discarded.
        double newMag = mag + delta;
        if (newMag < 0.0) {
            return false;
        }
        int nx = (int) Math.round(ux * newMag);
        int ny = (int) Math.round(uy * newMag);
        int nz = (int) Math.round(uz * newMag);
        anchorB = anchorA.method_10069(nx, ny, nz);
        return true;
    }

    /**
     * The axis the player's view vector leans into most and the sign along it, as an
     * {@code [axisOrdinal, sign]} pair. Ties favour Y, then X.
     */
    private static int[] lookDominantAxisAndSign(class_310 client) {
        class_243 look = client.field_1724.method_5720();
        double ax = Math.abs(look.field_1352);
        double ay = Math.abs(look.field_1351);
        double az = Math.abs(look.field_1350);
        if (ay >= ax && ay >= az) {
            return new int[]{Axis.Y.ordinal(), look.field_1351 >= 0 ? 1 : -1};
        }
        if (ax >= ay && ax >= az) {
            return new int[]{Axis.X.ordinal(), look.field_1352 >= 0 ? 1 : -1};
        }
        return new int[]{Axis.Z.ordinal(), look.field_1350 >= 0 ? 1 : -1};
    }

    /** The mirror mode matching the horizontal axis the player looks along more. */
    private static class_2415 lookDominantMirrorAxis(class_310 client) {
        class_243 look = client.field_1724.method_5720();
        // On a tie, the mode for a dominant X is chosen.
        return Math.abs(look.field_1352) >= Math.abs(look.field_1350) ? class_2415.field_11301 : class_2415.field_11300;
    }

    private static int componentOf(class_2338 pos, Axis axis) {
        return switch (axis) {
            case X -> pos.method_10263();
            case Y -> pos.method_10264();
            case Z -> pos.method_10260();
        };
    }

    private static double componentOf(class_243 v, Axis axis) {
        return switch (axis) {
            case X -> v.field_1352;
            case Y -> v.field_1351;
            case Z -> v.field_1350;
        };
    }

    private static class_2338 withComponent(class_2338 pos, Axis axis, int value) {
        return switch (axis) {
            case X -> new class_2338(value, pos.method_10264(), pos.method_10260());
            case Y -> new class_2338(pos.method_10263(), value, pos.method_10260());
            case Z -> new class_2338(pos.method_10263(), pos.method_10264(), value);
        };
    }

    /**
     * Leaves Build Mode and resets its state. An adopted placement gets its snapshotted transform
     * back; otherwise the ghost is cancelled. A hidden edited original is shown again.
     */
    public static void cancelToNone() {
        if (editedImportedPlacement != null) {
            // The snapshot is restored before the ghost session is finished, so the adopted
            // placement keeps its pre-edit transform.
            LitematicaAdapter.restorePlacementTransform(
                editedImportedPlacement, editedImportedTransformBefore);
            LitematicaAdapter.finishGhostPlacement();
            editedImportedPlacement = null;
            editedImportedTransformBefore = null;
        } else {
            LitematicaAdapter.cancelGhostPlacement();
        }
        resetAnchor();
        PlusmaticaState.setMode(PlusmaticaMode.NONE);
        selectedShape = null;
        restoreEditingOriginalIfHidden();
    }

    /**
     * Clears both points and every per-shape modifier: the growth tables, cuts, tilt and shear.
     * The BuildSettings values (axis, hollow, reference point, material) are left as they are.
     */
    private static void resetAnchor() {
        anchorA = null;
        anchorB = null;
        clearOvalDelta();
        clearSphereOvalDelta();
        cutSides.clear();
        footprintSlopeDelta = 0;
        footprintSlopeFirstAxis = true;
        footprintShearDelta = 0;
        footprintShearFirstAxis = true;
    }

    /** Shows an interrupted edit session's source placement again (no-op otherwise). */
    private static void restoreEditingOriginalIfHidden() {
        // Clearing sourceGhostPlacement here keeps a later confirm from deleting an original that
        // was shown again.
        if (sourceGhostPlacement != null) {
            LitematicaAdapter.setPlacementVisible(sourceGhostPlacement, true);
            sourceGhostPlacement = null;
            sourceGhostPlacementName = null;
            restoreMaterialAfterEditing();
        }
    }

    /** Reinstates the override material saved when the edit session started. */
    private static void restoreMaterialAfterEditing() {
        BuildSettings.setOverrideMaterial(materialBeforeEditing);
        materialBeforeEditing = null;
    }

    // Rasterisation + action-bar feedback

    /**
     * The set anchor, or before the first anchor the targeted position that {@link #setAnchor()}
     * would commit.
     */
    private static class_2338 liveAnchor(class_310 client) {
        return anchorA != null ? anchorA : rawRaycastTarget(client);
    }

    /** Moves both points by the same offset. */
    private static void nudgeWholePreview(int dx, int dy, int dz) {
        if (anchorA == null) {
            return;
        }
        // anchorB is set and cleared together with anchorA by setAnchor and resetAnchor, so it is
        // dereferenced without its own check.
        anchorA = anchorA.method_10069(dx, dy, dz);
        anchorB = anchorB.method_10069(dx, dy, dz);
    }

    /**
     * Toggles hollow fill; not available for lines.
     */
    public static void toggleFill(class_310 client) {
        if (!hasGeneratorState()) {
            return;
        }
        if (selectedShape == BuildShape.LINE) {
            showActionBarError(client, "plusmatica.info.fill_unavailable");
            return;
        }
        BuildSettings.toggleHollow();
    }

    /**
     * Toggles a cut on the side of the shape the player looks toward. Not available for lines,
     * sheared or sloped shapes, or along a circle's build axis. Areas, boxes, and cylinders cut
     * along their build axis must be hollow.
     */
    public static void toggleCut(class_310 client) {
        if (PlusmaticaState.getMode() != PlusmaticaMode.BUILDING || !hasGeneratorState()) {
            return;
        }
        if (selectedShape == BuildShape.LINE) {
            showActionBarError(client, "plusmatica.info.cut_unavailable");
            return;
        }
        if (footprintShearDelta != 0) {
            showActionBarError(client, "plusmatica.info.cut_unavailable_sheared");
            return;
        }
        if (footprintSlopeDelta != 0) {
            showActionBarError(client, "plusmatica.info.cut_unavailable_sloped");
            return;
        }
        int[] axisAndSign = lookDominantAxisAndSign(client);
        Axis axis = Axis.values()[axisAndSign[0]];
        int sign = axisAndSign[1];
        // A circle cannot be cut along its own build axis.
        if (selectedShape == BuildShape.CIRCLE && axis == BuildSettings.getAxis()) {
            showActionBarError(client, "plusmatica.info.cut_unavailable_circle_axis");
            return;
        }
        boolean spansBuildAxis = shapeHasHeight() && axis == BuildSettings.getAxis();
        // && binds tighter than ||, so this covers AREA, BOX, or a cylinder cut along its build
        // axis.
        boolean requiresHollow = selectedShape == BuildShape.AREA || selectedShape == BuildShape.BOX
            || selectedShape == BuildShape.CYLINDER && spansBuildAxis;
        if (requiresHollow && !BuildSettings.isHollow()) {
            showActionBarError(client, "plusmatica.info.cut_requires_hollow");
            return;
        }
        int key = cutKey(axis, sign);
        // remove returns false when the key is absent, so one press adds a missing cut or removes
        // an existing one.
        if (!cutSides.remove(key)) {
            cutSides.add(key);
        }
    }

    /** Stable slot per (axis, sign) cut side: {@code axisOrdinal * 2 + (positive ? 1 : 0)}. */
    private static int cutKey(Axis axis, int sign) {
        // Keys run from 0 to 5. key / 2 is the axis ordinal and key % 2 the side, which is how
        // applyCut and mirrorGeneratorState decode them.
        return axis.ordinal() * 2 + (sign > 0 ? 1 : 0);
    }

    /** Shows a red warning in the action bar. */
    private static void showActionBarError(class_310 client, String translationKey) {
        client.field_1705.method_1758(
            class_2561.method_43471(translationKey)
                .method_27692(class_124.field_1061),
            false);
    }

    /** Shows a message in the action bar. */
    private static void showActionBarInfo(class_310 client, class_2561 message) {
        client.field_1705.method_1758(message, false);
    }

    /**
     * Removes the cut parts from the relative positions. Along a height-bearing build axis, and on
     * any BOX axis, only the cap layer on the cut side goes, minus its border; otherwise the half on
     * the cut side of {@code 0} goes.
     */
    private static Set<class_2338> applyCut(Set<class_2338> positions) {
        if (cutSides.isEmpty()) {
            return positions;
        }
        Set<class_2338> kept = new HashSet<>();
        for (class_2338 p : positions) {
            boolean keep = true;
            // A position is dropped as soon as any one cut removes it.
            for (int key : cutSides) {
                Axis axis = Axis.values()[key / 2];
                int sign = (key % 2 == 1) ? 1 : -1;
                int coord = componentOf(p, axis);
                // The build-axis coordinate runs from 0 to height - 1 because originFor puts the
                // origin at the lower point. A positive-side key removes layer 0 and a
                // negative-side key removes layer height - 1. For example, with height 4 a
                // negative-side key removes layer 3.
                if (shapeHasHeight() && axis == BuildSettings.getAxis()) {
                    int capIndex = (sign > 0) ? 0 : effectiveHeight() - 1;
                    // isFaceBorder checks against the uncut set, so the outer ring of the cap
                    // layer stays and only its interior goes.
                    keep = coord != capIndex || isFaceBorder(p, axis, positions);
                } else if (selectedShape == BuildShape.BOX) {
                    // For example, a footprint width of 4 gives bounds [-2, 1]. A positive-side
                    // key takes the layer at -2 and a negative-side key the layer at 1.
                    int[] bounds = footprintAxisBounds(axis);
                    int capIndex = sign > 0 ? bounds[0] : bounds[1];
                    keep = coord != capIndex || isFaceBorder(p, axis, positions);
                } else {
                    // Coordinate 0 belongs to the positive half. With a diameter of 5 (-2..2), a
                    // positive-side key removes -2 and -1, and a negative-side key removes 0, 1
                    // and 2.
                    keep = sign > 0 ? coord >= 0 : coord < 0;
                }
                if (!keep) {
                    break;
                }
            }
            if (keep) {
                kept.add(p);
            }
        }
        return kept;
    }

    /** {@code true} when {@code pos} lacks a neighbour on either side along one of the other two axes. */
    private static boolean isFaceBorder(class_2338 pos, Axis cutAxis, Set<class_2338> positions) {
        // Only neighbours inside positions count. An interior block of a face has neighbours on
        // both sides along both other axes, so it is not a border.
        for (Axis other : Axis.values()) {
            if (other != cutAxis) {
                int value = componentOf(pos, other);
                if (!positions.contains(withComponent(pos, other, value + 1))
                        || !positions.contains(withComponent(pos, other, value - 1))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The relative {@code [min, max]} of the footprint on one plane axis, centred on {@code 0}. */
    private static int[] footprintAxisBounds(Axis axis) {
        Axis[] plane = planeAxes(BuildSettings.getAxis());
        int[] wd = footprint();
        if (wd == null) {
            return new int[]{0, 0};
        }
        int dim = axis == plane[0] ? wd[0] : wd[1];
        // Example: width 4 gives [-2, 1] and width 5 gives [-2, 2].
        int half = dim / 2;
        return new int[]{-half, dim - half - 1};
    }

    /**
     * Geometry version of {@link #cachedBlocks}. The version starts at Integer.MIN_VALUE and
     * geometryVersion at 0, so the first call always computes.
     */
    private static int cachedBlocksVersion = Integer.MIN_VALUE;
    private static Map<class_2338, class_2680> cachedBlocks = Map.of();

    /**
     * {@link #computeBlocksFor(class_310)}, cached per {@link #getGeometryVersion() geometry version}.
     */
    private static Map<class_2338, class_2680> blocksFor(class_310 client) {
        // The version only changes when tick calls refreshGeometryVersion, so an edit made after
        // this tick's refresh still gets the previous blocks until the next tick. Every value
        // computeBlocksFor reads must also be in geometryFingerprint, or the cache keeps serving
        // old blocks after that value changes.
        int currentVersion = getGeometryVersion();
        if (currentVersion != cachedBlocksVersion) {
            cachedBlocks = computeBlocksFor(client);
            cachedBlocksVersion = currentVersion;
        }
        return cachedBlocks;
    }

    /** The shape's blocks relative to {@link #originFor()}, with cuts applied (except for lines). */
    private static Map<class_2338, class_2680> computeBlocksFor(class_310 client) {
        class_2680 material = BuildSettings.getMaterial();
        // Once set, a is anchorA. Before the first anchor, anchorB is null, so the result is
        // empty.
        class_2338 a = liveAnchor(client);
        class_2338 b = anchorB;
        if (material == null || a == null || b == null) {
            return Map.of();
        }
        Axis axis = BuildSettings.getAxis();
        boolean hollow = BuildSettings.isHollow();
        Set<class_2338> positions = switch (selectedShape) {
            case LINE -> {
                class_2338 offset = lineEndpoint();
                yield offset == null ? Set.of() : ShapeGenerator.line(offset);
            }
            case AREA -> {
                int[] wd = footprint();
                // A slope takes precedence over a shear. Every setter and grow method that makes
                // one of them non-zero clears the other.
                yield wd == null ? Set.of()
                    : footprintSlopeDelta != 0
                        ? ShapeGenerator.slopeArea(wd[0], wd[1], footprintSlopeFirstAxis,
                            footprintSlopeAnchorAtLowEnd(), footprintSlopeDelta, axis, hollow)
                        : footprintShearDelta != 0
                            ? ShapeGenerator.shearArea(wd[0], wd[1], footprintShearFirstAxis,
                                footprintShearAnchorAtLowEnd(), footprintShearDelta, axis, hollow)
                            : ShapeGenerator.area(wd[0], wd[1], axis, hollow);
            }
            case BOX -> {
                int h = effectiveHeight();
                int[] wd = footprint();
                yield wd == null ? Set.of()
                    : footprintSlopeDelta != 0
                        ? ShapeGenerator.slopeBox(wd[0], h, wd[1], footprintSlopeFirstAxis,
                            footprintSlopeAnchorAtLowEnd(), footprintSlopeDelta, axis, hollow)
                        : footprintShearDelta != 0
                            ? ShapeGenerator.shearBox(wd[0], h, wd[1], footprintShearFirstAxis,
                                footprintShearAnchorAtLowEnd(), footprintShearDelta, axis, hollow)
                            : ShapeGenerator.box(wd[0], h, wd[1], axis, hollow);
            }
            case CIRCLE -> {
                int[] diameters = circleDiametersFor();
                yield diameters == null ? Set.of()
                    : footprintSlopeDelta != 0
                        ? ShapeGenerator.slopeEllipseByDiameters(diameters[0], diameters[1],
                            footprintSlopeFirstAxis, footprintSlopeAnchorAtLowEnd(),
                            footprintSlopeDelta, axis, hollow)
                        : ShapeGenerator.ellipseByDiameters(diameters[0], diameters[1], axis, hollow);
            }
            case CYLINDER -> {
                int[] diameters = circleDiametersFor();
                int h = effectiveHeight();
                // Cylinders are built without tilt or shear, even when those fields are set.
                yield diameters == null ? Set.of()
                    : ShapeGenerator.ellipseCylinderByDiameters(
                        diameters[0], diameters[1], h, axis, hollow);
            }
            case SPHERE -> {
                int[] diameters = sphereDiametersFor();
                yield diameters == null ? Set.of()
                    : ShapeGenerator.ellipsoidByDiameters(diameters[0], diameters[1], diameters[2],
                        hollow);
            }
        };
        // Lines never get cuts, and toggleCut refuses them as well.
        if (selectedShape != BuildShape.LINE) {
            positions = applyCut(positions);
        }
        Map<class_2338, class_2680> blocks = new HashMap<>();
        positions.forEach(p -> blocks.put(p, material));
        return blocks;
    }

    /** The live preview's blocks in world coordinates. */
    public static Set<class_2338> getLivePreviewWorldPositions(class_310 client) {
        Map<class_2338, class_2680> blocks = blocksFor(client);
        if (blocks.isEmpty()) {
            return Set.of();
        }
        class_2338 origin = originFor();
        Set<class_2338> result = new HashSet<>();
        for (class_2338 relative : blocks.keySet()) {
            result.add(origin.method_10081(relative));
        }
        return result;
    }

    /**
     * The world position the relative shape blocks are placed from; for height-bearing shapes its
     * build-axis coordinate is the lower of the two points.
     */
    private static class_2338 originFor() {
        if (anchorA == null) {
            return class_2338.field_10980;
        }
        class_2338 base = switch (selectedShape) {
            case LINE -> anchorA;
            case AREA, BOX -> footprintOrigin();
            case CIRCLE, CYLINDER -> circleOriginFor();
            case SPHERE -> sphereOriginFor();
        };
        // Height-bearing shapes take the lower point's coordinate on the build axis. applyCut
        // treats layer 0 as that end and effectiveHeight() - 1 as the other.
        if (shapeHasHeight() && anchorB != null) {
            Axis axis = BuildSettings.getAxis();
            int minCoord = Math.min(componentOf(anchorA, axis), componentOf(anchorB, axis));
            return withComponent(base, axis, minCoord);
        }
        return base;
    }

    /** The second point relative to the anchor, or {@code null} without both points. */
    private static class_2338 lineEndpoint() {
        if (anchorA == null || anchorB == null) {
            return null;
        }
        return new class_2338(anchorB.method_10263() - anchorA.method_10263(),
            anchorB.method_10264() - anchorA.method_10264(),
            anchorB.method_10260() - anchorA.method_10260());
    }

    /**
     * The unsigned footprint sizes on the two plane axes: {@code |d| + 1} for the Edge reference
     * point, {@code 2|d| + 1} for the Center reference point; {@code null} without both points.
     */
    private static int[] footprint() {
        if (anchorA == null || anchorB == null) {
            return null;
        }
        int[] deltas = planeDeltas(anchorA, anchorB, BuildSettings.getAxis());
        if (BuildSettings.getReferencePoint() == BuildSettings.ReferencePoint.EDGE) {
            // Example: deltas (3, -2) give Edge 4 x 3 and Center 7 x 5.
            return new int[]{Math.abs(deltas[0]) + 1, Math.abs(deltas[1]) + 1};
        }
        return new int[]{Math.abs(deltas[0]) * 2 + 1, Math.abs(deltas[1]) * 2 + 1};
    }

    /** The footprint's centre: the anchor for the Center reference point, the span's middle for Edge. */
    private static class_2338 footprintOrigin() {
        if (BuildSettings.getReferencePoint() == BuildSettings.ReferencePoint.EDGE) {
            int[] deltas = planeDeltas(anchorA, anchorB, BuildSettings.getAxis());
            // This is the middle of the span, with even widths leaning high. A delta of 3 (0..3)
            // gives 2 and a delta of -3 (-3..0) gives -1. footprintAxisBounds places a width of 4
            // at -2..1 around it, which covers exactly 0..3 or -3..0.
            int offsetA = Math.min(0, deltas[0]) + (Math.abs(deltas[0]) + 1) / 2;
            int offsetB = Math.min(0, deltas[1]) + (Math.abs(deltas[1]) + 1) / 2;
            return offsetInPlane(anchorA, offsetA, offsetB, BuildSettings.getAxis());
        }
        return anchorA;
    }

    /**
     * The circle's base diameter from the in-plane distance between the points (at least 1):
     * {@code d + 1} for Edge, {@code 2d + 1} for Center; {@code null} without both points.
     */
    private static Integer diameterFor() {
        if (anchorA == null || anchorB == null) {
            return null;
        }
        int[] deltas = planeDeltas(anchorA, anchorB, BuildSettings.getAxis());
        // This is the rounded in-plane distance, never below 1. Deltas (3, 4) give 5, so Edge 6
        // and Center 11. Coinciding points still give Edge 2 and Center 3.
        int distance = Math.max(1, (int) Math.round(Math.hypot(deltas[0], deltas[1])));
        if (BuildSettings.getReferencePoint() == BuildSettings.ReferencePoint.EDGE) {
            return distance + 1;
        }
        return distance * 2 + 1;
    }

    /** The unsigned inclusive height along the build axis, or {@code 1} for flat shapes / without both points. */
    private static int effectiveHeight() {
        // The height is unsigned here, while getExtrusionHeight gives the signed value.
        if (shapeHasHeight() && anchorA != null && anchorB != null) {
            Axis axis = BuildSettings.getAxis();
            return Math.abs(componentOf(anchorB, axis) - componentOf(anchorA, axis)) + 1;
        }
        return 1;
    }

    /** The offset from {@code from} to {@code to} on the two plane axes of {@code axis}. */
    private static int[] planeDeltas(class_2338 from, class_2338 to, Axis axis) {
        return switch (axis) {
            case X -> new int[]{to.method_10264() - from.method_10264(), to.method_10260() - from.method_10260()};
            case Y -> new int[]{to.method_10263() - from.method_10263(), to.method_10260() - from.method_10260()};
            case Z -> new int[]{to.method_10263() - from.method_10263(), to.method_10264() - from.method_10264()};
        };
    }

    /** Offsets {@code from} by the two given amounts on the plane axes of {@code axis}. */
    private static class_2338 offsetInPlane(class_2338 from, int deltaA, int deltaB, Axis axis) {
        return switch (axis) {
            case X -> from.method_10069(0, deltaA, deltaB);
            case Y -> from.method_10069(deltaA, 0, deltaB);
            case Z -> from.method_10069(deltaA, deltaB, 0);
        };
    }

    /** The axis of the targeted block face, or Y when no block is targeted. */
    private static Axis targetedFaceAxisOrY(class_310 client) {
        class_239 hit = client.field_1765;
        if (hit instanceof class_3965 blockHit && hit.method_17783() == class_239.class_240.field_1332) {
            // The match is by constant name. Axis.valueOf throws IllegalArgumentException if the
            // hit face's axis name is not one of Axis's constants.
            return Axis.valueOf(blockHit.method_17780().method_10166().name());
        }
        return Axis.Y;
    }

    /**
     * The targeted block (its neighbour on the hit face while sneaking), or the block
     * {@link #FALLBACK_DISTANCE} ahead of the eyes when no block is targeted.
     */
    private static class_2338 rawRaycastTarget(class_310 client) {
        class_239 hit = client.field_1765;
        if (hit instanceof class_3965 blockHit && hit.method_17783() == class_239.class_240.field_1332) {
            class_2338 pos = blockHit.method_17777();
            if (client.field_1724.method_5715()) {
                pos = pos.method_10093(blockHit.method_17780());
            }
            return pos;
        }
        class_243 eyePos = client.field_1724.method_33571();
        // With no block targeted, the point FALLBACK_DISTANCE blocks along the look vector is
        // turned into a block position.
        class_243 target = eyePos.method_1019(client.field_1724.method_5720().method_1021(FALLBACK_DISTANCE));
        return class_2338.method_49638(target);
    }
}
