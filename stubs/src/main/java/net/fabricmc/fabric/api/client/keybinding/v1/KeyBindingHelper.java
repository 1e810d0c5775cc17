// Stand-in for Fabric API's KeyBindingHelper: mod bindings join the game options when they are made.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> MOD_KEYS = new ArrayList<>();

    private KeyBindingHelper() {}

    public static class_304 registerKeyBinding(class_304 binding) {
        MOD_KEYS.add(binding);
        return binding;
    }

    public static List<class_304> modKeys() { return MOD_KEYS; }
}
