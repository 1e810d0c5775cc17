/*
 * Checks the J key in three states: an area-scan box, an anchored build box and an imported
 * schematic's ghost. Positions reads, inside the game, the two scan corners, the build anchor and
 * the ghost origin, with "-" for any that is unset. Each step clears the earlier state, so exactly
 * one position set is filled per assertion.
 */
package org.prinezo.plusmatica.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import net.minecraft.class_2338;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.prinezo.plusmatica.client.adapter.LitematicaAdapter;
import org.prinezo.plusmatica.client.areascan.AreaScanController;
import org.prinezo.plusmatica.client.build.BuildModeController;

/** The move-to-player key (J) moves the area-scan box, else the active schematic. */
class MoveToPlayerKeyTest {

    /** Area-scan corners, build anchor and ghost origin, as "x y z" ("-" when unset). */
    static final class Positions implements Callable<List<String>> {
        /**
         * The anchor is read only while anchored, so an unanchored build shows "-".
         */
        @Override public List<String> call() {
            return Stream.of(AreaScanController.getCorner1(), AreaScanController.getCorner2(),
                    BuildModeController.isAnchored() ? BuildModeController.getAnchorPoint(class_310.method_1551()) : null,
                    LitematicaAdapter.getGhostOrigin()).map(p -> p == null ? "-"
                    : p.method_10263() + " " + p.method_10264() + " " + p.method_10260()).toList();
        }
    }

    @Test
    void movesAreaScanBoxElseActiveSchematicToWherePlayerAims() throws Exception {
        GameSession game = GameSession.start();
        game.run("join", "key g");
        game.click("Area scan");
        game.run("look 3 63 3", "click 1", "look 5 63 6", "click 1", "player 20.5 70 20.5 0 0", "look none", "key j");
        // The corners were 3 63 3 and 5 63 6; after J they are 20 71 25 and 22 71 28, so the box
        // keeps its 2,0,3 corner spread.
        assertEquals(List.of("20 71 25", "22 71 28", "-", "-"), game.inGame(Positions.class));

        game.run("key escape", "item minecraft:stone", "key g");
        game.click("Box");
        game.run("key enter", "look 3 63 3", "click 1", "player 40.5 70 40.5 0 0", "look none", "key j");
        // From a player at 40.5 70 40.5 with no aimed block, the anchor lands at 40 71 45, the
        // same offset as in the scan case.
        assertEquals(List.of("-", "-", "40 71 45", "-"), game.inGame(Positions.class));

        // Enter finishes the box and saves it under schematics/Plusmatica Generated, where the
        // next lines look for it.
        game.run("key enter");
        Path file;
        try (Stream<Path> files = Files.list(game.dir.resolve("schematics/Plusmatica Generated"))) {
            file = files.findFirst().orElseThrow();
        }
        game.run("chat /plusmatica_import " + file, "player 60.5 70 60.5 0 0", "look 61 65 62", "key j");
        // With a block aimed at, the ghost origin is set to exactly 61 65 62.
        assertEquals(List.of("-", "-", "-", "61 65 62"), game.inGame(Positions.class));
    }
}
