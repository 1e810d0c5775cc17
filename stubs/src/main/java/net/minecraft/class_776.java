// Stand-in for Minecraft's BlockRenderManager (intermediary class_776).
package net.minecraft;

public final class class_776 {
    private final class_778 modelRenderer = new class_778();

    /** getModel: a cube for every block but air. */
    public class_1087 method_3349(class_2680 state) { return new class_1087(state.method_26215()); }
    /** getModelRenderer */
    public class_778 method_3350() { return modelRenderer; }

    /** renderFluid: the fluid's top surface as one quad, in section-relative coordinates. */
    public void method_3352(class_2338 pos, class_1920 world, class_4588 consumer, class_2680 blockState, class_3610 fluidState) {
        if (fluidState.method_15769()) return;
        float x = pos.method_10263() & 15, y = (pos.method_10264() & 15) + 0.875f, z = pos.method_10260() & 15;
        int light = class_761.method_23794(world, pos);
        float[][] corners = {{0, 0}, {0, 1}, {1, 1}, {1, 0}};
        for (float[] c : corners) {
            consumer.method_22912(x + c[0], y, z + c[1]).method_39415(0xFFFFFFFF).method_22913(c[0], c[1])
                    .method_22921(light & 0xFFFF, light >> 16).method_22914(0, 1, 0);
        }
    }
}
