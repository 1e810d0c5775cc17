/*
 * Checks first-run handling of Litematica's config: the first join writes defaults, records a
 * marker file and posts a chat notice whose [keep] link runs /plusmatica_keep_stick_menu. Running
 * that command turns the stick tool back on and sets the menu key to M. The test then edits
 * litematica.json on disk and restarts in the same directory, so any rewrite of the protocol
 * version or any second notice would show up.
 */
package org.prinezo.plusmatica.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/** First-run defaults, the stick and menu notice, and /plusmatica_keep_stick_menu. */
class FirstRunTest {

    /**
     * Parses the file afresh on every call, so each assertion sees what the last command wrote to
     * disk rather than an earlier snapshot.
     */
    private static JsonObject litematica(GameSession game) {
        return JsonParser.parseString(game.file("config/litematica.json")).getAsJsonObject();
    }

    @Test
    void firstJoinAppliesDefaultsOnceAndKeepRestoresStickAndMenu() throws Exception {
        GameSession game = GameSession.start();
        List<String> firstTick = game.run("join", "tick");
        // The link's argument, 77, is what the chat command below sends back.
        assertTrue(firstTick.contains("[chat] [Plusmatica] Litematica's stick tool and menu key are now off. "
                + "[keep] <run_command /plusmatica_keep_stick_menu 77>"), firstTick.toString());
        JsonObject config = litematica(game);
        assertEquals("AUTO", config.get("easyPlaceProtocolVersion").getAsString());
        assertEquals("false", config.get("toolItemEnabled").getAsString());
        // An empty value leaves Litematica's main menu without a key.
        assertEquals("", config.get("openGuiMainMenu").getAsString());
        assertEquals("false", config.get("schematicOverlayTypeExtra").getAsString());
        assertTrue(Files.exists(game.dir.resolve("config/plusmatica_defaults_applied.txt")));

        // The clickable [keep] restores both; the menu key comes back as it was.
        assertEquals(List.of("[chat] [Plusmatica] Litematica's stick tool and menu key are back on."),
                game.run("chat /plusmatica_keep_stick_menu 77"));
        assertEquals("true", litematica(game).get("toolItemEnabled").getAsString());
        assertEquals("M", litematica(game).get("openGuiMainMenu").getAsString());

        // After a restart, the marker and the saved flag keep the defaults and the notice from
        // coming back; the extra-block overlay is forced off again on every start.
        Files.writeString(game.dir.resolve("config/litematica.json"), game.file("config/litematica.json")
                .replace("\"AUTO\"", "\"V3\"").replace("\"schematicOverlayTypeExtra\": \"false\"", "\"schematicOverlayTypeExtra\": \"true\""));
        // Reuses the same directory, so the new start sees the edited V3 and overlay values
        // together with the marker file.
        GameSession again = game.restart();
        // No chat line at all on join means the notice was not posted again.
        assertFalse(String.join("\n", again.run("join", "tick")).contains("[chat]"));
        again.run("chat /plusmatica_keep_stick_menu -");
        // V3 surviving shows the defaults were not reapplied after the restart.
        assertEquals("V3", litematica(again).get("easyPlaceProtocolVersion").getAsString());
        assertEquals("false", litematica(again).get("schematicOverlayTypeExtra").getAsString());
        // Before the restart this key read M; after "-" it reads empty.
        assertEquals("", litematica(again).get("openGuiMainMenu").getAsString());
    }
}
