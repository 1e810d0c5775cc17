package org.prinezo.plusmatica.client.interaction;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_310;

import org.prinezo.plusmatica.client.PlusmaticaKeybinds;
import org.prinezo.plusmatica.client.areascan.AreaScanController;
import org.prinezo.plusmatica.client.build.BuildModeController;
import org.prinezo.plusmatica.client.state.PlusmaticaMode;
import org.prinezo.plusmatica.client.state.PlusmaticaState;

/**
 * Resolves use-item (right-click style) interactions while Plusmatica captures input.
 *
 * <p>Behaviour depends on the current {@link PlusmaticaMode}:
 * <ul>
 *   <li>{@link PlusmaticaMode#AREA_SELECT} — sets a corner via {@link AreaScanController}.</li>
 *   <li>Any other mode — anchors the ghost via {@link BuildModeController} when a
 *       generator state is present.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class StickInteractionHandler {

    private StickInteractionHandler() {}

    /**
     * Resolve a use-item action and return the appropriate {@link class_1269} result.
     *
     * @param player the local player performing the action
     * @param hand   the hand used for the action
     * @param onPress {@code true} on button press, {@code false} on release
     * @return a consuming result when input is captured, otherwise a pass result
     */
    public static class_1269 resolve(class_1657 player, class_1268 hand, boolean onPress) {
        PlusmaticaMode mode = PlusmaticaState.getMode();

        // When not capturing, this returns field_5811, the pass result, so the use-item action
        // falls through to normal handling.
        if (!PlusmaticaState.isCapturingInput()) {
            return class_1269.field_5811;
        }

        // An open vanilla menu overrides capture, and the action passes through even while
        // capturing.
        if (PlusmaticaKeybinds.isVanillaMenuOpen()) {
            return class_1269.field_5811;
        }

        // Release is consumed but does nothing, so each click acts once. Outside AREA_SELECT with
        // no generator state, the press is still consumed.
        if (onPress) {
            if (mode == PlusmaticaMode.AREA_SELECT) {
                AreaScanController.setCorner(class_310.method_1551());
            } else if (BuildModeController.hasGeneratorState()) {
                BuildModeController.setAnchor();
            }
        }

        return class_1269.field_5814;
    }
}
