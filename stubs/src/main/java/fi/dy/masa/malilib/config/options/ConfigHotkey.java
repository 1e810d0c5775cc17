// Stand-in for MaLiLib's ConfigHotkey: a keybind stored as key names ("A,B") and the action
// its press runs.
package fi.dy.masa.malilib.config.options;

import fi.dy.masa.malilib.hotkeys.KeybindMulti;

public class ConfigHotkey extends ConfigBase {
    private final KeybindMulti keybind;
    private final Runnable action;

    public ConfigHotkey(String name, String defaultKeys, Runnable action) {
        super(name);
        this.keybind = new KeybindMulti(defaultKeys);
        this.action = action;
    }

    public KeybindMulti getKeybind() { return keybind; }
    public Runnable getAction() { return action; }
    @Override public String getStringValue() { return keybind.getStringValue(); }
    @Override public String getDefaultStringValue() { return keybind.getDefaultStringValue(); }
    @Override public void setValueFromString(String v) { keybind.setValueFromString(v); }
}
