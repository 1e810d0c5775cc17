/*
 * Checks through the overlay and the settings screen that printer controls write into the
 * printer's own config file when the printer is present. When GameSession.start(false) is used
 * instead, the printer's section and its toggle hotkey must not appear, while the other hotkeys
 * still show after a reset.
 */
package org.prinezo.plusmatica.client.adapter;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.prinezo.plusmatica.client.GameSession;

/** The printer's settings and hotkey through its configs when present; hidden without it. */
class PrinterAdapterTest {

    private static boolean shows(List<String> screen, String text) {
        // A screen line matches only if the text comes at its end, right after a space, so a
        // longer label that merely contains the text doesn't count.
        return screen.stream().anyMatch(l -> l.endsWith(" " + text));
    }

    @Test
    void printerSettingsAndHotkeyGoToThePrinterConfigs() {
        GameSession game = GameSession.start();
        game.run("join", "tick", "key g");
        game.click("Printer");
        // The print-mode switch, then the "+" of the interval and of the range.
        game.run("click 0 42 287", "click 0 197 315", "click 0 197 343");
        game.click("Print in air");
        game.click("Settings");
        game.run("scroll -20");
        game.click("Caps Lock");
        game.run("key p", "key escape");
        String printer = game.file("config/litematica_printer.json");
        for (String value : List.of("\"printingMode\": \"true\"", "\"printingInterval\": \"13\"", "\"printingRange\": \"6.0\"",
                "\"printInAir\": \"false\"", "\"togglePrintingMode\": \"P\"")) {
            // The whole file is passed as the failure message, so a failed check shows what was
            // actually saved.
            assertTrue(printer.contains(value), printer);
        }
    }

    @Test
    void withoutThePrinterItsSectionAndHotkeyAreHidden() {
        GameSession game = GameSession.start(false);
        game.run("join", "tick", "key g");
        assertFalse(shows(game.screen(), "Printer"));
        game.click("Settings");
        game.run("scroll -20");
        assertFalse(shows(game.screen(), "Toggle printer"));
        // Resetting confirms the hotkey list still renders without the printer, since Toggle Easy
        // Place must show afterwards.
        game.click("Reset all");
        game.click("Yes");
        assertTrue(shows(game.screen(), "Toggle Easy Place"));
    }
}
