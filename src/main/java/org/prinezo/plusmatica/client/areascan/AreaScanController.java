package org.prinezo.plusmatica.client.areascan;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3965;

import org.prinezo.plusmatica.client.PlusmaticaKeybinds;
import org.prinezo.plusmatica.client.adapter.LitematicaAdapter;
import org.prinezo.plusmatica.client.notify.PlusmaticaNotifications;
import org.prinezo.plusmatica.client.shape.Axis;
import org.prinezo.plusmatica.client.state.PlusmaticaMode;
import org.prinezo.plusmatica.client.state.PlusmaticaState;

/**
 * Drives the AREA_SELECT mode: capturing two corners, adjusting the box and confirming the scan.
 *
 * <p>Flow: {@code enter()} → {@code setCorner} (corner1) → {@code setCorner} (corner2) →
 * resize/move adjustments → {@code confirm} → opens {@link AreaScanNameScreen}.
 */
@Environment(EnvType.CLIENT)
public final class AreaScanController {

    private static final double FALLBACK_DISTANCE = 5.0;

    private static class_2338 corner1;
    private static class_2338 corner2;

    private AreaScanController() {}

    public static void enter() {
        // Ignored while input is being captured, so existing corners survive.
        if (PlusmaticaState.isCapturingInput()) return;
        corner1 = null;
        corner2 = null;
        resetResizeSession();
        PlusmaticaState.setMode(PlusmaticaMode.AREA_SELECT);
    }

    public static void cancel() {
        corner1 = null;
        corner2 = null;
        resetResizeSession();
        PlusmaticaState.setMode(PlusmaticaMode.NONE);
    }

    public static boolean isActive() {
        return PlusmaticaState.getMode() == PlusmaticaMode.AREA_SELECT;
    }

    /** Sets the first unset corner to the current raycast target. */
    public static void setCorner(class_310 client) {
        if (!isActive()) return;
        class_2338 target = rawRaycastTarget(client);
        if (corner1 == null) {
            corner1 = target;
        } else if (corner2 == null) {
            corner2 = target;
        }
        // Any corner change must drop the locked face, since it may no longer be the one facing
        // the player.
        resetResizeSession();
    }

    public static boolean hasBothCorners() { return corner1 != null && corner2 != null; }
    public static boolean hasAnyCorner() { return corner1 != null || corner2 != null; }

    /** Clears corners. Called by the Back handler. */
    public static void back() {
        if (!isActive()) return;
        corner1 = null;
        corner2 = null;
        resetResizeSession();
    }

    // ── Box Push ──────────────────────────────────────────────────────────────

    /**
     * Moves the whole box along the look-dominant axis. {@code direction} is the scroll sign;
     * Shift multiplies the step by 8.
     */
    public static void pushBox(class_310 client, int direction, boolean shiftHeld) {
        if (!hasBothCorners()) return;
        int[] axisAndSign = lookDominantAxisAndSign(client);
        Axis axis = Axis.values()[axisAndSign[0]];
        // Scroll sign times look sign: scrolling +1 while looking -Z moves the box one block
        // toward -Z, or 8 with Shift.
        int magnitude = direction * axisAndSign[1] * (shiftHeld ? 8 : 1);
        int dx = axis == Axis.X ? magnitude : 0;
        int dy = axis == Axis.Y ? magnitude : 0;
        int dz = axis == Axis.Z ? magnitude : 0;
        corner1 = corner1.method_10069(dx, dy, dz);
        corner2 = corner2.method_10069(dx, dy, dz);
        // Only scroll pushes start the pulse. Keyboard moves through pushBoxByDelta do not.
        lastPushScrollAt = System.currentTimeMillis();
    }

    private static long lastPushScrollAt = 0;
    private static long lastResizeScrollAt = 0;
    /** Milliseconds after the last scroll during which the push/resize is reported as active. */
    private static final long SCROLL_PULSE_MS = 200;
    public static boolean isPushScrollActive() {
        // True for 200 ms after the last scroll push. With the initial value 0 it is false until
        // the first scroll.
        return System.currentTimeMillis() - lastPushScrollAt < SCROLL_PULSE_MS;
    }
    public static boolean isResizeScrollActive() {
        return System.currentTimeMillis() - lastResizeScrollAt < SCROLL_PULSE_MS;
    }

