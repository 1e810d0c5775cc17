// Stand-in for Minecraft's Block (intermediary class_2248).
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2248 {
    private final Map<Map<class_2769<?>, Comparable<?>>, class_2680> states = new HashMap<>();
    private final class_2680 defaultState;
    final class_3620 mapColor;
    final class_3611 fluid;
    class_1792 item;

    /** A block with the given boolean properties (default false), map color and fluid. */
    public class_2248(List<class_2746> properties, class_3620 mapColor, class_3611 fluid) {
        this.mapColor = mapColor;
        this.fluid = fluid;
        Map<class_2769<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (class_2746 p : properties) values.put(p, false);
        this.defaultState = state(values);
    }

    class_2680 state(Map<class_2769<?>, Comparable<?>> values) {
        return states.computeIfAbsent(values, v -> new class_2680(this, v));
    }

    /** getDefaultState */
    public class_2680 method_9564() { return defaultState; }

    /** getName */
    public class_5250 method_9518() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        return class_2561.method_43471("block." + id.method_12836() + "." + id.method_12832());
    }

    /** asItem: the block's item, or air when it has none. */
    public class_1792 method_8389() {
        class_1802.field_8162.getClass();
        return item != null ? item : class_1802.field_8162;
    }

    /** getStateWithProperties: the default state with every property both share copied over. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public class_2680 method_34725(class_2680 from) {
        class_2680 result = defaultState;
        for (Map.Entry<class_2769<?>, Comparable<?>> e : from.properties().entrySet()) {
            if (result.method_28498(e.getKey())) result = result.method_11657((class_2769) e.getKey(), (Comparable) e.getValue());
        }
        return result;
    }
}
