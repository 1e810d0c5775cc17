// Stand-in for Minecraft's VoxelShapes (intermediary class_259).
package net.minecraft;

public final class class_259 {
    private class_259() {}

    /** fullCube */
    public static class_265 method_1077() { return new class_265(new class_238(0, 0, 0, 1, 1, 1)); }
    /** cuboid */
    public static class_265 method_1078(class_238 box) { return new class_265(box); }
}
