package org.prinezo.plusmatica.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fi.dy.masa.litematica.data.DataManager;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;

/** The toggle-rendering key switches Litematica's rendering, the reload key rebuilds every placement. */
class RenderingAndReloadKeysTest {

    /** How often each placement was rebuilt. */
    static final class Rebuilds implements Callable<List<Integer>> {
        @Override
        public List<Integer> call() {
            return DataManager.getSchematicPlacementManager().getAllSchematicsPlacements().stream().map(p -> p.rebuilds).toList();
        }
    }

    @Test
    void renderingKeyTogglesAndReloadKeyRebuildsPlacements() {
        GameSession game = GameSession.start();
        game.run("join", "tick", "key g");
        game.click("Settings");
        // Binds N on the keycap of "Render schematics", the key being unbound by default.
        game.run("click 0 890 502", "key n", "key escape", "tick", "key n");
        assertTrue(game.file("config/litematica.json").contains("\"enableRendering\": \"false\""));
        game.run("tick", "key n");
        assertTrue(game.file("config/litematica.json").contains("\"enableRendering\": \"true\""));
        game.run("item minecraft:stone", "key g", "click 0 669 473", "key enter", "look 3 63 3", "click 0", "key enter", "tick");
        assertEquals(List.of(0), game.inGame(Rebuilds.class));
        game.run("key k");
        assertEquals(List.of(1), game.inGame(Rebuilds.class));
    }
}
