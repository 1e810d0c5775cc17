// Stand-in for Minecraft's InputUtil (intermediary class_3675): keyboard keys by GLFW code and
// by translation key ("key.keyboard.g", "key.keyboard.keypad.5", ...), with display names, and
// the held state of the host's keys.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class class_3675 {
    private static final Map<Integer, class_306> BY_CODE = new LinkedHashMap<>();
    private static final Map<String, class_306> BY_NAME = new LinkedHashMap<>();

    private static void key(int code, String name) {
        class_306 key = new class_306(code, "key.keyboard." + name);
        BY_CODE.put(code, key);
        BY_NAME.put(key.translationKey, key);
    }

    static {
        String[][] printable = {{"32", "space"}, {"39", "apostrophe"}, {"44", "comma"}, {"45", "minus"}, {"46", "period"},
                {"47", "slash"}, {"59", "semicolon"}, {"61", "equal"}, {"91", "left.bracket"}, {"92", "backslash"},
                {"93", "right.bracket"}, {"96", "grave.accent"}, {"256", "escape"}, {"257", "enter"}, {"258", "tab"},
                {"259", "backspace"}, {"260", "insert"}, {"261", "delete"}, {"262", "right"}, {"263", "left"},
                {"264", "down"}, {"265", "up"}, {"266", "page.up"}, {"267", "page.down"}, {"268", "home"}, {"269", "end"},
                {"280", "caps.lock"}, {"281", "scroll.lock"}, {"282", "num.lock"}, {"283", "print.screen"}, {"284", "pause"},
                {"330", "keypad.decimal"}, {"331", "keypad.divide"}, {"332", "keypad.multiply"}, {"333", "keypad.subtract"},
                {"334", "keypad.add"}, {"335", "keypad.enter"}, {"336", "keypad.equal"}, {"340", "left.shift"},
                {"341", "left.control"}, {"342", "left.alt"}, {"343", "left.win"}, {"344", "right.shift"},
                {"345", "right.control"}, {"346", "right.alt"}, {"347", "right.win"}, {"348", "menu"}};
        for (String[] k : printable) key(Integer.parseInt(k[0]), k[1]);
        for (int i = 0; i < 10; i++) {
            key(48 + i, String.valueOf(i));
            key(320 + i, "keypad." + i);
        }
        for (char c = 'a'; c <= 'z'; c++) key(65 + c - 'a', String.valueOf(c));
        for (int i = 1; i <= 25; i++) key(289 + i, "f" + i);
    }

    /** UNKNOWN_KEY */
    public static final class_306 field_16237 = new class_306(-1, "key.keyboard.unknown");

    private class_3675() {}

    /** fromTranslationKey */
    public static class_306 method_15981(String translationKey) {
        return BY_NAME.getOrDefault(translationKey, field_16237);
    }

    /** isKeyPressed: whether the host holds the key. */
    public static boolean method_15987(class_1041 window, int code) { return window.heldKeys.contains(code); }

    /** Key */
    public static final class class_306 {
        private final int code;
        private final String translationKey;

        private class_306(int code, String translationKey) {
            this.code = code;
            this.translationKey = translationKey;
        }

        /** getTranslationKey */
        public String method_1441() { return translationKey; }
        /** getCode */
        public int method_1444() { return code; }

        /** getLocalizedText: the character for a printable key, else the key's words. */
        public class_2561 method_27445() {
            // The display name is built from the translation key itself, whereas Minecraft looks
            // it up. For example, "key.keyboard.page.up" gives "Page Up", "key.keyboard.f12" gives
            // "F12" and "key.keyboard.g" gives "G".
            String name = translationKey.substring("key.keyboard.".length());
            if (name.length() == 1) return class_2561.method_43470(name.toUpperCase(Locale.ROOT));
            StringBuilder sb = new StringBuilder();
            for (String word : name.split("\\.")) {
                if (!sb.isEmpty()) sb.append(' ');
                sb.append(word.matches("f\\d+") ? word.toUpperCase(Locale.ROOT) : Character.toUpperCase(word.charAt(0)) + word.substring(1));
            }
            return class_2561.method_43470(sb.toString());
        }

        @Override public String toString() { return translationKey; }
    }

    /** Type */
    public enum class_307 {
        /**
         * This stub defines a single key type, where Minecraft has several.
         */
        field_1668;

        /** createFromCode */
        public class_306 method_1447(int code) { return BY_CODE.getOrDefault(code, field_16237); }
    }
}
