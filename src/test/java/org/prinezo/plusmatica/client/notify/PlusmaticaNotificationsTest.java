/*
 * Checks the chat notices and the commands their buttons carry. Each nested Callable runs inside
 * the game through inGame. Menu reads the stick switch and menu key codes, Notices and Saved print
 * notices directly, Off puts the stick and menu key into a known state, and Imported reads back
 * the first placement and the ghost flag. Notices are captured by slicing game.output() from its
 * size before the call, so only lines printed by that call are compared.
 */
package org.prinezo.plusmatica.client.notify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.prinezo.plusmatica.client.GameSession;
import org.prinezo.plusmatica.client.adapter.LitematicaAdapter;
import org.prinezo.plusmatica.client.adapter.LitematicaAdapter.LitematicaHotkey;

/** The commands the chat notices carry: built from key codes or a path, and parsed back. */
class PlusmaticaNotificationsTest {

    /**
     * This is the prefix of the [keep] button's command; the key codes follow, comma-joined, or
     * "-" when there are none.
     */
    private static final String KEEP = "<run_command /plusmatica_keep_stick_menu ";

    /** Stick enabled and the menu key codes. */
    static final class Menu implements Callable<List<Object>> {
        @Override
        public List<Object> call() {
            // Returns a two-element list, the stick flag and the menu key's codes, so one equality
            // check covers both.
            return List.of(LitematicaAdapter.isStickEnabled(), LitematicaAdapter.hotkeyKeyCodes(LitematicaHotkey.OPEN_MAIN_MENU));
        }
    }

    static final class Notices implements Callable<Void> {
        @Override
        public Void call() {
            // Prints one notice with the current codes and one with an empty list, in that order,
            // so both forms of the keep command appear.
            PlusmaticaNotifications.stickAndMenuDisabled(LitematicaAdapter.hotkeyKeyCodes(LitematicaHotkey.OPEN_MAIN_MENU));
            PlusmaticaNotifications.stickAndMenuDisabled(List.of());
            return null;
        }
    }

    static final class Off implements Callable<Void> {
        @Override
        public Void call() {
            LitematicaAdapter.setStickEnabled(false);
            // Turns the stick off and sets the menu key to code 65 alone, the state the
            // failing-command check starts from.
            LitematicaAdapter.setHotkeyFromKeyCodes(LitematicaHotkey.OPEN_MAIN_MENU, List.of(65));
            return null;
        }
    }

    @Test
    void keepCommandCarriesTheMenuKeysAndRestoresThem() {
        GameSession game = GameSession.start();
        // The first world turns the stick and menu key (M) off; [keep] carries the old key.
        assertTrue(String.join("\n", game.run("join", "tick")).contains(
                "[chat] [Plusmatica] Litematica's stick tool and menu key are now off. [keep] " + KEEP + "77>"));
        // The list reads as stick off and no menu codes: joining the first world cleared both.
        assertEquals(List.of(false, List.of()), game.inGame(Menu.class));
        assertEquals(List.of("[chat] [Plusmatica] Litematica's stick tool and menu key are back on."),
                game.run("chat /plusmatica_keep_stick_menu 65,66"));
        assertEquals(List.of(true, List.of(65, 66)), game.inGame(Menu.class));

        int from = game.output().size();
        game.inGame(Notices.class);
        List<String> notices = game.output().subList(from, game.output().size());
        assertEquals(2, notices.size());
        // With 65,66 current, the first notice carries "65,66" and the empty list carries "-".
        assertTrue(notices.get(0).endsWith(KEEP + "65,66>") && notices.get(1).endsWith(KEEP + "->"), notices.toString());
        // "-" restores the stick but leaves the menu key unbound.
        game.run("chat /plusmatica_keep_stick_menu -");
        assertEquals(List.of(true, List.of()), game.inGame(Menu.class));

        // A code that is no number stops the command after the stick is back: the key stays as it was.
        game.inGame(Off.class);
        // "x" fails to parse after the stick was already turned on. The stick therefore reads true
        // while the key keeps the 65 that Off set.
        List<String> failed = game.run("chat /plusmatica_keep_stick_menu 66,x");
        assertEquals(List.of(true, List.of(65)), game.inGame(Menu.class));
        // The failure shows as a single generic error line instead of a Plusmatica notice.
        assertTrue(failed.size() == 1 && failed.get(0).startsWith("[chat] An unexpected error"), failed.toString());
    }

    static final class Saved implements Callable<Void> {
        @Override
        public Void call() {
            // A one-stone ghost placement is started, exported to a file whose name contains a
            // space, then cancelled, so only the file remains.
            LitematicaAdapter.startGhostPlacement(Map.of(class_2338.field_10980, class_2246.STONE.method_9564()), class_2338.field_10980);
            Path file = class_310.method_1551().runDirectory.resolve("scans/my castle.litematic");
            LitematicaAdapter.exportPlacementToFile(LitematicaAdapter.listPlacements().get(0), file);
            LitematicaAdapter.cancelGhostPlacement();
            PlusmaticaNotifications.scanSaved("my castle", file);
            // For a relative path the import command uses the absolute form, while the open-folder
            // target keeps the relative parent "scans".
            PlusmaticaNotifications.scanSaved("castle", Path.of("scans", "castle.litematic"));
            return null;
        }
    }

    static final class Imported implements Callable<String> {
        @Override
        public String call() {
            return LitematicaAdapter.listPlacements().get(0).getName() + " " + LitematicaAdapter.hasGhost();
        }
    }

    @Test
    void importButtonRunsTheImportOfTheSavedFileByItsAbsolutePath() {
        GameSession game = GameSession.start();
        game.run("join", "tick");
        int from = game.output().size();
        game.inGame(Saved.class);
        List<String> notices = game.output().subList(from, game.output().size());
        Path file = game.dir.resolve("scans/my castle.litematic");
        assertEquals(List.of("[chat] [Plusmatica] Saved scan my castle [import] [open folder] <run_command /plusmatica_import " + file
                + "> <open_file " + file.getParent() + ">", "[chat] [Plusmatica] Saved scan castle [import] [open folder] <run_command /plusmatica_import "
                + Path.of("scans", "castle.litematic").toAbsolutePath() + "> <open_file scans>"), notices);
        // Running the same command the first notice carries must yield a placement named "my
        // castle" together with a ghost.
        game.run("chat /plusmatica_import " + file);
        assertEquals("my castle true", game.inGame(Imported.class));
    }
}
