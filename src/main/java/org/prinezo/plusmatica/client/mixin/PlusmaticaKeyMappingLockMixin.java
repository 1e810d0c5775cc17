package org.prinezo.plusmatica.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_304;

import org.prinezo.plusmatica.client.PlusmaticaKeybinds;
import org.prinezo.plusmatica.client.state.PlusmaticaState;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin into {@link class_304} to suppress the vanilla {@code isDown} /
 * {@code consumeClick} API for non-exempt bindings while Plusmatica captures input.
 *
 * <p>Intercepted methods:
 * <ul>
 *   <li>{@code method_1434} — {@code isDown()}.
 *   <li>{@code method_1436} — {@code consumeClick()}.
 * </ul>
 *
 * <p>Both fire only while {@link PlusmaticaState#isCapturingInput()} returns
 * {@code true} and no vanilla menu is open.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_304.class)
public abstract class PlusmaticaKeyMappingLockMixin {

    @Shadow
    private int field_1661;

    @Inject(method = "method_1434", at = @At("HEAD"), cancellable = true)
    private void plusmatica$lockIsDown(CallbackInfoReturnable<Boolean> cir) {
        if (plusmatica$isLocked()) {
            // setReturnValue cancels a cancellable callback by itself, so vanilla's body is
            // skipped without an explicit cancel().
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "method_1436", at = @At("HEAD"), cancellable = true)
    private void plusmatica$lockConsumeClick(CallbackInfoReturnable<Boolean> cir) {
        if (plusmatica$isLocked()) {
            // field_1661 is zeroed as well as returning false, so a later unlocked call starts
            // from 0 rather than from its value before the lock.
            field_1661 = 0;
            cir.setReturnValue(false);
        }
    }

    private boolean plusmatica$isLocked() {
        if (!PlusmaticaState.isCapturingInput()) {
            return false;
        }
        if (PlusmaticaKeybinds.isVanillaMenuOpen()) {
            return false;
        }

        // Casting through Object is how a mixin refers to its target instance. Exempt bindings
        // keep working during capture.
        class_304 self = (class_304) (Object) this;
        return !PlusmaticaKeybinds.isLockExempt(self);
    }
}
