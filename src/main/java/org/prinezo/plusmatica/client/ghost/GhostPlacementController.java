package org.prinezo.plusmatica.client.ghost;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.prinezo.plusmatica.client.adapter.LitematicaAdapter;
import org.prinezo.plusmatica.client.state.PlusmaticaMode;
import org.prinezo.plusmatica.client.state.PlusmaticaState;

/**
 * Controller for starting, fixating, and canceling Litematica ghost placement from
 * the Building mode.
 */
@Environment(EnvType.CLIENT)
public final class GhostPlacementController {

    private GhostPlacementController() {}

    /**
     * Both start methods only switch to BUILDING mode and are identical.
     */
    public static void startEditing() {
        PlusmaticaState.setMode(PlusmaticaMode.BUILDING);
    }

    public static void startEditingImported() {
        PlusmaticaState.setMode(PlusmaticaMode.BUILDING);
    }

    /** Commit the ghost currently being placed. Does not cancel. */
    public static void finish() {
        // The mode drops to NONE only after the adapter call returns, so a throwing commit leaves
        // the mode at BUILDING.
        LitematicaAdapter.finishGhostPlacement();
        PlusmaticaState.setMode(PlusmaticaMode.NONE);
    }

    /** Alias for {@link #finish()}. */
    public static void fixate() {
        finish();
    }

    /** Cancel the current ghost placement without committing. */
    public static void cancel() {
        LitematicaAdapter.cancelGhostPlacement();
        PlusmaticaState.setMode(PlusmaticaMode.NONE);
    }
}
