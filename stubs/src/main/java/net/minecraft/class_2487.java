// Stand-in for Minecraft's NbtCompound (intermediary class_2487). Values are String, Byte,
// Integer, Long, Double, int[], class_2487 or class_2499; the getters return Optional
// as the game's do.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Getters match only the exact stored type, so getInt on a stored byte or long gives empty,
 * whereas the game's numeric getters convert between number types.
 */
public class class_2487 implements class_2520 {
    final Map<String, Object> values = new LinkedHashMap<>();

    private <T> Optional<T> get(String key, Class<T> type) {
        Object v = values.get(key);
        return type.isInstance(v) ? Optional.of(type.cast(v)) : Optional.empty();
    }

    public Set<String> method_10541() { return values.keySet(); }

    /** put */
    public class_2520 method_10566(String key, class_2520 value) { values.put(key, value); return value; }
    /** putString */
    public void method_10582(String key, String value) { values.put(key, value); }
    /** putInt */
    public void method_10569(String key, int value) { values.put(key, value); }
    /** putLong */
    public void method_10544(String key, long value) { values.put(key, value); }
    /** putDouble */
    public void method_10549(String key, double value) { values.put(key, value); }
    /** putBoolean */
    public void method_10556(String key, boolean value) { values.put(key, (byte) (value ? 1 : 0)); }
    /** putIntArray */
    public void method_10539(String key, int[] value) { values.put(key, value); }

    /** getString */
    public Optional<String> method_10558(String key) { return get(key, String.class); }
    /** getInt */
    public Optional<Integer> method_10550(String key) { return get(key, Integer.class); }
    /** getLong */
    public Optional<Long> method_10537(String key) { return get(key, Long.class); }
    /** getDouble */
    public Optional<Double> method_10574(String key) { return get(key, Double.class); }
    /** getBoolean */
    public Optional<Boolean> method_10577(String key) { return get(key, Byte.class).map(b -> b != 0); }
    /** getIntArray */
    public Optional<int[]> method_10561(String key) { return get(key, int[].class); }
    /** getCompound */
    public Optional<class_2487> method_10562(String key) { return get(key, class_2487.class); }
    /** getListOrEmpty */
    public class_2499 method_68569(String key) { return get(key, class_2499.class).orElseGet(class_2499::new); }

    @Override public String toString() { return values.toString(); }
}
