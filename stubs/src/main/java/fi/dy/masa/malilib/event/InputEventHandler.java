// Stand-in for MaLiLib's InputEventHandler: the registered hotkeys by key, the held keys in
// press order, and the mouse and keyboard events the host passes before vanilla.
package fi.dy.masa.malilib.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fi.dy.masa.malilib.config.options.ConfigHotkey;
import net.minecraft.class_11909;
import net.minecraft.class_310;

public class InputEventHandler {
    private static final InputEventHandler INSTANCE = new InputEventHandler();
    private final List<ConfigHotkey> hotkeys = new ArrayList<>();
    private final Map<Integer, List<ConfigHotkey>> hotkeysByKey = new HashMap<>();
    private final List<Integer> heldKeys = new ArrayList<>();

    public static InputEventHandler getKeybindManager() { return INSTANCE; }

    public static InputEventHandler getInputManager() { return INSTANCE; }

    public void registerHotkey(ConfigHotkey hotkey) {
        hotkeys.add(hotkey);
        updateUsedKeys();
    }

    /** Rebuilds the key map after a keybind changed. */
    public void updateUsedKeys() {
        hotkeysByKey.clear();
        for (ConfigHotkey h : hotkeys) for (int key : h.getKeybind().getKeys()) hotkeysByKey.computeIfAbsent(key, k -> new ArrayList<>()).add(h);
    }

    /** A key event from the host; true when a hotkey took it. */
    public boolean onKeyInput(int keyCode, boolean pressed) {
        heldKeys.remove((Integer) keyCode);
        if (pressed) heldKeys.add(keyCode);
        return checkKeyBindsForChanges(keyCode);
    }

    /** Updates the hotkeys on the key and runs those that read as pressed. */
    public boolean checkKeyBindsForChanges(int key) {
        boolean handled = false;
        for (ConfigHotkey h : hotkeysByKey.getOrDefault(key, List.of())) {
            if (h.getKeybind().updateIsPressed(heldKeys) && h.getKeybind().isPressed()) {
                h.getAction().run();
                handled = true;
            }
        }
        return handled;
    }

    /** A mouse button event (action 1 press, 0 release); nothing here takes it. */
    public boolean onMouseClick(class_11909 click, int action, class_310 mc) { return false; }

    /** A scroll event; nothing here takes it. */
    public boolean onMouseScroll(double mouseX, double mouseY, double xOffset, double yOffset, class_310 mc) { return false; }
}
