// Stand-in for Litematica's SchematicPlacementManager.
package fi.dy.masa.litematica.schematic.placement;

import java.util.ArrayList;
import java.util.List;

import fi.dy.masa.litematica.schematic.LitematicaSchematic;

public class SchematicPlacementManager {
    private final List<SchematicPlacement> placements = new ArrayList<>();
    /** Whether the schematics are rendered. */
    public boolean renderingEnabled = true;

    /**
     * printMessages is ignored here, unlike Litematica, which then shows a chat message about the
     * placement.
     */
    public void addSchematicPlacement(SchematicPlacement placement, boolean printMessages) {
        if (!placements.contains(placement)) placements.add(placement);
    }

    public boolean removeSchematicPlacement(SchematicPlacement placement) { return placements.remove(placement); }

    public List<SchematicPlacement> getAllSchematicsPlacements() { return new ArrayList<>(placements); }

    public List<SchematicPlacement> getAllPlacementsOfSchematic(LitematicaSchematic schematic) {
        return placements.stream().filter(p -> p.getSchematic() == schematic).toList();
    }

    public void onToggleMainRendering(boolean enabled) { renderingEnabled = enabled; }

    public void clear() { placements.clear(); }
}
