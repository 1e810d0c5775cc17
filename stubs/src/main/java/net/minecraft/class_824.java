// Stand-in for Minecraft's BlockEntityRenderDispatcher (intermediary class_824).
package net.minecraft;

public final class class_824 {
    /** The render state of a block entity for this frame. */
    public class_11954 method_74348(class_2586 blockEntity, float tickDelta, Object crumbling) {
        return new class_11954(blockEntity.method_11016(), blockEntity.method_11010());
    }

    /** render: submits the block entity to the frame's queue. */
    public void method_3555(class_11954 state, class_4587 matrices, class_11661 queue, class_12075 camera) {
        queue.blockEntities.add(state.pos);
    }
}
