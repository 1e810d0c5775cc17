package org.prinezo.plusmatica.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.Callable;

import fi.dy.masa.litematica.data.DataManager;

import org.junit.jupiter.api.Test;
import org.prinezo.plusmatica.client.build.GeneratedShapeRegistry;

/** Leaving a world ends building and the area scan; the next world gets its shapes' parameters back. */
class DisconnectTest {

    /** The generated shape recorded for each placement Litematica holds, inside the game. */
    static final class Shapes implements Callable<List<String>> {
        @Override
        public List<String> call() {
            return DataManager.getSchematicPlacementManager().getAllSchematicsPlacements().stream()
                    .map(p -> String.valueOf(GeneratedShapeRegistry.get(p.getHashId()))).toList();
        }
    }

    /** Whether the HUD shows a mode panel (area scan or building, both list Esc: Cancel). */
    private static boolean modePanel(GameSession game) {
        return game.run("hud").stream().anyMatch(l -> l.endsWith(" Cancel"));
    }

    @Test
    void leavingResetsTheSessionsAndRejoiningReattachesGeneratedShapes() {
        GameSession game = GameSession.start();
        game.run("join", "tick", "item minecraft:stone", "key g");
        game.click("Box");
        game.run("key enter", "look 3 63 3", "click 1", "click 1", "key enter", "key g");
        game.click("Area scan");
        game.run("look 5 63 5", "click 0");
        assertTrue(modePanel(game));
        game.run("leave", "join", "tick");
        assertFalse(modePanel(game));
        assertEquals(List.of("BOX"), game.inGame(Shapes.class));
        // A box being placed is dropped as well.
        game.run("item minecraft:stone", "key g");
        game.click("Box");
        game.run("key enter", "look 6 63 6", "click 1");
        assertTrue(modePanel(game));
        game.run("leave", "join", "tick");
        assertFalse(modePanel(game));
        // The overlay no longer holds the anchored box's position fields.
        game.run("key g");
        assertFalse(game.screen().stream().anyMatch(l -> l.endsWith(" Position")));
        assertEquals(List.of("BOX"), game.inGame(Shapes.class));
    }
}
