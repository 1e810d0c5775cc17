package org.prinezo.plusmatica.client.build;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1747;
import net.minecraft.class_1755;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_310;
import net.minecraft.class_3611;
import net.minecraft.class_3612;
import net.minecraft.class_746;

import org.prinezo.plusmatica.client.shape.Axis;

/**
 * Client-wide build settings held in static fields, one set per client rather than per shape. The
 * defaults are the Y axis, solid shapes, a center reference point and normal selection.
 */
@Environment(EnvType.CLIENT)
public final class BuildSettings {

    private static Axis axis = Axis.Y;
    private static boolean hollow = false;
    private static ReferencePoint referencePoint = ReferencePoint.CENTER;

    private static class_2680 overrideMaterial = null;
    private static SelectionType pointSelectionType = SelectionType.NORMAL;

    @Environment(EnvType.CLIENT)
    public enum ReferencePoint { CENTER, EDGE }

    @Environment(EnvType.CLIENT)
    public enum SelectionType { NORMAL, START_END }

    private BuildSettings() {}

    // --- Point Selection Type ---
    public static SelectionType getPointSelectionType() {
        return pointSelectionType;
    }

    public static void setPointSelectionType(SelectionType type) {
        pointSelectionType = type;
    }

    // --- Reference point ---

    public static ReferencePoint getReferencePoint() {
        return referencePoint;
    }

    public static void setReferencePoint(ReferencePoint point) {
        referencePoint = point;
    }

    /**
     * Default reference point for a shape: AREA and BOX default to the EDGE, all other shapes
     * to the CENTER.
     */
    public static ReferencePoint defaultReferencePointFor(BuildShape shape) {
        return switch (shape) {
            case AREA, BOX -> ReferencePoint.EDGE;
            default -> ReferencePoint.CENTER;
        };
    }

    // --- Axis ---

    public static Axis getAxis() {
        return axis;
    }

    /**
     * A null axis is stored as it is, and cycleAxis would then throw a NullPointerException.
     */
    public static void setAxis(Axis newAxis) {
        axis = newAxis;
    }

    /**
     * Cycles Y to X to Z and back to Y. The switch has no default, so a new Axis constant fails to
     * compile here until it is given a successor.
     */
    public static void cycleAxis() {
        axis = switch (axis) {
            case Y -> Axis.X;
            case X -> Axis.Z;
            case Z -> Axis.Y;
        };
    }

    // --- Hollow ---

    public static boolean isHollow() {
        return hollow;
    }

    public static void setHollow(boolean newHollow) {
        hollow = newHollow;
    }

    public static void toggleHollow() {
        hollow = !hollow;
    }

    // --- Material ---

    /** The block shapes are filled with: the explicit override if set, else the held item's block. */
    public static class_2680 getMaterial() {
        // Null when no override is set and the hand holds nothing placeable.
        return (overrideMaterial != null) ? overrideMaterial : getHandMaterial();
    }

    /** Whether an explicit material override is in effect (otherwise shapes use the held item). */
    public static boolean hasOverrideMaterial() {
        return overrideMaterial != null;
    }

    /** Sets the override material shapes fill with. */
    public static void setOverrideMaterial(class_2680 state) {
        // Passing null has the same effect as clearOverrideMaterial.
        overrideMaterial = state;
    }

    /** Drops any override and reverts shapes to the held item's block. */
    public static void clearOverrideMaterial() {
        overrideMaterial = null;
    }

    /**
     * The held item's placeable block state, or {@code null} when it has none (no player, empty
     * hand or an item that places nothing).
     */
    public static class_2680 getHandMaterial() {
        class_746 player = class_310.method_1551().field_1724;
        // Without a player there is no hand to read.
        if (player == null) return null;
        class_1799 stack = player.method_6047();
        if (stack.method_7960() || stack.method_31574(class_1802.field_8162)) return null;
        return placedBlockFor(stack.method_7909());
    }

    /** The block an item places, or {@code null} for a non-placeable item. */
    private static class_2680 placedBlockFor(class_1792 item) {
        if (item instanceof class_1755 bucket) {
            class_3611 fluid = bucket.method_74140();
            // An empty bucket places nothing.
            return (fluid == class_3612.field_15906) ? null : fluid.method_15785().method_15759();
        }
        if (item == class_1802.field_8884) return class_2246.field_10036.method_9564();
        if (item instanceof class_1747 blockItem) {
            class_2680 state = blockItem.method_7711().method_9564();
            // The property is forced to false only on states that carry it; all other states are
            // returned as the block's default state.
            if (state.method_28498(class_2741.field_12508)) state = state.method_11657(class_2741.field_12508, false);
            return state;
        }
        return null;
    }
}
