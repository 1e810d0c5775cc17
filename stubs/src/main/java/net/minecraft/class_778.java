// Stand-in for Minecraft's BlockModelRenderer (intermediary class_778): emits each part's cube
// as six quads of four vertices.
package net.minecraft;

import java.util.List;

public final class class_778 {
    /** Each face: normal, then four corners. */
    private static final float[][] FACES = {
            {0, -1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1}, {0, 1, 0, 0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0},
            {0, 0, -1, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0, 0}, {0, 0, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1},
            {-1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0}, {1, 0, 0, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1}};

    class_778() {}

    /** render */
    public void method_3374(class_1920 world, List<class_10889> parts, class_2680 state, class_2338 pos,
                            class_4587 matrices, class_4588 consumer, boolean cull, int overlay) {
        class_4587.class_4665 pose = matrices.method_23760();
        int light = class_761.method_23794(world, pos);
        // Every part becomes the same white unit cube, and the cull flag is ignored, so hidden
        // faces are still emitted, unlike Minecraft.
        for (class_10889 part : parts) {
            for (float[] f : FACES) {
                for (int i = 0; i < 4; i++) {
                    consumer.method_56824(pose, f[3 + i * 3], f[4 + i * 3], f[5 + i * 3]).method_39415(0xFFFFFFFF)
                            .method_22913(i == 1 || i == 2 ? 1 : 0, i >= 2 ? 1 : 0)
                            .method_60796(overlay & 0xFFFF, overlay >> 16)
                            .method_22921(light & 0xFFFF, light >> 16)
                            .method_60831(pose, f[0], f[1], f[2]);
                }
            }
        }
    }
}
