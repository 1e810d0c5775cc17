/*
 * Exercises importing a .litematic file through the chat command and through the overlay's file
 * dialog. Two Callables run on the game side through inGame. Castle writes a one-block schematic
 * and returns its absolute path, and Placements reads back the name and origin of each placement
 * Litematica holds. The tests compare that list after each step, and building detects that an
 * import started from the hud line the build mode shows.
 */
package org.prinezo.plusmatica.client.notify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.selection.AreaSelection;
import fi.dy.masa.litematica.selection.Box;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;
import org.prinezo.plusmatica.client.GameSession;

/** Importing a schematic file by /plusmatica_import and from the overlay's file dialog. */
class ImportTest {

    /** Writes schematics/castle.litematic (one stone block) inside the game; returns its path. */
    static final class Castle implements Callable<String> {
        @Override
        public String call() {
            AreaSelection area = new AreaSelection();
            // The sub-region runs from field_10980 to (1, 0, 2) and is named Main, so it can be
            // looked up by that name two lines below.
            area.addSubRegionBox(new Box(class_2338.field_10980, new class_2338(1, 0, 2), "Main"), true);
            LitematicaSchematic schematic = LitematicaSchematic.createEmptySchematic(area, "test");
            // Only cell 0 0 0 is set to stone, which gives the single stone block the tests
            // import.
            schematic.getSubRegionContainer("Main").set(0, 0, 0,
                    class_7923.field_41175.method_63535(class_2960.method_60655("minecraft", "stone")).method_9564());
            Path dir = FabricLoader.getInstance().getGameDir().resolve("schematics");
            schematic.writeToFile(dir, "castle.litematic", true);
            // The path is returned absolute, so the chat command built from it does not depend on
            // the working directory.
            return dir.resolve("castle.litematic").toAbsolutePath().toString();
        }
    }

    /** "name x y z" of each placement Litematica holds, inside the game. */
    static final class Placements implements Callable<List<String>> {
        @Override
        public List<String> call() {
            // Name and origin components are joined with spaces, giving strings such as "castle 10
            // 64 -3" that the tests compare directly.
            return DataManager.getSchematicPlacementManager().getAllSchematicsPlacements().stream().map(p -> p.getName() + " "
                    + p.getOrigin().method_10263() + " " + p.getOrigin().method_10264() + " " + p.getOrigin().method_10260()).toList();
        }
    }

    private static boolean building(GameSession game) {
        return game.run("hud").stream().anyMatch(l -> l.endsWith(" Imported schematic"));
    }

    @Test
    void importCommandPlacesTheFileAtThePlayerAndStartsBuilding() throws Exception {
        GameSession game = GameSession.start();
        // The player stands at 10 64 -3, so an import placed at the player shows that origin in
        // Placements.
        game.run("join", "tick", "player 10 64 -3");
        String castle = game.inGame(Castle.class);
        // A folder is no file; an unreadable file is taken but places nothing.
        assertEquals(List.of("[chat] File not found"), game.run("chat /plusmatica_import " + game.dir.resolve("schematics")));
        Files.writeString(game.dir.resolve("broken.litematic"), "");
        assertEquals(List.of(), game.run("chat /plusmatica_import " + game.dir.resolve("broken.litematic").toAbsolutePath()));
        // No placement exists yet: neither the folder nor the empty file added one.
        assertEquals(List.of(), game.inGame(Placements.class));
        game.run("chat /plusmatica_import " + castle);
        assertTrue(building(game));
        assertEquals(List.of("castle 10 64 -3"), game.inGame(Placements.class));
    }

    @Test
    void overlayImportTakesTheDialogsFileOrReportsNoDialog() throws Exception {
        GameSession game = GameSession.start();
        game.run("join", "tick", "player 10 64 -3");
        String castle = game.inGame(Castle.class);
        GameSession.answerDialog(Path.of(castle));
        game.run("key g");
        game.click("Import schematic");
        // The dialog answers on a worker thread; each frame polls it.
        for (int i = 0; i < 200 && !building(game); i++) {
            // The loop runs at most 200 rounds of 20 ms plus a tick, about four seconds, and stops
            // as soon as the build-mode line appears.
            Thread.sleep(20);
            game.run("tick");
        }
        // The overlay has closed once the imported file is being built.
        assertEquals(List.of("[screen] none"), game.screen());
        assertEquals(List.of("castle 10 64 -3"), game.inGame(Placements.class));
        // Without a native dialog (as on macOS) the overlay says so on the action bar.
        game.run("key escape", "key g");
        // os.name is swapped for a Mac value and restored in finally, so later tests in the same
        // JVM see the real value even if the assertion fails.
        String os = System.getProperty("os.name");
        System.setProperty("os.name", "Mac OS X");
        try {
            assertTrue(game.click("Import schematic").contains("[action bar] No file dialog available"));
        } finally {
            System.setProperty("os.name", os);
        }
    }
}
