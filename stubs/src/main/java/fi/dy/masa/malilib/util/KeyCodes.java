// Stand-in for MaLiLib's KeyCodes: key names from the game's key table, "key.keyboard.left.shift"
// giving LEFT_SHIFT and "key.keyboard.a" giving A.
package fi.dy.masa.malilib.util;

import java.util.Locale;

import net.minecraft.class_3675;

public final class KeyCodes {
    public static final int KEY_NONE = -1;

    private KeyCodes() {}

    /** The name of a keyboard key code, or null when it has none. */
    public static String getNameForKey(int code) {
        class_3675.class_306 key = class_3675.class_307.field_1668.method_1447(code);
        if (key == class_3675.field_16237) return null;
        return key.method_1441().substring("key.keyboard.".length()).replace('.', '_').toUpperCase(Locale.ROOT);
    }

    /** The key code of a name, or KEY_NONE. */
    public static int getKeyCodeFromName(String name) {
        String translationKey = "key.keyboard." + name.toLowerCase(Locale.ROOT).replace('_', '.');
        return name.isEmpty() ? KEY_NONE : class_3675.method_15981(translationKey).method_1444();
    }
}
