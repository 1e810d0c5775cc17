// Stand-in for MaLiLib's KeybindMulti: a key combination, pressed once all its keys are held
// with its last key pressed last.
package fi.dy.masa.malilib.hotkeys;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import fi.dy.masa.malilib.util.KeyCodes;

public class KeybindMulti {
    private final String defaultValue;
    private final List<Integer> keys = new ArrayList<>();
    private boolean pressed, held;

    public KeybindMulti(String defaultValue) {
        this.defaultValue = defaultValue;
        setValueFromString(defaultValue);
    }

    public List<Integer> getKeys() { return keys; }

    public String getStringValue() { return keys.stream().map(KeyCodes::getNameForKey).collect(Collectors.joining(",")); }

    public String getDefaultStringValue() { return defaultValue; }

    public boolean isModified() { return !getStringValue().equals(defaultValue); }

    /** Unknown names are dropped. */
    public void setValueFromString(String value) {
        keys.clear();
        for (String name : value.split(",")) {
            int code = KeyCodes.getKeyCodeFromName(name);
            if (code != KeyCodes.KEY_NONE && !keys.contains(code)) keys.add(code);
        }
    }

    /** Updates the state from the held keys, in press order; true when it just became pressed. */
    public boolean updateIsPressed(List<Integer> heldKeys) {
        boolean wasPressed = pressed;
        held = !keys.isEmpty() && heldKeys.containsAll(keys);
        pressed = held && heldKeys.get(heldKeys.size() - 1).equals(keys.get(keys.size() - 1));
        return pressed && !wasPressed;
    }

    public boolean isPressed() { return pressed; }

    public boolean isKeybindHeld() { return held; }
}
