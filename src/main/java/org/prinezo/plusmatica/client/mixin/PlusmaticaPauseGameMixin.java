package org.prinezo.plusmatica.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.prinezo.plusmatica.client.areascan.AreaScanController;
import org.prinezo.plusmatica.client.build.BuildModeController;
import org.prinezo.plusmatica.client.state.PlusmaticaMode;
import org.prinezo.plusmatica.client.state.PlusmaticaState;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Reroutes the pause-game call while Plusmatica is in an active mode.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public abstract class PlusmaticaPauseGameMixin {

    /**
     * HEAD-inject {@code method_20539}. Building and area-select modes are cancelled
     * instead of pausing; all other modes defer to vanilla.
     */
    @Inject(method = "method_20539", at = @At("HEAD"), cancellable = true)
    private void plusmatica$interceptEscape(boolean pauseOnly, CallbackInfo ci) {
        final PlusmaticaMode mode = PlusmaticaState.getMode();

        // Escape leaves the active mode instead of pausing. Once the cancel call has moved the
        // mode off BUILDING and AREA_SELECT, the next call reaches vanilla. pauseOnly is not read.
        if (mode == PlusmaticaMode.BUILDING) {
            BuildModeController.cancelToNone();
            ci.cancel();
        } else if (mode == PlusmaticaMode.AREA_SELECT) {
            AreaScanController.cancel();
            ci.cancel();
        }
    }

}
