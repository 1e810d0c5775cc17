/*
 * Maps placement UUIDs to the GeneratedShapeParams they were built from, in one static HashMap.
 * record replaces any earlier entry, get returns just the shape, and forget drops the entry.
 */
package org.prinezo.plusmatica.client.build;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class GeneratedShapeRegistry {

    private static final Map<UUID, GeneratedShapeParams> PARAMS = new HashMap<>();

    private GeneratedShapeRegistry() {}

    public static void record(UUID placementId, GeneratedShapeParams params) {
        // Null input is ignored, so get and getParams return null only for a null or unknown id.
        if (placementId == null || params == null) return;
        PARAMS.put(placementId, params);
    }

    public static BuildShape get(UUID placementId) {
        GeneratedShapeParams params = getParams(placementId);
        return params == null ? null : params.shape();
    }

    public static GeneratedShapeParams getParams(UUID placementId) {
        return placementId == null ? null : PARAMS.get(placementId);
    }

    public static void forget(UUID placementId) {
        PARAMS.remove(placementId);
    }
}
