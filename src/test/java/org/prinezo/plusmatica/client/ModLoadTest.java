/*
 * Checks that a fresh start registers everything the mod brings. The host's start-up output must
 * report mixins applied to each of the five listed classes. Registered, run in the game's class
 * loader, counts the mod's key bindings and the HUD elements. After joining, both chat commands
 * must answer, which shows they were registered.
 */
package org.prinezo.plusmatica.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.Callable;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;

import org.junit.jupiter.api.Test;

/** Loading the mod registers its bindings, commands, HUD elements and mixins. */
class ModLoadTest {

    /** Counts the mod's bindings in its category and the HUD layers, inside the game. */
    static final class Registered implements Callable<List<Integer>> {
        @Override
        public List<Integer> call() {
            // Counts only the bindings whose category id is plusmatica:keys, so other mods' keys
            // do not change the result.
            long bindings = KeyBindingHelper.modKeys().stream()
                    .filter(k -> k.method_1423().id().toString().equals("plusmatica:keys")).count();
            // The HUD figure is the size of the whole registry, not filtered by mod.
            return List.of((int) bindings, HudElementRegistry.elements().size());
        }
    }

    @Test
    void entrypointRegistersEverythingAndMixinsApply() {
        GameSession game = GameSession.start();
        for (String target : List.of("net.minecraft.class_304", "net.minecraft.class_310", "net.minecraft.class_761",
                "fi.dy.masa.malilib.event.InputEventHandler", "fi.dy.masa.malilib.hotkeys.KeybindMulti")) {
            // output() is used because these lines are printed at start-up, before any command
            // runs.
            assertTrue(game.output().contains("[host] mixins applied to " + target), target);
        }
        assertEquals(List.of(19, 4), game.inGame(Registered.class));
        game.run("join", "tick");
        // A missing file still gets a chat reply, which shows the import command exists.
        assertEquals(List.of("[chat] File not found"), game.run("chat /plusmatica_import missing.litematic"));
        assertTrue(game.run("chat /plusmatica_keep_stick_menu -").get(0).contains("back on"));
    }
}
