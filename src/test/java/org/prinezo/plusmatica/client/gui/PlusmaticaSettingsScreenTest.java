/*
 * Drives a scripted game session through the settings screen. It checks both what the screen draws
 * and what ends up in options.txt, config/litematica.json and config/plusmatica.json. Every test
 * starts from openSettings, then finds rows by parsing the screen dump. y reads a label's vertical
 * position, and cap, clickEnd and hover all derive their row lookups or pointer positions from
 * that y. They therefore depend on each screen line being an x, a y and the text, separated by
 * spaces.
 */
package org.prinezo.plusmatica.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.prinezo.plusmatica.client.GameSession;

/** The settings screen rebinds keys, switches groups and options, resets all, and saves. */
class PlusmaticaSettingsScreenTest {

    /**
     * Each test gets a fresh session; the Settings button is clicked after the g press, so it must
     * be on the screen that g brings up.
     */
    private static GameSession openSettings() {
        GameSession game = GameSession.start();
        game.run("join", "tick", "key g");
        game.click("Settings");
        return game;
    }

    /** The y of a label on the screen. */
    private static int y(GameSession game, String label) {
        for (String line : game.screen()) {
            // The split allows at most three fields (x, y and text), so a label with spaces such
            // as "Show values at crosshair" stays whole in p[2].
            String[] p = line.strip().split(" ", 3);
            if (p.length == 3 && p[2].equals(label)) return Integer.parseInt(p[1]);
        }
        // A missing label fails the test here instead of yielding a position that would click
        // somewhere else.
        throw new AssertionError("No " + label);
    }

    /** The keycap text of a row: the text one pixel below the label. */
    private static String cap(GameSession game, String label) {
        // The spaces around the number make it match a whole field: for a label at y 40 the key is
        // " 41 ", which cannot match inside " 141 ".
        String row = " " + (y(game, label) + 1) + " ";
        return game.screen().stream().filter(l -> l.contains(row)).findFirst().orElseThrow().strip().split(" ", 3)[2];
    }

    /** Clicks the right end of a row or group header: its switch or keycap. */
    private static void clickEnd(GameSession game, String label) {
        // Clicks at x 935, two pixels under the label's y, where the row's switch or keycap is
        // drawn.
        game.run("click 0 935 " + (y(game, label) + 2));
    }

    /** The tooltips shown with the pointer on a row's keycap. */
    private static List<String> hover(GameSession game, String label) {
        // The pointer goes three pixels under the label at x 935; only the text after " tooltip "
        // is kept, so an empty list means no tooltip is shown.
        game.run("mouse 935 " + (y(game, label) + 3));
        return game.screen().stream().filter(l -> l.contains(" tooltip ")).map(l -> l.split(" tooltip ")[1]).toList();
    }

    @Test
    void rebindsAndSwitchesArePersisted() {
        GameSession game = openSettings();
        // Clicking the G keycap starts capture, and the next key, h, becomes the overlay key.
        game.click("G");
        game.run("key h");
        clickEnd(game, "Settings");
        // The lower rows only come into view after scrolling, so their switches are clicked
        // afterwards.
        game.run("key o", "scroll -20");
        clickEnd(game, "Layers");
        clickEnd(game, "Litematica stick tool");
        clickEnd(game, "Show values at crosshair");
        // After the screen closes, the rebound keys must open their screens from the game: o the
        // settings and h the overlay.
        game.run("key escape", "tick", "key o");
        assertEquals("[screen] Plusmatica settings", game.screen().get(0));
        game.run("key escape", "tick", "key h");
        assertEquals("[screen] Plusmatica", game.screen().get(0));
        // Keys are stored in three places: the game's options file, Litematica's config and
        // plusmatica.json. Each file is checked for its part.
        String options = game.file("options.txt");
        assertTrue(options.contains("key_key.plusmatica.overlay:key.keyboard.h") && options.contains("key_key.plusmatica.settings:key.keyboard.o"));
        String litematica = game.file("config/litematica.json");
        // Turning the Layers group on writes V for layerModeNext, so enabling a group assigns keys
        // to its Litematica rows.
        assertTrue(litematica.contains("\"layerModeNext\": \"V\"") && litematica.contains("\"toolItemEnabled\": \"true\""), litematica);
        String config = game.file("config/plusmatica.json");
        assertTrue(config.contains("\"layersGroupEnabled\": true") && config.contains("\"crosshairInfoEnabled\": false"), config);
    }

