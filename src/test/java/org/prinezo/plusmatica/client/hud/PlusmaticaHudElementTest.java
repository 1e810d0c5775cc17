/*
 * Checks the heads-up display through the session's hud dump. The vanilla crosshair texture
 * disappears when the overlay opens and returns while building. The box panel lists its hints and
 * size, and the area-scan panel shows the next corner and the extent so far.
 */
package org.prinezo.plusmatica.client.hud;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.prinezo.plusmatica.client.GameSession;

/** The build-mode panel with key hints and live values, the area-scan readout, the crosshair. */
class PlusmaticaHudElementTest {

    /**
     * Matches on the line ending after a space, so the text must be the whole last field of a hud
     * line.
     */
    private static boolean shows(List<String> hud, String text) {
        return hud.stream().anyMatch(l -> l.endsWith(" " + text));
    }

    @Test
    void panelsAndCrosshairFollowTheMode() {
        GameSession game = GameSession.start();
        game.run("join", "item minecraft:stone", "tick");
        assertTrue(shows(game.run("hud"), "texture minecraft:hud/crosshair"));
        game.run("key g");
        assertFalse(shows(game.run("hud"), "texture minecraft:hud/crosshair"));
        // The Box shape is chosen and confirmed and the pointer set on 3 63 3. The click that
        // follows places it, and the panel reports 1 block.
        game.run("click 0 669 473", "key enter", "look 3 63 3");
        List<String> hud = game.run("click 0", "hud");
        assertTrue(shows(hud, "Box") && shows(hud, "Fix in place") && shows(hud, "Y 1 · Z 1 · 1 blocks"), String.join("\n", hud));
        assertTrue(shows(hud, "texture minecraft:hud/crosshair"));
        game.run("key escape", "tick", "key g");
        game.click("Area scan");
        // The first corner is set at 3 63 3 and the pointer moves to 5 63 5, so the readout gives
        // the differences X 2, Y 0, Z 2, not the sizes.
        game.run("click 0", "look 5 63 5", "tick");
        hud = game.run("hud");
        assertTrue(shows(hud, "Set corner 2") && shows(hud, "X 2 · Y 0 · Z 2"), String.join("\n", hud));
        assertFalse(shows(hud, "Fix in place"));
    }
}
