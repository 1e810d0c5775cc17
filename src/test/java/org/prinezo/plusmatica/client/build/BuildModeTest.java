/*
 * Drives a live game session through build mode with the Box, Cylinder and Line shapes, checking
 * the HUD size readout, the anchor read inside the game, and what confirming leaves on disk. Each
 * test starts from building(), which picks the shape in the overlay with stone in hand and aims at
 * 0 60 0, so the first in-world click anchors there. State and Saved run inside the game through
 * inGame, and readout cuts the HUD line down to its text.
 */
package org.prinezo.plusmatica.client.build;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import net.minecraft.class_2338;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.prinezo.plusmatica.client.GameSession;
import org.prinezo.plusmatica.client.adapter.LitematicaAdapter;
import org.prinezo.plusmatica.client.state.PlusmaticaState;

/** Build mode, from the first point to the saved placement. */
class BuildModeTest {

    /** The mode and the anchor (or the block the next click anchors at). */
    static final class State implements Callable<List<Object>> {
        @Override public List<Object> call() {
            class_2338 a = BuildModeController.getAnchorPoint(class_310.method_1551());
            // The anchor's three coordinates follow the mode name, so one list comparison checks
            // mode and position together.
            return List.of(PlusmaticaState.getMode().name(), a.method_10263(), a.method_10264(), a.method_10260());
        }
    }

    /** Name, shape and anchor embedded in the file of each placement Litematica holds. */
    static final class Saved implements Callable<List<String>> {
        @Override public List<String> call() {
            // Each placement becomes one string of name, shape and anchor height, so the confirm
            // test's "Box 1×1 h2 BOX 60" is the name "Box 1×1 h2", the shape BOX and the y of 60
            // aimed at by building().
            return LitematicaAdapter.listPlacements().stream().map(p -> LitematicaAdapter.getPlacementName(p) + " "
                    + LitematicaAdapter.loadEmbeddedShapeParams(p).shape() + " "
                    + LitematicaAdapter.loadEmbeddedShapeParams(p).anchorPoint().method_10264()).toList();
        }
    }

    /** Picks the shape in the overlay (optionally with start/end points), places it, aims at 0 60 0. */
    private static GameSession building(String shape, boolean startEnd) {
        GameSession game = GameSession.start();
        game.run("join", "item minecraft:stone", "player 0.5 64 0.5 0 90", "key g");
        game.click(shape);
        if (startEnd) game.click("Start/end");
        game.click("Place");
        // Aiming here makes the next in-world click anchor at y 60, which later checks such as 59
        // after a scroll rely on.
        game.run("look 0 60 0");
        return game;
    }

    private static String readout(GameSession game) {
        // Takes the first HUD line mentioning blocks, or an empty string when there is none, and
        // strips the two leading numbers before the text, leaving e.g. "X 4 · Z 5 · 20 blocks".
        return game.run("hud").stream().filter(l -> l.contains("blocks")).findFirst().orElse("").replaceAll("^ *\\d+ \\d+ ", "");
    }

    @Test
    void pointsScrollAndResize() {
        GameSession game = building("Box", true);
        game.run("click 0");
        assertEquals("X 1 · Z 1 · 1 blocks", readout(game));
        game.run("look 3 60 4", "click 1");
        // Corners 0 0 and 3 4 give 4 by 5 columns, so 20 blocks at height 1.
        assertEquals("X 4 · Z 5 · 20 blocks", readout(game));
        game.run("scroll 1");
        // A plain scroll moves the anchor down one, from y 60 to 59, without changing the size.
        assertEquals(List.of("BUILDING", 0, 59, 0), game.inGame(State.class));
        game.run("hold left.control", "scroll 1");
        // Control with scroll grows the height to 2, downward, doubling 20 to 40 blocks.
        assertEquals("X 4 · Z 5 · Y -2 · 40 blocks", readout(game));
        game.run("hold left.alt", "scroll 1", "release left.alt", "release left.control");
        assertTrue(readout(game).contains("slope -1"));
        game.run("key m");
        // The m key flips the slope's sign from -1 to 1.
        assertTrue(readout(game).contains("slope 1"));
    }

    @Test
    void keysMoveRaiseLowerFillCutRotateBack() {
        GameSession game = building("Cylinder", false);
        game.run("click 1", "hold left.control", "scroll 1", "scroll 1", "release left.control");
        // Radius 1 gives 9 blocks a layer, and two control scrolls make height 3, so 27 blocks.
        assertEquals("R 1 · Y -3 · 27 blocks", readout(game));
        game.run("key up", "key left", "key e", "key e", "key q");
        // Up and left each shift one horizontal coordinate by one, and two e presses against one q
        // raise the anchor by a net one, 60 to 61.
        assertEquals(List.of("BUILDING", 1, 61, 1), game.inGame(State.class));
        game.run("key f");
        assertEquals("R 1 · Y -3 · 26 blocks", readout(game));
        game.run("key c");
        // f and c each take one block off the count here, 27 to 26, then 25.
        assertEquals("R 1 · Y -3 · 25 blocks", readout(game));
        assertEquals(List.of("[action bar] Axis: X"), game.run("key r"));
        // After r turns the axis to X, the readout shows a length of 3 along X and 26 blocks.
        assertEquals("R 1 · X 3 · 26 blocks", readout(game));
        game.run("key backspace");
        assertEquals("", readout(game));
        // Backspace drops the placed point, so the HUD has no size line and asks for the place
        // position again.
        assertTrue(game.run("hud").stream().anyMatch(l -> l.endsWith(" Place position")));
    }

    @Test
    void confirmSavesGeneratedPlacementAndEscLeavesBuilding() throws Exception {
        GameSession game = building("Box", false);
        game.run("click 1", "hold left.control", "scroll 1", "release left.control", "key enter");
        // Enter confirms: the mode returns to NONE and the placement is written out.
        assertEquals("NONE", game.inGame(State.class).get(0));
        List<Path> files;
        try (Stream<Path> list = Files.list(game.dir.resolve("schematics/Plusmatica Generated"))) {
            files = list.toList();
        }
        assertEquals(1, files.size());
        // The generated file is named as a UUID with the .litematic extension, and Litematica's
        // placements.json refers to it.
        assertTrue(files.get(0).getFileName().toString().matches("\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}\\.litematic"));
        assertTrue(game.file("config/litematica/placements.json").contains(files.get(0).getFileName().toString()));
        assertEquals(List.of("Box 1×1 h2 BOX 60"), game.inGame(Saved.class));

        game.run("key g");
        game.click("Line");
        // Enter here starts building as Place does; the first escape only leaves build mode, so
        // the game menu opens only on the second escape.
        game.run("key enter", "key escape");
        assertEquals("NONE", game.inGame(State.class).get(0));
        assertEquals("[screen] none", game.screen().get(0));
        game.run("key escape");
        assertEquals("[screen] Game Menu", game.screen().get(0));
    }
}
