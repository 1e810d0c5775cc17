package org.prinezo.plusmatica.client.modmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.prinezo.plusmatica.client.GameSession;

/** Mod Menu's config screen factory opens the settings screen, which closes back to Mod Menu. */
class PlusmaticaModMenuIntegrationTest {

    @Test
    void configScreenOpensOnModMenuAndReturnsToIt() {
        GameSession game = GameSession.start();
        game.run("modmenu");
        assertEquals("[screen] Plusmatica settings", game.screen().get(0));
        game.run("key escape");
        assertEquals("[screen] Mods", game.screen().get(0));
    }
}
