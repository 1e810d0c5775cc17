/*
 * Drives the adapter's ghost placement and block edits inside the game, then reads the results
 * back through Litematica's placement manager and schematic holder. The cells helper flattens a
 * placement into world positions, and Edits and BuildModeControllerTest both compare against it.
 * Ghost is one long ordered scenario: start, update, turn, mirror, persist, finish, adopt, cancel.
 * Each step depends on the state the previous one left, so steps can't be reordered or run alone.
 */
package org.prinezo.plusmatica.client.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.data.SchematicHolder;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2415;
import net.minecraft.class_2680;
import net.minecraft.class_2741;

import org.junit.jupiter.api.Test;
import org.prinezo.plusmatica.client.GameSession;
import org.prinezo.plusmatica.client.build.BuildShape;
import org.prinezo.plusmatica.client.build.GeneratedShapeParams;
import org.prinezo.plusmatica.client.shape.Axis;

/** The ghost's life in Litematica and the block edits on a placement, run inside the game. */
public class LitematicaAdapterTest {

    /** A placement's blocks by world position. */
    public static Map<class_2338, class_2680> cells(SchematicPlacement placement) {
        // Walks every cell of every region and maps it through placement.toWorld. Cells for which
        // method_26215 returns true are skipped. If two regions map to the same world position,
        // the region iterated later overwrites the earlier one.
        Map<class_2338, class_2680> out = new HashMap<>();
        var schematic = placement.getSchematic();
        for (String region : schematic.getAreas().keySet()) {
            var container = schematic.getSubRegionContainer(region);
            var size = container.getSize();
            for (int x = 0; x < size.method_10263(); x++) {
                for (int y = 0; y < size.method_10264(); y++) {
                    for (int z = 0; z < size.method_10260(); z++) {
                        if (!container.get(x, y, z).method_26215()) out.put(placement.toWorld(region, x, y, z), container.get(x, y, z));
                    }
                }
            }
        }
        return out;
    }

    static List<SchematicPlacement> placements() {
        return DataManager.getSchematicPlacementManager().getAllSchematicsPlacements();
    }

    static final class Ghost implements Callable<Void> {
        @Override
        public Void call() {
            // This list is read once, before the ghost exists, and compared after each change, so
            // those checks rely on it reflecting later additions and removals.
            var schematics = SchematicHolder.getInstance().getAllSchematics();
            class_2680 stone = class_2246.STONE.method_9564(), dirt = class_2246.DIRT.method_9564();
            // The block offsets span 3..7, 0..2 and 1..4. That gives a region of 5×3×4 whose
            // corner lands at (100,64,100) + (3,0,1) = (103,64,101). The dirt at offset (7,2,1)
            // therefore ends up at (107,66,101).
            LitematicaAdapter.startGhostPlacement(Map.of(new class_2338(3, 0, 1), stone, new class_2338(7, 2, 1), dirt,
                    new class_2338(5, 1, 4), stone), new class_2338(100, 64, 100));
            SchematicPlacement first = placements().get(0);
            // The region is cut to the blocks' bounds and placed at the origin plus their low corner.
            assertEquals(new class_2338(103, 64, 101), LitematicaAdapter.getGhostOrigin());
            var size = first.getSchematic().getSubRegionContainer("Main").getSize();
            assertEquals(List.of(5, 3, 4), List.of(size.method_10263(), size.method_10264(), size.method_10260()));
            assertEquals(Map.of(new class_2338(103, 64, 101), stone, new class_2338(107, 66, 101), dirt, new class_2338(105, 65, 104), stone),
                    cells(first));
            assertEquals(List.of(first.getSchematic()), schematics);

            // An update replaces the ghost and its schematic.
            LitematicaAdapter.updateGhostBlocks(Map.of(new class_2338(-1, -1, -1), stone), new class_2338(0, 64, 0));
            SchematicPlacement second = placements().get(0);
            assertEquals(List.of(second), placements());
            assertEquals(List.of(second.getSchematic()), schematics);
            assertEquals(Map.of(new class_2338(-1, 63, -1), stone), cells(second));

            // Rotation cycles through the four quarter turns; a mirror toggles, another replaces it.
            List<Integer> degrees = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                LitematicaAdapter.rotateGhostPlacement();
                degrees.add(LitematicaAdapter.getGhostRotationDegrees());
            }
            assertEquals(List.of(90, 180, 270, 0), degrees);
            List<class_2415> mirrors = new ArrayList<>();
            // Applying field_11301 twice in a row gives field_11302 on the second call, so the
            // same mirror toggles off. Applying field_11300 after field_11301 replaces it
            // outright.
            for (class_2415 m : List.of(class_2415.field_11301, class_2415.field_11301, class_2415.field_11301, class_2415.field_11300)) {
                LitematicaAdapter.mirrorGhostPlacementTowardsLook(m);
                mirrors.add(second.getMirror());
            }
            assertEquals(List.of(class_2415.field_11301, class_2415.field_11302, class_2415.field_11301, class_2415.field_11300), mirrors);

