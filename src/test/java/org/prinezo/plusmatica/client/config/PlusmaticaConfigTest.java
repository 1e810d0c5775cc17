package org.prinezo.plusmatica.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.prinezo.plusmatica.client.GameSession;

/** The config file plusmatica.json in the config dir, read back on the next start, defaults when missing, empty or unreadable. */
class PlusmaticaConfigTest {

    /** Whether the first join showed the once-per-config stick notice, i.e. the config said it was not yet shown. */
    private static boolean noticeOnJoin(GameSession game) {
        return game.run("join", "tick").stream().anyMatch(l -> l.startsWith("[chat] [Plusmatica] Litematica's stick tool"));
    }

    @Test
    void configIsSavedInTheConfigDirAndReadOnTheNextStart() throws Exception {
        GameSession first = GameSession.start();
        assertTrue(noticeOnJoin(first));
        String saved = first.file("config/plusmatica.json");
        assertEquals(Map.of("layersGroupEnabled", false, "crosshairInfoEnabled", true, "stickAndMenuFirstRunHandled", true),
                new Gson().fromJson(saved, Map.class));
        GameSession second = GameSession.start();
        Files.writeString(second.dir.resolve("config/plusmatica.json"), saved);
        assertFalse(noticeOnJoin(second));
    }

    @Test
    void emptyTruncatedOrUnreadableFileGivesDefaults() throws Exception {
        for (String content : new String[]{"", "{\"stickAndMenuFirstRunHandled\": true", null}) {
            GameSession game = GameSession.start();
            Path file = game.dir.resolve("config/plusmatica.json");
            if (content == null) Files.createDirectory(file); else Files.writeString(file, content);
            assertTrue(noticeOnJoin(game), String.valueOf(content));
        }
    }
}