    // ── Axis-Locked Resize Session ────────────────────────────────────────────
    //
    // The face (which corner we expand from) is determined once per "resize session".
    // Subsequent scrolls on the same axis and sign resize that same face. A new axis or
    // sign, or any corner change, starts a fresh session.

    private static Axis lastResizeAxis = null;
    private static int  lastResizeSign = 0;
    private static boolean lastResizeCorner1Facing = false;

    /**
     * Resizes the face of the box along the look-dominant axis.
     * {@code delta} is positive (expand) or negative (contract). The face is inferred
     * from comparing corner components and player look direction.
     */
    public static void resizeBox(class_310 client, int delta) {
        if (!hasBothCorners()) return;
        int[] axisAndSign = lookDominantAxisAndSign(client);
        Axis axis = Axis.values()[axisAndSign[0]];
        int  sign = axisAndSign[1];

        boolean corner1Facing;
        // Reusing the locked face keeps one face moving even after contracting it past the other
        // corner. Re-detecting would then switch to the opposite face.
        if (axis == lastResizeAxis && sign == lastResizeSign) {
            // Same face of same axis — reuse stored face choice.
            corner1Facing = lastResizeCorner1Facing;
        } else {
            // New axis or sign — determine which face and lock it for this session.
            int c1 = componentOf(corner1, axis);
            int c2 = componentOf(corner2, axis);
            // The face nearer the look direction is the one resized: looking +X with corner1 x=10
            // and corner2 x=4 picks corner1. On a tie corner1 is chosen.
            corner1Facing = sign > 0 ? c1 >= c2 : c1 <= c2;
        }
        lastResizeAxis = axis;
        lastResizeSign = sign;
        lastResizeCorner1Facing = corner1Facing;

        if (corner1Facing) {
            int c1 = componentOf(corner1, axis);
            // Adding sign * delta moves the facing corner outward for positive delta along either
            // sign. Looking -X with delta +1 moves it from x=10 to x=9.
            corner1 = withComponent(corner1, axis, c1 + sign * delta);
        } else {
            int c2 = componentOf(corner2, axis);
            corner2 = withComponent(corner2, axis, c2 + sign * delta);
        }
        lastResizeScrollAt = System.currentTimeMillis();
    }

    /** Forces the next resize to re-detect the face. */
    private static void resetResizeSession() { lastResizeAxis = null; }

    private static int componentOf(class_2338 pos, Axis axis) {
        return switch (axis) { case X -> pos.method_10263(); case Y -> pos.method_10264(); case Z -> pos.method_10260(); };
    }

    private static class_2338 withComponent(class_2338 pos, Axis axis, int value) {
        return switch (axis) {
            case X -> new class_2338(value, pos.method_10264(), pos.method_10260());
            case Y -> new class_2338(pos.method_10263(), value, pos.method_10260());
            case Z -> new class_2338(pos.method_10263(), pos.method_10264(), value);
        };
    }

    private static int[] lookDominantAxisAndSign(class_310 client) {
        class_243 look = client.field_1724.method_5720();
        double ax = Math.abs(look.field_1352);
        double ay = Math.abs(look.field_1351);
        double az = Math.abs(look.field_1350);
        // Ties resolve Y first, then X, then Z. A look split evenly between Y and X counts as Y.
        if (ay >= ax && ay >= az) {
            // A component of exactly zero counts as positive, so the sign is never 0.
            return new int[]{Axis.Y.ordinal(), look.field_1351 >= 0 ? 1 : -1};
        } else if (ax >= ay && ax >= az) {
            return new int[]{Axis.X.ordinal(), look.field_1352 >= 0 ? 1 : -1};
        } else {
            return new int[]{Axis.Z.ordinal(), look.field_1350 >= 0 ? 1 : -1};
        }
    }

