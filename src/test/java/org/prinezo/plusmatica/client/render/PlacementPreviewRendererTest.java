/*
 * Reads the world-render dump after each step and compares the exact list of draws. A box preview
 * following the pointer draws line vertices. Placing the chest box adds translucent faces and a
 * block entity, and after both escapes nothing is drawn. Scanning draws red and blue corner
 * outlines together with the area outline and translucent sides.
 */
package org.prinezo.plusmatica.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.prinezo.plusmatica.client.GameSession;

/** The world-render hooks draw the placement preview, its block entities and the area-scan box. */
class PlacementPreviewRendererTest {

    @Test
    void previewsAreDrawnWhileBuildingAndScanning() {
        GameSession game = GameSession.start();
        // With only the preview following the pointer at 3 63 3, a single line draw of 24 vertices
        // is expected.
        game.run("join", "item minecraft:chest", "key g", "click 0 669 473", "key enter", "look 3 63 3", "tick");
        assertEquals(List.of("  24 vertices in lines"), game.run("world"));
        game.run("click 0", "key g");
        assertEquals(List.of("  48 vertices in lines", "  24 vertices in translucent", "  block entity at [3, 63, 3]"),
                game.run("world"));
        game.run("key escape", "key escape", "tick");
        // After two escapes and a tick no hook draws anything.
        assertEquals(List.of(), game.run("world"));
        game.run("key g");
        game.click("Area scan");
        // Before the first scan click only the first corner's outline, in red, follows the
        // pointer.
        assertEquals(List.of("  block outline [3, 63, 3] Color4f[r=1.0, g=0.0625, b=0.0625, a=1.0]"), game.run("world"));
        game.run("click 0", "look 5 63 4", "tick");
        assertEquals(List.of("  area outline [3, 63, 3] [5, 63, 4]",
                "  block outline [3, 63, 3] Color4f[r=1.0, g=0.0625, b=0.0625, a=1.0]",
                "  block outline [5, 63, 4] Color4f[r=0.0625, g=0.0625, b=1.0, a=1.0]",
                "  area sides [3, 63, 3] [5, 63, 4] Color4f[r=1.0, g=1.0, b=1.0, a=0.1882353]"), game.run("world"));
    }
}
