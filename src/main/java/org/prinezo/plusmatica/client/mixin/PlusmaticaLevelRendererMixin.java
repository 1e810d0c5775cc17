/*
 * When method_62208 on class_761 returns, the same pose stack, collector and camera render state
 * it received are handed to PlacementPreviewRenderer, so ghost block entities are submitted after
 * the method's own work.
 */
package org.prinezo.plusmatica.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11658;
import net.minecraft.class_11661;
import net.minecraft.class_4587;
import net.minecraft.class_761;

import org.prinezo.plusmatica.client.render.PlacementPreviewRenderer;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks the return of {@code class_761#method_62208} to submit ghost block
 * entities through {@link PlacementPreviewRenderer}.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_761.class)
public abstract class PlusmaticaLevelRendererMixin {

    /**
     * RETURN targets each return point, so the ghost submission follows the method's own output;
     * the hook cannot cancel or change it.
     */
    @Inject(
            method = "method_62208",
            at = @At("RETURN")
    )
    private void plusmatica$submitGhostBlockEntities(
            final class_4587 poseStack,
            final class_11658 collector,
            final class_11661 cameraRenderState,
            final CallbackInfo ci
    ) {
        // This mixin makes no mode or state check, so this call runs on every invocation.
        PlacementPreviewRenderer.submitGhostBlockEntities(poseStack, collector, cameraRenderState);
    }

}
