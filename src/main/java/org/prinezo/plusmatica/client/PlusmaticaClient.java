package org.prinezo.plusmatica.client;

import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.malilib.util.LayerMode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_638;

import org.prinezo.plusmatica.client.adapter.LitematicaAdapter;
import org.prinezo.plusmatica.client.areascan.AreaScanController;
import org.prinezo.plusmatica.client.areascan.AreaScanHudElement;
import org.prinezo.plusmatica.client.areascan.AreaScanPreviewRenderer;
import org.prinezo.plusmatica.client.build.BuildModeController;
import org.prinezo.plusmatica.client.build.GeneratedShapeParams;
import org.prinezo.plusmatica.client.build.GeneratedShapeRegistry;
import org.prinezo.plusmatica.client.config.PlusmaticaConfig;
import org.prinezo.plusmatica.client.gui.PlusmaticaOverlayScreen;
import org.prinezo.plusmatica.client.gui.PlusmaticaSettingsScreen;
import org.prinezo.plusmatica.client.gui.SchematicMenuScreen;
import org.prinezo.plusmatica.client.hud.PlusmaticaHudElement;
import org.prinezo.plusmatica.client.notify.PlusmaticaImportCommand;
import org.prinezo.plusmatica.client.notify.PlusmaticaKeepStickMenuCommand;
import org.prinezo.plusmatica.client.notify.PlusmaticaNotifications;
import org.prinezo.plusmatica.client.render.PlacementPreviewRenderer;
import org.prinezo.plusmatica.client.state.PlusmaticaMode;
import org.prinezo.plusmatica.client.state.PlusmaticaState;

@Environment(EnvType.CLIENT)
public class PlusmaticaClient implements ClientModInitializer {

    /**
     * Namespace for the HUD element ids below and for the "key.plusmatica.<id>" binding names
     * built in PlusmaticaKeybinds.
     */
    public static final String MOD_ID = "plusmatica";

    /** Created only after the first-run defaults are applied, so a mid-apply crash retries on the next join. */
    private static final String FIRST_RUN_MARKER_FILE = "plusmatica_defaults_applied.txt";

    /** Whether the once-per-process first-run defaults check has run. */
    private boolean firstRunDefaultsChecked = false;

    /** Edge tracker for the overlay key. */
    private boolean overlayKeyWasDown = false;