    /**
     * Per-tick area select input: back / confirm, forward/back/left/right translate the
     * corner pair, raise / lower lift or lower it. Holding Shift multiplies the step by 8.
     */
    public static void tick(class_310 client) {
        if (!isActive()) return;

        // Drain pending presses while a vanilla menu is open so they don't fire afterwards.
        if (PlusmaticaKeybinds.isVanillaMenuOpen()) {
            PlusmaticaKeybinds.BACK.method_1436();
            PlusmaticaKeybinds.CONFIRM.method_1436();
            PlusmaticaKeybinds.MOVE_FORWARD.method_1436();
            PlusmaticaKeybinds.MOVE_BACK.method_1436();
            PlusmaticaKeybinds.MOVE_LEFT.method_1436();
            PlusmaticaKeybinds.MOVE_RIGHT.method_1436();
            PlusmaticaKeybinds.RAISE.method_1436();
            PlusmaticaKeybinds.LOWER.method_1436();
            return;
        }

        // Back / confirm.
        if (PlusmaticaKeybinds.BACK.method_1436()) back();
        if (PlusmaticaKeybinds.CONFIRM.method_1436()) confirm(client);

        boolean shiftHeld = client.field_1724.method_5715();
        int step = shiftHeld ? 8 : 1;
        float yaw = client.field_1724.method_36454();

        // Moves stay horizontal and snap to the nearest cardinal direction, so the box always
        // shifts by whole blocks on one axis.
        if (PlusmaticaKeybinds.MOVE_FORWARD.method_1436()) { int[] d = yawSnappedDelta(yaw, step); pushBoxByDelta(d[0], 0, d[1]); }
        if (PlusmaticaKeybinds.MOVE_BACK.method_1436())    { int[] d = yawSnappedDelta(yaw, -step); pushBoxByDelta(d[0], 0, d[1]); }
        // Left is yaw - 90: facing south (yaw 0), left becomes yaw -90, giving dx = +1, east.
        if (PlusmaticaKeybinds.MOVE_LEFT.method_1436())    { int[] d = yawSnappedDelta(yaw - 90f, step); pushBoxByDelta(d[0], 0, d[1]); }
        if (PlusmaticaKeybinds.MOVE_RIGHT.method_1436())   { int[] d = yawSnappedDelta(yaw + 90f, step); pushBoxByDelta(d[0], 0, d[1]); }

        if (PlusmaticaKeybinds.RAISE.method_1436())  pushBoxByDelta(0, step, 0);
        if (PlusmaticaKeybinds.LOWER.method_1436())  pushBoxByDelta(0, -step, 0);
    }

    private static int[] yawSnappedDelta(float yawDegrees, int magnitude) {
        // Minecraft yaw: 0 = south (+Z), 90 = west (-X), 180 = north (-Z), 270 = east (+X).
        double yaw = Math.toRadians(yawDegrees);
        // Yaw 0 gives (dx, dz) = (0, 1), south. Yaw 90 gives (-1, 0), west.
        double dx = -Math.sin(yaw);
        double dz =  Math.cos(yaw);
        // The comparison is strict, so an exact diagonal such as yaw 45 snaps to Z.
        if (Math.abs(dx) > Math.abs(dz)) {
            return new int[]{(int) Math.signum(dx) * magnitude, 0};
        }
        return new int[]{0, (int) Math.signum(dz) * magnitude};
    }

    /** Translates corner1 AND corner2 by the given block deltas — whole-box push. */
    private static void pushBoxByDelta(int dx, int dy, int dz) {
        // Moves before both corners are placed are ignored and their key presses are lost.
        if (!hasBothCorners()) return;
        corner1 = corner1.method_10069(dx, dy, dz);
        corner2 = corner2.method_10069(dx, dy, dz);
    }


    /**
     * Moves corner1 to the current raycast target, shifting corner2 by the same
     * delta so the box size is preserved.
     */
    public static void moveToPlayer(class_310 client) {
        if (!hasBothCorners()) return;
        class_2338 target = rawRaycastTarget(client);
        int dx = target.method_10263() - corner1.method_10263();
        int dy = target.method_10264() - corner1.method_10264();
        int dz = target.method_10260() - corner1.method_10260();
        pushBoxByDelta(dx, dy, dz);
    }

    // ── Per-axis Adjustments ──────────────────────────────────────────────────

    /** Current value of the axis component of corner1. Returns 0 if unset. */
    public static int getCorner1Component(Axis axis) {
        return corner1 != null ? componentOf(corner1, axis) : 0;
    }

    /** Sets the axis component of corner1, shifting corner2 by the same delta (preserves size). */
    public static void setCorner1Component(Axis axis, int value) {
        if (!hasBothCorners()) return;
        int delta = value - componentOf(corner1, axis);
        corner1 = withComponent(corner1, axis, value);
        // corner2 shifts by the same delta, keeping the signed length on this axis unchanged.
        corner2 = withComponent(corner2, axis, componentOf(corner2, axis) + delta);
        // Clear the axis-locked resize session so the next scroll re-detects the face
        // from current corner positions.
        resetResizeSession();
    }

