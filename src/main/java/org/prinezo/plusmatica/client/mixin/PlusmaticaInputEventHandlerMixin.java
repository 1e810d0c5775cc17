package org.prinezo.plusmatica.client.mixin;

import fi.dy.masa.malilib.event.InputEventHandler;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.prinezo.plusmatica.client.PlusmaticaKeybinds;
import org.prinezo.plusmatica.client.areascan.AreaScanController;
import org.prinezo.plusmatica.client.build.BuildModeController;
import org.prinezo.plusmatica.client.interaction.StickInteractionHandler;
import org.prinezo.plusmatica.client.state.PlusmaticaMode;
import org.prinezo.plusmatica.client.state.PlusmaticaState;
import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin into MaLiLib's {@link InputEventHandler} that consumes mouse clicks, mouse-wheel
 * events and keybind checks while Plusmatica captures input.
 */
@Environment(EnvType.CLIENT)
@Mixin(InputEventHandler.class)
public abstract class PlusmaticaInputEventHandlerMixin {

    /**
     * Intercept mouse button presses / releases so they drive Plusmatica's
     * anchor and corner handling instead of falling through.
     */
    @Inject(method = "onMouseClick", at = @At("HEAD"), cancellable = true)
    private void plusmatica$interceptClick(final class_11909 click, final int action,
                                           final class_310 mc,
                                           final CallbackInfoReturnable<Boolean> cir) {
        // With no local player the click is left to MaLiLib untouched, in every mode.
        if (mc.field_1724 == null) {
            return;
        }

        // The right button goes to StickInteractionHandler, which applies its own capture and menu
        // checks. Only a field_5814 result consumes the event.
        if (click.method_74228() == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            class_1268 hand = class_1268.field_5808;
            // Only GLFW_PRESS counts as a press. Any other action value is passed as a release.
            final class_1269 result = StickInteractionHandler.resolve(mc.field_1724, hand, action == GLFW.GLFW_PRESS);
            if (result == class_1269.field_5814) {
                cir.setReturnValue(true);
                cir.cancel();
            }
            return;
        }

        // Buttons other than left and right are never consumed.
        if (click.method_74228() != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return;
        }

        final PlusmaticaMode mode = PlusmaticaState.getMode();
        boolean isGameKeyCapturing = PlusmaticaState.isCapturingInput();
        boolean inVanillaMenu = PlusmaticaKeybinds.isVanillaMenuOpen();

        if (!isGameKeyCapturing || inVanillaMenu) {
            return;
        }

        // Act on press only; both press and release are consumed.
        if (action == GLFW.GLFW_PRESS) {
            // Unlike the right-button path, anchoring here requires BUILDING mode. Other modes
            // consume the click without acting.
            if (mode == PlusmaticaMode.BUILDING && BuildModeController.hasGeneratorState()) {
                BuildModeController.setAnchor();
            } else if (mode == PlusmaticaMode.AREA_SELECT) {
                AreaScanController.setCorner(mc);
            }
        }

        cir.setReturnValue(true);
        cir.cancel();
    }

    @Inject(method = "onMouseScroll", at = @At("HEAD"), cancellable = true)
    private void plusmatica$interceptScroll(
            final double mouseX, final double mouseY, final double xOffset, final double yOffset,
            final class_310 mc,
            final CallbackInfoReturnable<Boolean> cir
    ) {
        final PlusmaticaMode mode = PlusmaticaState.getMode();

        boolean isGameKeyCapturing = PlusmaticaState.isCapturingInput();
        boolean inVanillaMenu = PlusmaticaKeybinds.isVanillaMenuOpen();

        // These guards run before the zero-offset check, so a scroll is never consumed while not
        // capturing or while a vanilla menu is open.
        if (!isGameKeyCapturing || inVanillaMenu) {
            return;
        }

        if (yOffset == 0.0 || mc.field_1724 == null) {
            // Nothing to apply, but the event is still consumed.
            cir.setReturnValue(true);
            cir.cancel();
            return;
        }

        // Any yOffset is reduced to a unit step: 3.0 gives +1 and -0.5 gives -1.
        if (mode == PlusmaticaMode.AREA_SELECT) {
            // Ctrl resizes the box. Without Ctrl the box is pushed.
            if (isControlDown(mc)) {
                AreaScanController.resizeBox(mc, yOffset > 0 ? 1 : -1);
            } else {
                AreaScanController.pushBox(mc, yOffset > 0 ? 1 : -1, mc.field_1724.method_5715());
            }
            cir.setReturnValue(true);
            cir.cancel();
            return;
        }

        // Ctrl with a generator state resizes the ghost, with Alt as a flag. Ctrl+Alt with no
        // generator state moves nothing, but the scroll is still consumed.
        if (isControlDown(mc)) {
            if (BuildModeController.hasGeneratorState()) {
                BuildModeController.resizeGhost(mc, yOffset > 0 ? 1 : -1, isAltDown(mc));
            } else if (!isAltDown(mc)) {
                BuildModeController.pushGhost(mc, yOffset > 0 ? 1 : -1, mc.field_1724.method_5715(), true);
            }
        } else {
            BuildModeController.pushGhost(mc, yOffset > 0 ? 1 : -1, mc.field_1724.method_5715(), false);
        }
        cir.setReturnValue(true);
        cir.cancel();
    }

    /**
     * While capturing, every key reports no keybind change to MaLiLib. Otherwise MaLiLib runs
     * normally.
     */
    @Inject(method = "checkKeyBindsForChanges", at = @At("HEAD"), cancellable = true)
    private void plusmatica$interceptKeyBindsCheck(
            final int key,
            final CallbackInfoReturnable<Boolean> cir
    ) {
        if (PlusmaticaState.isCapturingInput()) {
            cir.setReturnValue(false);
            cir.cancel();
        }
    }

    /**
     * Returns {@code true} when left or right CTRL is held.
     */
    private static boolean isControlDown(final class_310 mc) {
        return class_3675.method_15987(mc.method_22683(), GLFW.GLFW_KEY_LEFT_CONTROL)
                || class_3675.method_15987(mc.method_22683(), GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    /**
     * Returns {@code true} when left or right ALT is held.
     */
    private static boolean isAltDown(final class_310 mc) {
        return class_3675.method_15987(mc.method_22683(), GLFW.GLFW_KEY_LEFT_ALT)
                || class_3675.method_15987(mc.method_22683(), GLFW.GLFW_KEY_RIGHT_ALT);
    }
}
