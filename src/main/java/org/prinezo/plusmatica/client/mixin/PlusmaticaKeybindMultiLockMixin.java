/*
 * Both injections run at method HEAD and share one mode check, so in BUILDING mode every
 * KeybindMulti reports neither pressed nor held before its own logic runs. In all other modes the
 * original methods run unchanged. Unlike the class_304 lock, no capture or vanilla-menu check
 * applies here.
 */
package org.prinezo.plusmatica.client.mixin;

import fi.dy.masa.malilib.hotkeys.KeybindMulti;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.prinezo.plusmatica.client.state.PlusmaticaMode;
import org.prinezo.plusmatica.client.state.PlusmaticaState;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin into MaLiLib's {@link KeybindMulti} to suppress {@code isPressed()} and
 * {@code isKeybindHeld(...)} while Plusmatica is in {@link PlusmaticaMode#BUILDING} mode.
 */
@Environment(EnvType.CLIENT)
@Mixin(KeybindMulti.class)
public abstract class PlusmaticaKeybindMultiLockMixin {

    @Inject(method = "isPressed", at = @At("HEAD"), cancellable = true)
    private void plusmatica$lockIsPressed(CallbackInfoReturnable<Boolean> cir) {
        if (plusmatica$isLocked()) {
            // Setting a return value on a cancellable callback also cancels it, so the original
            // isPressed body is skipped.
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "isKeybindHeld", at = @At("HEAD"), cancellable = true)
    private void plusmatica$lockIsKeybindHeld(CallbackInfoReturnable<Boolean> cir) {
        if (plusmatica$isLocked()) {
            // The original isKeybindHeld body is skipped the same way.
            cir.setReturnValue(false);
        }
    }

    /**
     * Static because it reads only the global mode, never the binding instance.
     */
    private static boolean plusmatica$isLocked() {
        return PlusmaticaState.getMode() == PlusmaticaMode.BUILDING;
    }
}
