/*
 * Checks, inside a running game, how the adapter keeps the layer range's two ends in order and how
 * it stores, clears, resets and saves the next-layer hotkey. Each Callable runs through
 * GameSession.inGame and returns its readings for comparison with a fixed list. The hotkey
 * callable also leaves a binding behind, which the second test finds in the config file and then
 * presses.
 */
package org.prinezo.plusmatica.client.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fi.dy.masa.litematica.config.Hotkeys;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;
import org.prinezo.plusmatica.client.GameSession;
import org.prinezo.plusmatica.client.adapter.LitematicaAdapter.LitematicaHotkey;

/** Layer range and hotkey rules behind the overlay's layer section and the settings screen. */
class LayerRangeAndHotkeyTest {

    /** The range after setting max 10, min 5, min 12, max 3 and max 8. */
    static final class Range implements Callable<List<String>> {
        @Override
        public List<String> call() {
            List<String> ranges = new ArrayList<>();
            Runnable read = () -> ranges.add(LitematicaAdapter.getLayerRangeMinValue() + ".." + LitematicaAdapter.getLayerRangeMaxValue());
            LitematicaAdapter.setLayerRangeMaxValue(10);
            LitematicaAdapter.setLayerRangeMinValue(5);
            read.run();
            // Raising the min to 12, above the max of 10, pulls the max up to 12..12. The next max
            // of 3, below that min, pulls the min down to 3..3. A max of 8 then moves only the
            // upper end, to 3..8.
            LitematicaAdapter.setLayerRangeMinValue(12);
            read.run();
            LitematicaAdapter.setLayerRangeMaxValue(3);
            read.run();
            LitematicaAdapter.setLayerRangeMaxValue(8);
            read.run();
            return ranges;
        }
    }

    /** The next-layer hotkey's stored keys after each change, and whether it reads unbound and default; ends
     *  bound to Left Control + Page Up. */
    static final class HotkeyStrings implements Callable<List<String>> {
        @Override
        public List<String> call() {
            List<String> values = new ArrayList<>();
            // Joins the stored keys, the unbound flag and the default flag with spaces, so an
            // unbound reading starts with a space.
            Runnable read = () -> values.add(Hotkeys.LAYER_NEXT.getStringValue() + " " + LitematicaAdapter.isHotkeyUnbound(LitematicaHotkey.LAYER_NEXT)
                    + " " + LitematicaAdapter.isHotkeyDefault(LitematicaHotkey.LAYER_NEXT));
            // The expected readings show that 9999 leaves no trace among the stored keys. Given
            // alone, it leaves the hotkey empty and unbound.
            LitematicaAdapter.setHotkeyFromKeyCodes(LitematicaHotkey.LAYER_NEXT, List.of(341, 9999, 266));
            read.run();
            LitematicaAdapter.setHotkeyFromKeyCodes(LitematicaHotkey.LAYER_NEXT, List.of(9999));
            read.run();
            LitematicaAdapter.setHotkeyFromKeyCode(LitematicaHotkey.LAYER_NEXT, 72);
            read.run();
            LitematicaAdapter.unbindHotkey(LitematicaHotkey.LAYER_NEXT);
            read.run();
            LitematicaAdapter.resetHotkeyToDefault(LitematicaHotkey.LAYER_NEXT);
            read.run();
            // Set after the last reading, so it is missing from the returned list; this is the
            // binding the test expects to find saved and then pressed.
            LitematicaAdapter.setHotkeyFromKeyCodes(LitematicaHotkey.LAYER_NEXT, List.of(341, 266));
            return values;
        }
    }

    static final class Layer implements Callable<Integer> {
        @Override
        public Integer call() {
            return LitematicaAdapter.getLayerSingle();
        }
    }

    @Test
    void layerRangeEndsNeverCross() {
        assertEquals(List.of("5..10", "12..12", "3..3", "3..8"), GameSession.start().inGame(Range.class));
    }

    @Test
    void hotkeysStoreNamedKeysUnbindResetAndSave() {
        GameSession game = GameSession.start();
        assertEquals(List.of("LEFT_CONTROL,PAGE_UP false false", " true false", "H false false", " true false", "PAGE_UP false true"),
                game.inGame(HotkeyStrings.class));
        assertTrue(game.file("config/litematica.json").contains("\"layerNext\": \"LEFT_CONTROL,PAGE_UP\""));
        // Joining first gives the key presses a world to act on; holding Left Control while
        // pressing Page Up should step the single layer to 1.
        game.run("join", "tick", "hold left.control", "key page.up");
        assertEquals(1, game.inGame(Layer.class));
    }
}