    @Override
    public void onInitializeClient() {
        // Calling it loads PlusmaticaKeybinds, whose static fields register every binding, so the
        // tick handler below can poll them.
        PlusmaticaKeybinds.init();
        PlacementPreviewRenderer.register();
        AreaScanPreviewRenderer.register();
        PlusmaticaImportCommand.register();
        PlusmaticaKeepStickMenuCommand.register();

        // A world change (disconnect) drops the build session and area scan; the next
        // client tick re-attaches shape state to the placements Litematica loaded with the world.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Cleared so that the next world that loads always triggers a re-attach, whatever
            // object it is.
            reattachedLevel = null;
            resetWorldBoundState();
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Re-attach generated-shape state once per newly loaded world.
            if (client.field_1687 != null && client.field_1687 != reattachedLevel) {
                // The comparison is by identity, so any different field_1687 object counts as a
                // newly loaded world.
                reattachedLevel = client.field_1687;
                reattachGeneratedShapes();
            }
            // Once per process, after the world exists: apply first-run defaults, then force the
            // extra block overlay off and the layer axis to Y.
            if (!firstRunDefaultsChecked && client.field_1687 != null) {
                // Set before the calls, so if one of them throws it is not retried in this
                // process.
                firstRunDefaultsChecked = true;
                applyFirstRunDefaults();
                // Unlike the marker-gated defaults, these two are applied again on every process
                // start.
                LitematicaAdapter.forceExtraBlockOverlayOff();
                LitematicaAdapter.forceLayerAxisY();
            }
            // One-time: disable the Stick placement mode and unbind Litematica's main-menu hotkey,
            // then tell the player once.
            if (!PlusmaticaConfig.get().stickAndMenuFirstRunHandled && client.field_1687 != null) {
                // The flag is saved before any change is made, so this block runs at most once per
                // config, even if a later step throws.
                PlusmaticaConfig.get().stickAndMenuFirstRunHandled = true;
                PlusmaticaConfig.get().save();
                // Read before the unbind below, so the notice can still show the keys that were
                // bound.
                List<Integer> previousMenuKeys = LitematicaAdapter.hotkeyKeyCodes(LitematicaAdapter.LitematicaHotkey.OPEN_MAIN_MENU);
                LitematicaAdapter.setStickEnabled(false);
                LitematicaAdapter.unbindHotkey(LitematicaAdapter.LitematicaHotkey.OPEN_MAIN_MENU);
                PlusmaticaNotifications.stickAndMenuDisabled(previousMenuKeys);
            }
            // Overlay key: on the press edge, open the overlay if no screen is open, or close it if
            // it is the open screen. Polled off physical key state, not the pressed-click queue.
            boolean overlayKeyDown = PlusmaticaKeybinds.isPhysicallyDown(PlusmaticaKeybinds.OVERLAY);
            if (overlayKeyDown && !overlayKeyWasDown) {
                // If another screen is open, the press does nothing.
                if (client.field_1755 == null) {
                    client.method_1507(new PlusmaticaOverlayScreen());
                } else if (client.field_1755 instanceof PlusmaticaOverlayScreen overlay) {
                    overlay.method_25419();
                }
            }
            // Updated on every tick, so holding the key opens or closes the overlay only once.
            overlayKeyWasDown = overlayKeyDown;
            // These run only with no screen open. The else-if chain fires at most one action per
            // tick, in this priority order.
            if (client.field_1755 == null) {
                if (PlusmaticaKeybinds.SCHEMATICS_LIST.method_1436()) {
                    client.method_1507(new SchematicMenuScreen());
                } else if (PlusmaticaKeybinds.SETTINGS.method_1436()) {
                    client.method_1507(new PlusmaticaSettingsScreen());
                } else if (PlusmaticaKeybinds.TOGGLE_RENDERING.method_1436()) {
                    LitematicaAdapter.toggleGlobalRendering();
                } else if (PlusmaticaKeybinds.RELOAD.method_1436()) {
                    LitematicaAdapter.reloadAllPlacements();
                } else if (PlusmaticaKeybinds.MOVE_TO_PLAYER.method_1436()) {
                    if (AreaScanController.isActive()) {
                        AreaScanController.moveToPlayer(client);
                    } else {
                        // No area scan: move the active schematic to the player instead.
                        BuildModeController.moveActiveSchematicToPlayer(client);
                    }
                } else if (PlusmaticaKeybinds.AREA_SELECT.method_1436()) {
                    AreaScanController.enter();
                }
            }
            // Tick the active build session.
            BuildModeController.tick(client);
            // Tick Area Scan.
            AreaScanController.tick(client);
        });

        // Mode indicator, drawn after the vanilla hotbar.
        class_2960 modeIndicatorId = class_2960.method_60655(MOD_ID, "mode_indicator");
        HudElementRegistry.attachElementAfter(VanillaHudElements.HOTBAR, modeIndicatorId, new PlusmaticaHudElement());

        // Area-scan readout, also drawn after the vanilla hotbar.
        HudElementRegistry.attachElementAfter(VanillaHudElements.HOTBAR,
                class_2960.method_60655(MOD_ID, "area_select_indicator"),
                new AreaScanHudElement());

        // Hide the crosshair in MENU mode.
        HudElementRegistry.replaceElement(VanillaHudElements.CROSSHAIR, original -> (context, tickCounter) -> {
            // Wraps the vanilla crosshair, so outside MENU mode it renders unchanged.
            if (PlusmaticaState.getMode() != PlusmaticaMode.MENU) {
                original.render(context, tickCounter);
            }
        });
    }

    /** The world shape state was last re-attached for. {@code null} after a disconnect. */
    private class_638 reattachedLevel = null;

    /**
     * Drop any world-bound state when the player leaves a world: cancel the build session and
     * the area scan so a rejoin starts clean.
     */
    private static void resetWorldBoundState() {
        // Both run on every disconnect, whether or not a session or scan is active.
        BuildModeController.cancelToNone();
        AreaScanController.cancel();
    }

    /**
     * On a newly loaded world, rebuild the generated-shape registry from the shape params
     * embedded in the placements Litematica loaded.
     */
    private static void reattachGeneratedShapes() {
        // Uses Litematica's placement list as it stands on the first tick with the new world.
        for (SchematicPlacement placement : LitematicaAdapter.listPlacements()) {
            GeneratedShapeParams params = LitematicaAdapter.loadEmbeddedShapeParams(placement);
            // Placements without embedded shape params are skipped, and entries are keyed by
            // placement hash id.
            if (params != null) {
                GeneratedShapeRegistry.record(placement.getHashId(), params);
            }
        }
    }

    private void applyFirstRunDefaults() {
        // The marker lives in the Fabric config dir, and deleting it makes these defaults apply
        // again on the next run.
        Path marker = FabricLoader.getInstance().getConfigDir().resolve(FIRST_RUN_MARKER_FILE);
        if (Files.exists(marker)) {
            return;
        }
        // Layer Render Mode = Show All.
        LitematicaAdapter.setLayerMode(LayerMode.ALL);
        // Easy Place Protocol Version = Auto.
        LitematicaAdapter.setEasyPlaceProtocolAuto();
        // Mark only after applying, so a crash mid-apply retries next join.
        try {
            // createFile fails if the marker already exists or cannot be written. The failure is
            // swallowed, and if no file was made the defaults are applied again on the next
            // process start.
            Files.createFile(marker);
        } catch (IOException ignored) {
            // Non-fatal: defaults already applied for this process.
        }
    }
}
