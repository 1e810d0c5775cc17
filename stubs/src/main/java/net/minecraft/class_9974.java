// Stand-in for Minecraft's VertexRendering (intermediary class_9974).
package net.minecraft;

public final class class_9974 {
    private class_9974() {}

    /** drawOutline: the twelve edges of the shape's box, as line pairs. */
    public static void method_62296(class_4587 matrices, class_4588 consumer, class_265 shape,
                                    double x, double y, double z, int color, float lineWidth) {
        // This stub outlines only the shape's single box, unlike Minecraft, which draws every edge
        // the shape reports.
        class_238 b = shape.box;
        double[] xs = {b.minX, b.maxX}, ys = {b.minY, b.maxY}, zs = {b.minZ, b.maxZ};
        class_4587.class_4665 pose = matrices.method_23760();
        for (int i = 0; i < 2; i++) for (int j = 0; j < 2; j++) {
            line(pose, consumer, x + xs[0], y + ys[i], z + zs[j], x + xs[1], y + ys[i], z + zs[j], color, lineWidth);
            line(pose, consumer, x + xs[i], y + ys[0], z + zs[j], x + xs[i], y + ys[1], z + zs[j], color, lineWidth);
            line(pose, consumer, x + xs[i], y + ys[j], z + zs[0], x + xs[i], y + ys[j], z + zs[1], color, lineWidth);
        }
    }

    private static void line(class_4587.class_4665 pose, class_4588 c, double x1, double y1, double z1,
                             double x2, double y2, double z2, int color, float width) {
        // Normals keep the edge's full length here, unlike Minecraft, which scales them to unit
        // length.
        float nx = (float) (x2 - x1), ny = (float) (y2 - y1), nz = (float) (z2 - z1);
        c.method_56824(pose, (float) x1, (float) y1, (float) z1).method_39415(color).method_60831(pose, nx, ny, nz).method_75298(width);
        c.method_56824(pose, (float) x2, (float) y2, (float) z2).method_39415(color).method_60831(pose, nx, ny, nz).method_75298(width);
    }
}
