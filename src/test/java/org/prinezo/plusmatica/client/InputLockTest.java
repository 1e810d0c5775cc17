/*
 * Checks how input is routed while the mod is building or scanning an area, by driving a
 * GameSession with host commands and reading results from its world dump, its screen and in-game
 * reads. Reads runs inside the game's class loader and feeds a key straight to Litematica's
 * next-layer keybind, so a test can see whether MaLiLib would treat it as pressed and whether the
 * layer moved.
 */
package org.prinezo.plusmatica.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fi.dy.masa.litematica.config.Hotkeys;
import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.malilib.hotkeys.KeybindMulti;

import java.util.List;
import java.util.concurrent.Callable;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

/** Vanilla and MaLiLib keys are locked while capturing, clicks and scrolls are taken over. */
class InputLockTest {

    /**
     * Joins with a chest in hand, opens the G menu, clicks a fixed screen point, confirms with
     * Enter and aims at 3 63 3, so each test starts in the same building state.
     */
    private static GameSession building() {
        GameSession game = GameSession.start();
        game.run("join", "item minecraft:chest", "key g", "click 0 669 473", "key enter", "look 3 63 3");
        return game;
    }

    /**
     * World lines are indented by two spaces; the prefix is matched after that indent and the
     * result stripped, so assertions compare bare text.
     */
    private static List<String> world(GameSession game, String prefix) {
        return game.run("world").stream().filter(l -> l.startsWith("  " + prefix)).map(String::strip).toList();
    }

    /** Whether the inventory key reads as held, whether Litematica's next-layer keybind reads as pressed and held
     *  with its key down, and the rendered layer. */
    static final class Reads implements Callable<List<Object>> {
        @Override
        public List<Object> call() {
            KeybindMulti keybind = Hotkeys.LAYER_NEXT.getKeybind();
            // Marks the key down by hand; it is cleared again before returning, so later commands
            // do not see it still held.
            keybind.updateIsPressed(List.of(266));
            List<Object> reads = List.of(class_310.method_1551().field_1690.field_1822.method_1434(), keybind.isPressed(),
                    keybind.isKeybindHeld(), DataManager.getRenderLayerRange().getLayerSingle());
            keybind.updateIsPressed(List.of());
            return reads;
        }
    }

    @Test
    void whileBuildingExemptKeysWorkAndOthersAreLocked() {
        GameSession game = building();
        game.run("click 0", "key t");
        // The first screen line is its title.
        assertEquals("[screen] Chat", game.screen().get(0));
        game.run("key escape", "key e");
        assertEquals("[screen] none", game.screen().get(0));
        // A left click while building put a chest one block above the aimed 3 63 3.
        assertEquals(List.of("block entity at [3, 64, 3]"), world(game, "block entity"));
    }

    @Test
    void vanillaLockSparesOpenScreensAndDropsPressesMadeWhileLocked() {
        GameSession game = building();
        game.run("hold e", "key t");
        // The inventory key was pressed while the chat screen was open, so it reads held.
        assertEquals(true, game.inGame(Reads.class).get(0));
        game.run("key escape");
        // Once chat closes and building resumes, the same still-held key reads as not held.
        assertEquals(false, game.inGame(Reads.class).get(0));
        game.run("release e", "key escape");
        assertEquals("[screen] none", game.screen().get(0));
    }

    @Test
    void malilibHotkeysStopWhileCapturingAndReadUnpressedOnlyWhileBuilding() {
        GameSession game = building();
        game.run("key page.up");
        // While building, the keybind reads neither pressed nor held and the layer stays 0.
        assertEquals(List.of(false, false, false, 0), game.inGame(Reads.class));
        game.run("key escape", "key page.up");
        // After Escape the same key works: it reads pressed and held, and the layer moves to 1.
        assertEquals(List.of(false, true, true, 1), game.inGame(Reads.class));
        game.run("key g");
        game.click("Area scan");
        game.run("key page.up");
        // During an area scan the keybind reads pressed again, yet the layer stays at 1.
        assertEquals(List.of(false, true, true, 1), game.inGame(Reads.class));
    }

    @Test
    void clicksActOnPressOnlyAndScrollsPushOrResize() {
        GameSession game = GameSession.start();
        game.run("join", "item minecraft:chest", "key g");
        game.click("Area scan");
        game.run("look 3 63 3", "click 2", "click 1", "look 5 63 4", "tick");
        assertEquals(List.of("area outline [3, 63, 3] [5, 63, 4]"), world(game, "area outline"));
        // A plain scroll pushes the whole box one block along z: [3,63,3]-[5,63,4] becomes
        // [3,63,4]-[5,63,5].
        game.run("click 0", "scroll 1");
        assertEquals(List.of("area outline [3, 63, 4] [5, 63, 5]"), world(game, "area outline"));
        // With Control held only the second corner moves, from z 5 to 6, resizing the box.
        game.run("hold left.control", "scroll 1", "release left.control");
        assertEquals(List.of("area outline [3, 63, 4] [5, 63, 6]"), world(game, "area outline"));
        // Building a chest the same way, a plain scroll moves it from the aimed z 3 to z 4.
        game.run("key escape", "tick", "key g", "click 0 669 473", "key enter", "look 3 63 3", "click 0", "scroll 1");
        assertEquals(List.of("block entity at [3, 63, 4]"), world(game, "block entity"));
        game.run("hold left.control", "scroll 1");
        // With Control held the scroll adds a second chest one block further, at z 5.
        assertEquals(List.of("block entity at [3, 63, 4]", "block entity at [3, 63, 5]"), world(game, "block entity"));
        game.run("hold left.alt", "scroll 1");
        // Control is still held; with Alt as well, the second chest rises from y 63 to 64.
        assertEquals(List.of("block entity at [3, 63, 4]", "block entity at [3, 64, 5]"), world(game, "block entity"));
    }
}
