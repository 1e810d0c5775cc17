// Stand-in for Minecraft's BlockPos (intermediary class_2338).
package net.minecraft;

public class class_2338 extends class_2382 {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);

    public class_2338(int x, int y, int z) { super(x, y, z); }

    /** add(dx, dy, dz) */
    public class_2338 method_10069(int dx, int dy, int dz) {
        // Always builds a new position, even for a zero offset, where Minecraft's BlockPos returns
        // the same instance.
        return new class_2338(method_10263() + dx, method_10264() + dy, method_10260() + dz);
    }
    /** add(Vec3i) */
    public class_2338 method_10081(class_2382 v) { return method_10069(v.method_10263(), v.method_10264(), v.method_10260()); }
    /** offset(Direction) */
    public class_2338 method_10093(class_2350 d) { return method_10069(d.dx, d.dy, d.dz); }
    /** toImmutable */
    public class_2338 method_10062() { return this; }
    /** ofFloored(Position) */
    public static class_2338 method_49638(class_2374 p) {
        return new class_2338((int) Math.floor(p.method_10216()), (int) Math.floor(p.method_10214()), (int) Math.floor(p.method_10215()));
    }
}