            // Saving the ghost to a file keeps its turn, mirror and name on the file-backed copy.
            LitematicaAdapter.rotateGhostPlacement();
            LitematicaAdapter.setGhostPlacementName("Tower");
            LitematicaAdapter.persistGeneratedGhostToFile(new GeneratedShapeParams(BuildShape.BOX, class_2338.field_10980,
                    class_2338.field_10980, new int[3][2], new int[3][2], Set.of(), 0, true, 0, true, Axis.Y, false, stone));
            // Read again because persisting swaps in a new placement, and the old reference no
            // longer matches the list.
            second = placements().get(0);
            assertEquals(List.of(new class_2338(-1, 63, -1), 90, class_2415.field_11300, "Tower"),
                    List.of(second.getOrigin(), LitematicaAdapter.getGhostRotationDegrees(), second.getMirror(), second.getName()));

            // Finishing lets go of the ghost but leaves it placed, out of reach of a cancel.
            LitematicaAdapter.finishGhostPlacement();
            // Cancelling after finishing must leave the placement in place, and an update with no
            // ghost must not start a new one.
            LitematicaAdapter.cancelGhostPlacement();
            LitematicaAdapter.updateGhostBlocks(Map.of(), new class_2338(0, 64, 0));
            assertFalse(LitematicaAdapter.hasGhost());
            assertEquals(List.of(second), placements());

            // An adopted placement is the ghost now: cancelling removes it with its schematic.
            LitematicaAdapter.adoptExistingPlacementAsGhost(second);
            assertEquals(second.getHashId(), LitematicaAdapter.getGhostPlacementId());
            LitematicaAdapter.cancelGhostPlacement();
            assertEquals(List.of(), placements());
            assertEquals(List.of(), schematics);
            return null;
        }
    }

    static final class Edits implements Callable<Void> {
        @Override
        public Void call() {
            class_2680 stone = class_2246.STONE.method_9564();
            class_2680 chest = class_2246.CHEST.method_9564();
            class_2680 wetChest = chest.method_11657(class_2741.field_12508, true);
            // Two of the five cells hold chest states that differ by one property, so the summary
            // can show how different states of one block are grouped.
            LitematicaAdapter.startGhostPlacement(Map.of(new class_2338(0, 0, 0), stone, new class_2338(1, 0, 0), stone,
                    new class_2338(2, 0, 0), stone, new class_2338(0, 1, 0), wetChest, new class_2338(2, 1, 0), chest), class_2338.field_10980);
            SchematicPlacement placement = placements().get(0);
            Map<class_2338, class_2680> original = cells(placement);
            // Rebuild count before any edit, so the edits can be counted exactly. Reading the
            // summaries must add no rebuilds.
            int rebuilds = placement.rebuilds;

            // States of one block count together under its default state; the main material is the commonest state.
            LitematicaAdapter.PlacementSummary summary = LitematicaAdapter.summarizePlacement(placement);
            assertEquals(5, summary.totalBlocks());
            assertEquals(stone, summary.mainMaterial());
            // Sorted with the largest count first: 3 stone, then both chest states counted as 2
            // under the default chest state.
            assertEquals(List.of(new LitematicaAdapter.MaterialEntry(stone, 3), new LitematicaAdapter.MaterialEntry(chest, 2)),
                    summary.materials());

            // The returned list records what was replaced, so restoreBlockType can put back the
            // exact original states.
            var replaced = LitematicaAdapter.replaceBlockType(placement, class_2246.STONE, class_2246.DIRT);
            assertEquals(List.of(class_2246.DIRT.method_9564(), chest), LitematicaAdapter.summarizePlacement(placement).materials().stream()
                    .map(LitematicaAdapter.MaterialEntry::state).toList());
            LitematicaAdapter.restoreBlockType(placement, replaced);
            assertEquals(original, cells(placement));

            // Clearing by block type catches both chest states, leaving 5 - 2 = 3 blocks.
            var cleared = LitematicaAdapter.collectAndClearBlockType(placement, class_2246.CHEST);
            assertEquals(2, cleared.size());
            assertEquals(Set.of(wetChest, chest), cleared.stream().map(LitematicaAdapter.PositionedState::state).collect(Collectors.toSet()));
            assertEquals(3, LitematicaAdapter.summarizePlacement(placement).totalBlocks());
            LitematicaAdapter.restoreBlockType(placement, cleared);
            assertEquals(original, cells(placement));
            // Every edit rebuilds the placement so it shows.
            assertEquals(rebuilds + 4, placement.rebuilds);
            return null;
        }
    }

    @Test
    void theGhostIsSizedPlacedReplacedTurnedAndRemovedWithItsSchematic() {
        GameSession game = GameSession.start();
        // Joining and one tick come first so the calls in inGame run with a world loaded.
        game.run("join", "tick");
        game.inGame(Ghost.class);
    }

    @Test
    void blockEditsCountReplaceClearAndRestoreTheExactStates() {
        GameSession game = GameSession.start();
        game.run("join", "tick");
        game.inGame(Edits.class);
    }
}