    /** Signed difference corner2 − corner1 along the given axis (0 if corners are not both set). */
    public static int getLength(Axis axis) {
        if (!hasBothCorners()) return 0;
        // This is the difference, so corners at 3 and 7 return 4 while generateAutoName reports 5.
        return componentOf(corner2, axis) - componentOf(corner1, axis);
    }

    /** Sets the box length along the axis by moving corner2. Negative values flip the box. */
    public static void setLength(Axis axis, int value) {
        if (!hasBothCorners()) return;
        int c1 = componentOf(corner1, axis);
        // The value is the signed difference, not a block count. Length 4 from x=3 puts corner2 at
        // 7, a 5-block span. Length 0 gives a one-block-thick box.
        corner2 = withComponent(corner2, axis, c1 + value);
        resetResizeSession();
    }

    // ── Confirm ───────────────────────────────────────────────────────────────

    /**
     * Confirms the current selection.
     * With both corners set: opens {@link AreaScanNameScreen}.
     */
    public static void confirm(class_310 client) {
        if (!isActive()) return;

        if (hasBothCorners()) {
            client.method_1507(new AreaScanNameScreen(corner1, corner2));
        }
    }

    public static void finish(class_2338 c1, class_2338 c2, String name, boolean includeEntities) {
        // Mode and corners are cleared before the scan starts. The scan uses the passed-in
        // positions, not the fields.
        corner1 = null;
        corner2 = null;
        resetResizeSession();
        PlusmaticaState.setMode(PlusmaticaMode.NONE);
        LitematicaAdapter.scanArea(c1, c2, name, includeEntities,
                savedFile -> PlusmaticaNotifications.scanSaved(name, savedFile));
    }

    // ── Name Generation ───────────────────────────────────────────────────────

    /**
     * Generates a default scan name from the dimensions of the selection.
     * Format: "&lt;prefix&gt; W×H×D" — dims are inclusive block counts.
     */
    public static String generateAutoName(class_2338 a, class_2338 b) {
        String base = class_2561.method_43471("plusmatica.area_select.auto_name_prefix").getString();
        // Counts are inclusive: corners at x=3 and x=7 give a width of 5, and equal corners give
        // 1.
        int w = Math.abs(a.method_10263() - b.method_10263()) + 1;
        int h = Math.abs(a.method_10264() - b.method_10264()) + 1;
        int d = Math.abs(a.method_10260() - b.method_10260()) + 1;
        return base + " " + w + "×" + h + "×" + d;
    }

    // ── Accessors ─────────────────────────────────────────────────────────────

    public static class_2338 getCorner1() {
        return corner1;
    }

    public static class_2338 getCorner2() {
        return corner2;
    }

    /** Live crosshair target while corners are still being placed; null otherwise. */
    public static class_2338 getLiveTarget(class_310 client) {
        // Null once both corners are placed, so the preview stops following the crosshair.
        if (!isActive() || hasBothCorners()) return null;
        return rawRaycastTarget(client);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    /**
     * Raw world-block raycast. With Shift held, a block hit is offset to the adjacent block
     * on the hit side. Crosshair MISS falls back to a {@link #FALLBACK_DISTANCE}
     * projection along look direction — corners stay settable in sky/into air.
     */
    private static class_2338 rawRaycastTarget(class_310 client) {
        class_239 hit = client.field_1765;
        if (hit instanceof class_3965 blockHit
                && blockHit.method_17783() == class_239.class_240.field_1332) {
            class_2338 pos = blockHit.method_17777();
            if (client.field_1724.method_5715()) {
                // With Shift held, the target is the neighbour on the hit face, so the corner can
                // sit in the air against a surface.
                pos = pos.method_10093(blockHit.method_17780());
            }
            return pos;
        }
        class_243 eyePos = client.field_1724.method_33571();
        // On a miss, the point 5 blocks from the eyes along the look direction is used, so a
        // corner can still be set when aiming at the sky.
        class_243 target = eyePos.method_1019(client.field_1724.method_5720().method_1021(FALLBACK_DISTANCE));
        return class_2338.method_49638(target);
    }
}
