// Stand-in for Minecraft's KeyBinding (intermediary class_304): a bound key with a default, a
// category, a press counter and a held state, found by key through the key map.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_304 {
    private static final Map<String, class_304> KEYS_BY_ID = new HashMap<>();
    private static final Map<class_3675.class_306, List<class_304>> KEY_TO_BINDINGS = new HashMap<>();

    private final String translationKey;
    private final class_3675.class_306 defaultKey;
    private final class_11900 category;
    private class_3675.class_306 field_1655;
    private int field_1661;
    private boolean pressed;

    public class_304(String translationKey, int code, class_11900 category) {
        this(translationKey, class_3675.class_307.field_1668, code, category, 0);
    }

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category, int sortOrder) {
        this.translationKey = translationKey;
        this.defaultKey = type.method_1447(code);
        this.field_1655 = defaultKey;
        this.category = category;
        KEYS_BY_ID.put(translationKey, this);
        KEY_TO_BINDINGS.computeIfAbsent(field_1655, k -> new ArrayList<>()).add(this);
    }

    /** onKeyPressed: counts a press for every binding on the key. */
    public static void method_1420(class_3675.class_306 key) {
        for (class_304 b : KEY_TO_BINDINGS.getOrDefault(key, List.of())) b.field_1661++;
    }

    /** setKeyPressed */
    public static void method_1416(class_3675.class_306 key, boolean pressed) {
        for (class_304 b : KEY_TO_BINDINGS.getOrDefault(key, List.of())) b.pressed = pressed;
    }

    /** updateKeysByCode: rebuilds the key map after a rebind. */
    public static void method_1426() {
        KEY_TO_BINDINGS.clear();
        for (class_304 b : KEYS_BY_ID.values()) KEY_TO_BINDINGS.computeIfAbsent(b.field_1655, k -> new ArrayList<>()).add(b);
    }

    /** isPressed */
    public boolean method_1434() { return pressed; }

    /** wasPressed: consumes one counted press. */
    public boolean method_1436() {
        if (field_1661 == 0) return false;
        field_1661--;
        return true;
    }

    /** matchesKey */
    public boolean method_1417(class_11908 input) { return input.comp_4795() == field_1655.method_1444() && !method_1415(); }
    /** setBoundKey */
    public void method_1422(class_3675.class_306 key) { field_1655 = key; }
    /** getCategory */
    public class_11900 method_1423() { return category; }
    /** isUnbound */
    public boolean method_1415() { return field_1655 == class_3675.field_16237; }
    /** isDefault */
    public boolean method_1427() { return field_1655 == defaultKey; }
    /** getBoundKeyTranslationKey */
    public String method_1428() { return field_1655.method_1441(); }
    /** getDefaultKey */
    public class_3675.class_306 method_1429() { return defaultKey; }
    /** getTranslationKey */
    public String method_1431() { return translationKey; }
    /** getBoundKeyLocalizedText */
    public class_2561 method_16007() { return field_1655.method_27445(); }

    /** Category */
    public record class_11900(class_2960 id) {
        /** create */
        public static class_11900 method_74698(class_2960 id) { return new class_11900(id); }

        public String translationKey() { return "key.category." + id.method_12836() + "." + id.method_12832(); }
    }
}
