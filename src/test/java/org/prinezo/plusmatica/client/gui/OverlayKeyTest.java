/*
 * Drives the Plusmatica overlay in a live session: opening and closing it with the g key, choosing
 * shapes and options, typing into numeric fields, and the left panel's Litematica, printer and
 * import actions. The Callable classes run inside the game through inGame to read the mode, build
 * settings and Litematica or printer values. The click and type helpers find on-screen text by the
 * x, y and label that screen() lists. Later steps within a test depend on earlier ones, such as
 * the import loading the file that the earlier confirm generated.
 */
package org.prinezo.plusmatica.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.prinezo.plusmatica.client.GameSession;
import org.prinezo.plusmatica.client.adapter.LitematicaAdapter;
import org.prinezo.plusmatica.client.adapter.PrinterAdapter;
import org.prinezo.plusmatica.client.build.BuildModeController;
import org.prinezo.plusmatica.client.build.BuildSettings;
import org.prinezo.plusmatica.client.shape.Axis;
import org.prinezo.plusmatica.client.state.PlusmaticaState;

/** The overlay key and everything in the overlay. */
class OverlayKeyTest {

    static final class Mode implements Callable<String> {
        @Override public String call() {
            return PlusmaticaState.getMode().name();
        }
    }

    /** Reference point, point selection, fill, and the anchor's X. */
    static final class Options implements Callable<List<Object>> {
        @Override public List<Object> call() {
            // Read after options are toggled: reference point, point selection, fill, then anchor
            // X, which a typed field later sets to 10.
            return List.of(BuildSettings.getReferencePoint().name(), BuildSettings.getPointSelectionType().name(),
                    BuildSettings.isHollow(), BuildModeController.getAnchorComponent(Axis.X));
        }
    }

    /** Litematica and printer values the overlay sets that no header shows, and the ghost's rotation. */
    static final class Litematica implements Callable<List<Object>> {
        @Override public List<Object> call() {
            // The last value is the ghost's rotation, 90 after the rotation button in the import
            // step.
            return List.of(LitematicaAdapter.isMissingBlocksVisibleThroughWalls(), LitematicaAdapter.getLayerSingle(),
                    LitematicaAdapter.getLayerRangeMaxValue(), PrinterAdapter.getPrintIntervalTicks(),
                    LitematicaAdapter.getGhostRotationDegrees());
        }
    }

    /** A double click where the mouse is; returns the shape chosen after it. */
    static final class DoubleClick implements Callable<String> {
        @Override public String call() {
            class_310 client = class_310.method_1551();
            // Sends a click at the current mouse position to the open screen with the flag set to
            // true, then reads the shape; String.valueOf turns no shape into "null".
            client.field_1755.method_25402(new class_11909(client.field_1729.x, client.field_1729.y, new class_11910(0, 0)), true);
            return String.valueOf(BuildModeController.getSelectedShape());
        }
    }

    /** Clicks the n-th (from 0) text of the open screen that equals the label. */
    private static void click(GameSession game, String label, int n) {
        // Each screen line strips to "x y label"; only three-part lines whose label matches
        // exactly count, and get(n) throws when fewer than n+1 match.
        String[] p = game.screen().stream().map(l -> l.strip().split(" ", 3))
                .filter(l -> l.length == 3 && l[2].equals(label)).toList().get(n);
        // Clicks one pixel right of and below the text's listed position.
        game.run("click 0 " + (Integer.parseInt(p[0]) + 1) + " " + (Integer.parseInt(p[1]) + 1));
    }

    /** Types a number into the n-th field showing the value. */
    private static void type(GameSession game, String value, int n, String typed) {
        click(game, value, n);
        // One backspace per character of the shown value, e.g. two for "-1", before the new number
        // is typed and confirmed with enter.
        for (int i = 0; i < value.length(); i++) game.run("key backspace");
        game.run("type " + typed, "key enter");
    }

    private static boolean shows(GameSession game, String suffix) {
        // Suffix matching lets callers include the row, as in " 388 Line", or give just the label.
        return game.screen().stream().anyMatch(l -> l.endsWith(suffix));
    }

    private static String readout(GameSession game) {
        // Same readout as in the build mode test: the first HUD line with blocks, leading numbers
        // removed, empty when absent.
        return game.run("hud").stream().filter(l -> l.contains("blocks")).findFirst().orElse("").replaceAll("^ *\\d+ \\d+ ", "");
    }

    @Test
    void keyTogglesOverlayAndPlaceEntersBuilding() {
        GameSession game = GameSession.start();
        game.run("join", "key g");
        assertEquals("[screen] Plusmatica", game.screen().get(0));
        game.run("tick", "key g");
        assertEquals("[screen] none", game.screen().get(0));
        game.run("key e", "tick", "key g");
        // With the inventory open, g leaves that screen in place rather than opening the overlay.
        assertEquals("[screen] Inventory", game.screen().get(0));
        game.run("key escape", "item minecraft:stone", "key g");
        game.click("Line");
        // The chosen shape's label appears on the row at y 388.
        assertTrue(shows(game, " 388 Line"));
        game.run("key enter");
        // Enter in the overlay acts like Place: the screen closes and build mode starts.
        assertEquals("[screen] none", game.screen().get(0));
        assertEquals("BUILDING", game.inGame(Mode.class));
        game.run("key escape", "key g");
        game.click("Box");
        game.click("Place");
        assertEquals("BUILDING", game.inGame(Mode.class));
    }

