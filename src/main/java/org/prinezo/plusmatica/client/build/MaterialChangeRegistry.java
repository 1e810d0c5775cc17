/*
 * Remembers, per placement UUID, the first recorded state of each schematic position, and
 * separately the first recorded generated material. Later records for the same key are ignored, so
 * repeated edits keep the first value. removeAll and removeOriginalGeneratedMaterial return these
 * values and clear them, while forget discards both.
 */
package org.prinezo.plusmatica.client.build;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2680;

import org.prinezo.plusmatica.client.adapter.LitematicaAdapter;

@Environment(EnvType.CLIENT)
public final class MaterialChangeRegistry {

    @Environment(EnvType.CLIENT)
    private record PositionKey(String regionName, int x, int y, int z) {}

    private static final Map<UUID, Map<PositionKey, LitematicaAdapter.PositionedState>> ORIGINALS = new HashMap<>();
    private static final Map<UUID, class_2680> ORIGINAL_GENERATED_MATERIAL = new HashMap<>();

    private MaterialChangeRegistry() {}

    public static void recordIfAbsent(UUID placementId, LitematicaAdapter.PositionedState original) {
        if (placementId == null) return;
        // original must be non-null, because its fields are read to build the key.
        PositionKey key = new PositionKey(original.regionName(), original.x(), original.y(), original.z());
        ORIGINALS.computeIfAbsent(placementId, id -> new HashMap<>()).putIfAbsent(key, original);
    }

    public static void recordOriginalGeneratedMaterialIfAbsent(UUID placementId, class_2680 original) {
        if (placementId == null) return;
        ORIGINAL_GENERATED_MATERIAL.putIfAbsent(placementId, original);
    }

    public static boolean hasChanges(UUID placementId) {
        Map<PositionKey, LitematicaAdapter.PositionedState> forPlacement = ORIGINALS.get(placementId);
        return forPlacement != null && !forPlacement.isEmpty();
    }

    public static List<LitematicaAdapter.PositionedState> removeAll(UUID placementId) {
        Map<PositionKey, LitematicaAdapter.PositionedState> forPlacement = ORIGINALS.remove(placementId);
        // An unknown placement yields an empty list rather than null, and callers get an immutable
        // copy.
        return forPlacement == null ? List.of() : List.copyOf(forPlacement.values());
    }

    public static class_2680 removeOriginalGeneratedMaterial(UUID placementId) {
        return ORIGINAL_GENERATED_MATERIAL.remove(placementId);
    }

    public static void forget(UUID placementId) {
        ORIGINALS.remove(placementId);
        ORIGINAL_GENERATED_MATERIAL.remove(placementId);
    }
}
