// Stand-in for Minecraft's Direction (intermediary class_2350) and its Axis (class_2351).
package net.minecraft;

public enum class_2350 {
    field_11033(0, -1, 0), field_11036(0, 1, 0), field_11043(0, 0, -1),
    field_11035(0, 0, 1), field_11039(-1, 0, 0), field_11034(1, 0, 0);

    final int dx, dy, dz;

    class_2350(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    /** getAxis */
    public class_2351 method_10166() { return dx != 0 ? class_2351.X : dy != 0 ? class_2351.Y : class_2351.Z; }

    /** Axis: its constants keep the game's runtime names X, Y and Z. */
    public enum class_2351 {
        X, Y, Z;
        public static final class_2351 field_11052 = Y;
    }
}
