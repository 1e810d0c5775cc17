/*
 * Checks the text KeyNames gives for key code lists, storage strings and live bindings by passing
 * Names to GameSession's inGame and matching the eight strings it returns against one fixed list.
 * Names reads the forward binding's current name before rebinding it, so one run shows that name
 * both before and after the change.
 */
package org.prinezo.plusmatica.client.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.concurrent.Callable;

import net.minecraft.class_3675;

import org.junit.jupiter.api.Test;
import org.prinezo.plusmatica.client.GameSession;
import org.prinezo.plusmatica.client.PlusmaticaKeybinds;

/** Key names shown by the settings screen: overrides, storage strings and empty cases. */
class KeyNamesTest {

    static final class Names implements Callable<List<String>> {
        @Override
        public List<String> call() {
            var forward = PlusmaticaKeybinds.MOVE_FORWARD;
            String current = KeyNames.displayCurrent(forward).getString();
            // After this rebinding, displayCurrent gives the new key, while displayDefault still
            // matches the name read before the change.
            forward.method_1422(class_3675.class_307.field_1668.method_1447(325));
            return List.of(KeyNames.display(List.of(341, 328, 265)).getString(), KeyNames.display(List.of()).getString(),
                    KeyNames.displayFromStorageString("LEFT_SHIFT,PAGE_UP").getString(),
                    KeyNames.displayFromStorageString("").getString(), current,
                    KeyNames.displayCurrent(forward).getString(), KeyNames.displayDefault(forward).getString(),
                    KeyNames.displayCurrent(PlusmaticaKeybinds.OVERLAY).getString());
        }
    }

    @Test
    void overridesApplyToCurrentDefaultAndListedKeys() {
        assertEquals(List.of("Left Control + Num 8 + Up", "", "Left Shift + Page Up", "", "Up", "Num 5", "Up", "G"),
                GameSession.start().inGame(Names.class));
    }
}
