/*
 * Keeps, per placement UUID, a map from block to the list of positioned states backed up for that
 * block, all in one static map. record stores the backup, remove hands it back, isDeactivated
 * tests for it, and forget clears a whole placement.
 */
package org.prinezo.plusmatica.client.build;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2248;

import org.prinezo.plusmatica.client.adapter.LitematicaAdapter;

@Environment(EnvType.CLIENT)
public final class DeactivatedMaterialRegistry {

    private static final Map<UUID, Map<class_2248, List<LitematicaAdapter.PositionedState>>> DEACTIVATED = new HashMap<>();

    private DeactivatedMaterialRegistry() {}

    public static void record(UUID placementId, class_2248 block, List<LitematicaAdapter.PositionedState> backup) {
        // A null id or block is ignored. Recording the same block again replaces the earlier
        // backup.
        if (placementId == null || block == null) return;
        DEACTIVATED.computeIfAbsent(placementId, id -> new HashMap<>()).put(block, backup);
    }

    public static List<LitematicaAdapter.PositionedState> remove(UUID placementId, class_2248 block) {
        Map<class_2248, List<LitematicaAdapter.PositionedState>> forPlacement = DEACTIVATED.get(placementId);
        if (forPlacement == null) return null;
        List<LitematicaAdapter.PositionedState> backup = forPlacement.remove(block);
        // Pruning the placement once its last block is removed leaves no empty inner map behind.
        if (forPlacement.isEmpty()) DEACTIVATED.remove(placementId);
        return backup;
    }

    public static boolean isDeactivated(UUID placementId, class_2248 block) {
        Map<class_2248, List<LitematicaAdapter.PositionedState>> forPlacement = DEACTIVATED.get(placementId);
        return forPlacement != null && forPlacement.containsKey(block);
    }

    public static Map<class_2248, List<LitematicaAdapter.PositionedState>> entriesFor(UUID placementId) {
        Map<class_2248, List<LitematicaAdapter.PositionedState>> forPlacement = DEACTIVATED.get(placementId);
        // The live inner map is returned, so changes made through it change the registry. An
        // unknown id gets an immutable empty map.
        return forPlacement == null ? Collections.emptyMap() : forPlacement;
    }

    public static void forget(UUID placementId) {
        DEACTIVATED.remove(placementId);
    }
}