    @Test
    void captureUnbindsOnEscResetsAndTakesUpToThreeKeysOnRelease() {
        GameSession game = openSettings();
        game.click("G");
        // Escape during capture unbinds the row instead of cancelling the capture.
        game.run("key escape");
        assertEquals("Not bound", cap(game, "Open overlay"));
        game.click("Reset");
        assertEquals("G", cap(game, "Open overlay"));
        clickEnd(game, "Layers");
        game.click("Page Up");
        // Four keys are held, then three are released. Until the last key, control, goes up, the
        // file still holds the group's Page Up, so nothing is committed before the final release.
        game.run("hold left.control", "hold left.shift", "hold page.up", "hold home");
        game.run("release home", "release page.up", "release left.shift");
        assertTrue(game.file("config/litematica.json").contains("\"layerNext\": \"PAGE_UP\""));
        game.run("release left.control");
        // Of the four held keys only the first three pressed are kept, in press order; Home is
        // dropped.
        assertEquals("Left Control + Left Shift + Page Up", cap(game, "Next layer"));
        assertTrue(game.file("config/litematica.json").contains("\"layerNext\": \"LEFT_CONTROL,LEFT_SHIFT,PAGE_UP\""));
        // Turning the group off empties layerNext in the file, while the keycap shows the default
        // Page Up again.
        clickEnd(game, "Layers");
        assertEquals("Page Up", cap(game, "Next layer"));
        assertTrue(game.file("config/litematica.json").contains("\"layerNext\": \"\""));
    }

    @Test
    void conflictsNameOtherRowsAndImportantVanillaKeysOutsideTheBuildGroup() {
        GameSession game = openSettings();
        // The first unbound row, Schematics, is given g, the key Open overlay already uses.
        game.click("Not bound");
        game.run("key g");
        // The next Not bound row is now Settings; t collides with the vanilla Open Chat key.
        game.click("Not bound");
        game.run("key t");
        assertEquals(List.of("Conflicts with Open overlay"), hover(game, "Schematics"));
        assertEquals(List.of("Conflicts with Open Chat"), hover(game, "Settings"));
        // Raise shows no tooltip, matching the rule in the test's name that vanilla conflicts are
        // named only for rows outside the build group.
        assertEquals(List.of(), hover(game, "Raise"));
    }

    @Test
    void resetAllAsksFirstThenRestoresDefaults() {
        GameSession game = openSettings();
        game.click("Not bound");
        game.run("key g", "scroll -20");
        clickEnd(game, "Show values at crosshair");
        // The first Reset all only asks. Escape dismisses the question without resetting, so
        // Schematics still shows G.
        game.click("Reset all");
        assertTrue(game.screen().stream().anyMatch(l -> l.endsWith(" Reset all settings?")));
        game.run("key escape");
        game.click("Reset all");
        assertEquals("G", cap(game, "Schematics"));
        // Confirming resets every store: the Schematics key unbinds, the crosshair switch returns
        // to true, layerNext empties and the stick tool is off again.
        game.click("Yes");
        assertEquals("Not bound", cap(game, "Schematics"));
        assertTrue(game.file("config/plusmatica.json").contains("\"crosshairInfoEnabled\": true"));
        String litematica = game.file("config/litematica.json");
        assertTrue(litematica.contains("\"layerNext\": \"\"") && litematica.contains("\"toolItemEnabled\": \"false\""), litematica);
    }
}