    @Test
    void shapeOptionsMaterialAndTypedFields() {
        GameSession game = GameSession.start();
        game.run("join", "item minecraft:stone", "player 0.5 64 0.5 0 90", "key g");
        game.click("Box");
        game.click("Center");
        game.click("Start/end");
        game.click("Hollow");
        // Center and Start/end set the reference point and point selection, Hollow turns fill on,
        // and the anchor X is still 0.
        assertEquals(List.of("CENTER", "START_END", true, 0), game.inGame(Options.class));
        game.click("Stone");
        game.run("type sand");
        game.click("Sand");
        // Searching sand and picking it shows Sand marked Chosen; Use block in hand then returns
        // to the held stone, marked From hand.
        assertTrue(game.screen().containsAll(List.of("  1135 217 Sand", "  1135 229 Chosen")));
        game.click("Sand");
        game.click("Use block in hand");
        assertTrue(game.screen().containsAll(List.of("  1135 217 Stone", "  1135 229 From hand")));
        game.click("Place");
        game.run("look 0 60 0", "click 1", "look 2 60 3", "click 1", "hold left.control", "hold left.alt", "scroll 1",
                "release left.alt", "release left.control");
        // With the center at 0 0 and the second point at 2 3, the box spans 5 by 7, so 35 blocks,
        // with slope -1 from control, alt and scroll.
        assertEquals("X 5 · Z 7 · slope -1 · 35 blocks", readout(game));
        game.run("key g");
        // The fields change in turn: anchor X from 0 to 10, X size from 5 to 9, slope from -1 to
        // 2.
        type(game, "0", 0, "10");
        type(game, "5", 0, "9");
        type(game, "-1", 0, "2");
        game.run("tick", "key g");
        assertEquals(10, game.inGame(Options.class).get(3));
        // 9 by 7 gives 63 blocks; moving the anchor leaves the size alone.
        assertEquals("X 9 · Z 7 · slope 2 · 63 blocks", readout(game));
    }

    @Test
    void leftPanelActionsAndLitematicaSections() throws Exception {
        GameSession game = GameSession.start();
        game.run("join", "item minecraft:stone", "key g");
        game.click("Box");
        // Place, one click and a confirm generate the schematic file that the import step below
        // loads.
        game.run("key enter", "click 1", "key enter", "key g");
        game.click("Render");
        click(game, "Render schematics", 0);
        click(game, "Missing blocks through walls", 0);
        game.click("Layers");
        game.click("Single");
        type(game, "0", 0, "70");
        game.click("Easy Place");
        // Index 1 picks the second text with this label, after the one just clicked to open the
        // section.
        click(game, "Easy Place", 1);
        game.click("Printer");
        click(game, "Printer", 1);
        game.click("+");
        // After the toggles the rows show Off, Single, On and On at these positions.
        assertTrue(game.screen().containsAll(List.of("  181 191 Off", "  163 213 Single", "  187 235 On", "  187 257 On")));
        game.click("Layers");
        game.click("Range");
        // Index 1 targets the second field showing 0, the range's upper end, set to 80 while the
        // single layer keeps 70.
        type(game, "0", 1, "80");
        // The 13 is the print interval after the + click.
        assertEquals(List.of(true, 70, 80, 13, 0), game.inGame(Litematica.class));

        game.click("Schematics");
        assertEquals("[screen] Schematics", game.screen().get(0));
        game.run("key escape", "key g");
        game.click("Settings");
        assertEquals("[screen] Plusmatica settings", game.screen().get(0));
        game.run("key escape", "key g");
        game.click("Area scan");
        assertEquals("AREA_SELECT", game.inGame(Mode.class));
        game.run("key escape", "key g");
        try (Stream<Path> files = Files.list(game.dir.resolve("schematics/Plusmatica Generated"))) {
            // The file dialog's answer is set to the generated file before Import schematic opens
            // the dialog.
            GameSession.answerDialog(files.findFirst().orElseThrow());
        }
        game.click("Import schematic");
        // Ticks every 5 ms until the overlay text is gone or 5 seconds pass.
        for (long end = System.nanoTime() + 5_000_000_000L; shows(game, "Plusmatica") && System.nanoTime() < end; ) {
            game.run("tick");
            Thread.sleep(5);
        }
        assertEquals("BUILDING", game.inGame(Mode.class));
        // The imported ghost's own options: rotation and mirror.
        game.run("key g");
        game.click("90°");
        game.click("None");
        // Clicking the mirror option showing None switches it to Left/right.
        assertTrue(shows(game, " Left/right"));
        assertEquals(90, game.inGame(Litematica.class).get(4));
        // The imported ghost locks the shape, for a double click on the wheel too.
        game.click("Box");
        // With an imported ghost the shape stays null even after a double click, and the overlay
        // stays open.
        assertEquals("null", game.inGame(DoubleClick.class));
        assertEquals("[screen] Plusmatica", game.screen().get(0));

        GameSession noPrinter = GameSession.start(false);
        noPrinter.run("join", "key g");
        // A session started with false shows no Printer section.
        assertFalse(shows(noPrinter, " Printer"));
    }
}
