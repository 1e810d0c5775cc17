/*
 * Follows an area scan from the overlay to a saved .litematic file and the chat line announcing
 * it, then reads the file back inside the game to count its blocks and entities. Both tests share
 * one box with two stone blocks and a pig. They differ only in how the name screen is used: one
 * keeps the automatic name, the other hits a taken name and turns off entities.
 */
package org.prinezo.plusmatica.client.areascan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.util.FileType;
import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;
import org.prinezo.plusmatica.client.GameSession;

/** Area scan from the overlay to a saved schematic and its chat notice; the name screen's rules. */
class AreaScanTest {

    /** "file blocks entities" for each readable schematic in the schematics folder, inside the game. */
    static final class Saved implements Callable<List<String>> {
        @Override
        public List<String> call() throws Exception {
            Path dir = FabricLoader.getInstance().getGameDir().resolve("schematics");
            try (Stream<Path> files = Files.list(dir)) {
                // Files that fail to load come back null and are filtered out; the list is sorted
                // so the order doesn't depend on the directory listing.
                return files.map(f -> LitematicaSchematic.createFromFile(dir, f.getFileName().toString(), FileType.LITEMATICA_SCHEMATIC))
                        .filter(s -> s != null).map(s -> s.getFile().getFileName() + " " + s.getMetadata().getTotalBlocks() + " "
                                + s.getEntityListForRegion("Main").size()).sorted().toList();
            }
        }
    }

    private static GameSession boxWithTwoBlocksAndAPig() {
        GameSession game = GameSession.start();
        game.run("join", "tick", "block 4 63 2 minecraft:stone", "block 5 64 5 minecraft:stone", "entity minecraft:pig 4 64 4", "key g");
        game.click("Area scan");
        // Corners (5,64,6) and (3,63,3), then one scroll back pushes the box a block toward -Z.
        game.run("look 5 64 6", "click 0", "look 3 63 3", "click 0", "scroll -1", "key enter");
        return game;
    }

    @Test
    void confirmedBoxIsSavedUnderTheAutomaticName() {
        GameSession game = boxWithTwoBlocksAndAPig();
        assertTrue(game.screen().stream().anyMatch(l -> l.endsWith(" Scan 3×2×4")));
        // Ten ticks give the save time to finish before the returned output is checked.
        List<String> saved = game.run("key enter", "tick 10");
        Path dir = game.dir.resolve("schematics").toAbsolutePath();
        assertEquals(List.of("[chat] [Plusmatica] Saved scan Scan 3×2×4 [import] [open folder] <run_command /plusmatica_import "
                + dir.resolve("Scan 3×2×4.litematic") + "> <open_file " + dir + ">"), saved);
        assertEquals(List.of("Scan 3×2×4.litematic 2 1"), game.inGame(Saved.class));
    }

    @Test
    void takenNameIsRefusedAndEntitiesCanBeLeftOut() throws Exception {
        GameSession game = boxWithTwoBlocksAndAPig();
        Files.createDirectories(game.dir.resolve("schematics"));
        // An empty file is enough to take the name: typing "castle" is refused even though it
        // differs from this file's name only in case. The empty file also fails to load, which is
        // why Saved lists only castle2.
        Files.writeString(game.dir.resolve("schematics/Castle.litematic"), "");
        game.run("type castle", "key enter");
        assertTrue(game.screen().stream().anyMatch(l -> l.endsWith(" A schematic with this name already exists")));
        game.run("type 2");
        // Clicking the checkbox turns entities off, so the saved schematic holds the two blocks
        // but no pig.
        game.click("Include entities");
        List<String> saved = game.run("key enter", "tick 10");
        assertTrue(saved.get(0).startsWith("[chat] [Plusmatica] Saved scan castle2 [import]"), saved.toString());
        assertEquals(List.of("castle2.litematic 2 0"), game.inGame(Saved.class));
    }
}
