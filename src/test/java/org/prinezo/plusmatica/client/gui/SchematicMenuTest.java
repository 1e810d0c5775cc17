package org.prinezo.plusmatica.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;
import org.prinezo.plusmatica.client.GameSession;

/** The schematics menu's actions, and editing a placement from it. */
class SchematicMenuTest {
    private static final String TRASH = "\\uEB41", EXPORT = "\\uEDE9", DETAILS = "\\uEF40", EDIT = "\\uEB04",
            EYE = "\\uEA9A", REPLACE = "\\uEBC7", UNDO = "\\uEB77";

    /** A generated 1×1 stone box at 3 63 3, confirmed. */
    static void buildBox(GameSession game) {
        game.run("item minecraft:stone", "key g", "click 0 669 473", "key enter", "look 3 63 3", "click 1", "key enter");
    }

    static void openMenu(GameSession game) {
        game.run("key g");
        game.click("Schematics");
    }

    /** Ticks until the native dialog's answer has been handled and a chat line came. */
    static List<String> untilChat(GameSession game) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            List<String> printed = game.run("tick");
            if (printed.stream().anyMatch(l -> l.startsWith("[chat]"))) return printed;
            Thread.sleep(20);
        }
        throw new AssertionError("No chat line");
    }

    /** Clicks the icon drawn on the same row as the text. */
    static void clickOnRow(GameSession game, String text, String icon) {
        List<String[]> drawn = game.screen().stream().map(l -> l.strip().split(" ", 3)).filter(p -> p.length == 3).toList();
        int y = drawn.stream().filter(p -> p[2].equals(text)).mapToInt(p -> Integer.parseInt(p[1])).findFirst().orElseThrow();
        String[] hit = drawn.stream().filter(p -> p[2].equals(icon) && Math.abs(Integer.parseInt(p[1]) - y) < 12).findFirst().orElseThrow();
        game.run("click 0 " + (Integer.parseInt(hit[0]) + 1) + " " + (Integer.parseInt(hit[1]) + 1));
    }

    static String screen(GameSession game) {
        return String.join("\n", game.screen());
    }

    @Test
    void menuListsPlacementsAndActsOnThem() throws Exception {
        GameSession game = GameSession.start();
        game.run("join", "tick", "entity pig 1 64 2", "block 0 63 0 minecraft:stone", "block 1 63 0 minecraft:dirt");
        // A scan with an entity, imported as a plain schematic placement next to a generated box.
        game.run("key g");
        game.click("Area scan");
        game.run("look 0 63 0", "click 1", "look 2 64 3", "click 1", "key enter", "key enter", "tick 12");
        Path scan = game.dir.resolve("schematics/Scan 3×2×4.litematic");
        game.run("player 5.5 64 5.5", "chat /plusmatica_import " + scan, "key enter");
        buildBox(game);
        // The schematics key, unbound by default, is bound to L in the settings and opens the menu.
        game.run("key g");
        game.click("Settings");
        game.click("Not bound");
        game.run("key l", "key escape", "key l");
        String list = screen(game);
        assertTrue(list.contains("Scan 3×2×4") && list.contains("Schematic") && list.contains("Box 1×1 h1")
                && list.contains("Generated Box"), list);

        // Rename, hide and export the scan.
        game.click("Scan 3×2×4");
        game.run("key end", "type  big", "key enter");
        game.click(EYE);
        Path exported = game.dir.resolve("exported.litematic");
        GameSession.answerDialog(exported);
        game.click(EXPORT);
        List<String> notice = untilChat(game);
        assertTrue(notice.get(0).startsWith("[chat] [Plusmatica] Exported Scan 3×2×4 big to " + exported), notice.toString());
        assertTrue(Files.exists(exported));
        String saved = game.file("config/litematica/placements.json");
        assertTrue(saved.contains("\"name\": \"Scan 3×2×4 big\"") && saved.contains("\"enabled\": false"), saved);

        // Details: counts, replace with the held block and undo, then the materials list.
        game.click(DETAILS);
        String details = screen(game);
        assertTrue(details.contains("2 blocks") && details.contains(" Stone") && details.contains(" Dirt")
                && details.contains(" Pig"), details);
        game.run("item minecraft:glass");
        clickOnRow(game, "Stone", REPLACE);
        assertFalse(screen(game).contains(" Stone"));
        game.click(UNDO);
        assertTrue(screen(game).contains(" Stone"));
        // A bare name, as typed at the console prompt, is taken from the working directory.
        String bare = game.dir.getFileName() + " materials";
        Path materials = Path.of(bare + ".txt").toAbsolutePath();
        GameSession.answerDialog(Path.of(bare));
        game.click("Export materials");
        List<String> written = untilChat(game);
        assertTrue(written.get(0).contains("<open_file " + materials + ">"), written.toString());
        assertEquals("Stone: 1\nDirt: 1\n", Files.readString(materials).replace("Dirt: 1\nStone: 1\n", "Stone: 1\nDirt: 1\n"));

        // Verification against the world: the imported copy sits at the player, where nothing is built.
        game.click("Verify");
        game.run("tick 3");
        assertTrue(screen(game).contains("Checked all 1 chunks"), screen(game));

        // Back to the list and delete the generated box behind the confirmation.
        game.run("key escape");
        clickOnRow(game, "Box 1×1 h1", TRASH);
        game.click("Yes");
        assertFalse(screen(game).contains("Box 1×1 h1"));
        try (var files = Files.list(game.dir.resolve("schematics/Plusmatica Generated"))) {
            assertEquals(0, files.count());
        }
    }

    /** The saved placements as "name x y z". */
    static List<String> placements(GameSession game) {
        List<String> result = new java.util.ArrayList<>();
        for (var e : JsonParser.parseString(game.file("config/litematica/placements.json")).getAsJsonObject().getAsJsonArray("placements")) {
            var o = e.getAsJsonObject();
            var origin = o.getAsJsonArray("origin");
            result.add(o.get("name").getAsString() + " " + origin.get(0) + " " + origin.get(1) + " " + origin.get(2));
        }
        return result;
    }

    @Test
    void editReplacesAGeneratedShapeAndRestoresAMovedSchematicOnCancel() throws Exception {
        GameSession game = GameSession.start();
        game.run("join", "tick");
        buildBox(game);
        Path original;
        try (var files = Files.list(game.dir.resolve("schematics/Plusmatica Generated"))) {
            original = files.findFirst().orElseThrow();
        }
        assertEquals(List.of("Box 1×1 h1 3 63 3"), placements(game));
        // The generated box comes back with its parameters, is raised, and replaces the original.
        openMenu(game);
        clickOnRow(game, "Box 1×1 h1", EDIT);
        game.run("key e", "key enter");
        assertEquals(List.of("Box 1×1 h1 3 64 3"), placements(game));
        assertFalse(Files.exists(original));

        // A placement that is not a generated shape moves as it is; Esc puts it back.
        try (var files = Files.list(original.getParent())) {
            Files.copy(files.findFirst().orElseThrow(), game.dir.resolve("copy.litematic"));
        }
        game.run("chat /plusmatica_import " + game.dir.resolve("copy.litematic"), "key enter");
        openMenu(game);
        clickOnRow(game, "copy", EDIT);
        game.run("key up", "key enter");
        assertEquals("copy 0 64 1", placements(game).get(1));
        openMenu(game);
        clickOnRow(game, "copy", EDIT);
        // Any later save writes the placement where it stands.
        game.run("key up", "key escape", "chat /plusmatica_keep_stick_menu -");
        assertEquals("copy 0 64 1", placements(game).get(1));
        assertTrue(game.run("hud").stream().noneMatch(l -> l.contains("Esc")));
    }
}
