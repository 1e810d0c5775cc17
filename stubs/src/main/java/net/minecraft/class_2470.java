// Stand-in for Minecraft's BlockRotation (intermediary class_2470).
package net.minecraft;

public enum class_2470 {
    field_11467, field_11463, field_11464, field_11465;

    /** Rotates a position clockwise around the origin, one quarter turn per step. */
    public class_2338 rotate(class_2338 p) {
        int x = p.method_10263(), z = p.method_10260();
        for (int i = 0; i < ordinal(); i++) { int t = x; x = -z; z = t; }
        return new class_2338(x, p.method_10264(), z);
    }
}
