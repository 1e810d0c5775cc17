// Stand-in for Minecraft's BlockState (intermediary class_2680): a block with property values.
// States are interned by their block, so equal states are the same object.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> properties;

    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> properties) {
        this.block = block;
        this.properties = Collections.unmodifiableMap(properties);
    }

    public Map<class_2769<?>, Comparable<?>> properties() { return properties; }

    /** getBlock */
    public class_2248 method_26204() { return block; }
    /** isAir */
    public boolean method_26215() { return block == class_2246.field_10124; }
    /** isOf */
    public boolean method_27852(class_2248 b) { return block == b; }
    /** contains */
    public boolean method_28498(class_2769<?> property) { return properties.containsKey(property); }

    /** with: the state of this block with one property changed. */
    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        if (!properties.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property.name + " on " + this);
        Map<class_2769<?>, Comparable<?>> changed = new LinkedHashMap<>(properties);
        changed.put(property, value);
        return block.state(changed);
    }

    /** getFluidState: the block's own fluid, or water when waterlogged. */
    public class_3610 method_26227() {
        if (Boolean.TRUE.equals(properties.get(class_2741.field_12508))) return class_3612.field_15910.method_15785();
        return block.fluid.method_15785();
    }

    /** getMapColor */
    public class_3620 method_26205(class_1922 world, class_2338 pos) { return block.mapColor; }

    @Override public String toString() {
        return class_7923.field_41175.method_10221(block) + (properties.isEmpty() ? "" : properties.toString());
    }
}
