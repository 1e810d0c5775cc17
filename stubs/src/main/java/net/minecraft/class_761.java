// Stand-in for Minecraft's WorldRenderer (intermediary class_761).
package net.minecraft;

public class class_761 {
    /** getLightmapCoordinates: sky light in the high half, block light in the low half. */
    public static int method_23794(class_1920 world, class_2338 pos) {
        return world.method_8314(class_1944.field_9284, pos) << 20 | world.method_8314(class_1944.field_9282, pos) << 4;
    }

    /** renderBlockEntities: submits the world's block entities. */
    public void method_62208(class_4587 matrices, class_11658 state, class_11661 queue) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) return;
        for (class_2586 be : client.field_1687.blockEntities()) {
            client.method_31975().method_3555(client.method_31975().method_74348(be, 1.0f, null), matrices, queue, state.field_63082);
        }
    }
}
