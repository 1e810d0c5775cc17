// Stand-in for Minecraft's EntityType (intermediary class_1299).
package net.minecraft;

import java.util.Optional;

/**
 * Only five entity types are registered here, so get returns empty for any other id, unlike the
 * game.
 */
public final class class_1299<T> {
    private static class_1299<?> register(String id) {
        class_1299<?> type = new class_1299<>();
        class_7923.field_41177.register(class_2960.method_60655("minecraft", id), type);
        return type;
    }

    public static final class_1299<?> PLAYER = register("player");
    public static final class_1299<?> PIG = register("pig");
    public static final class_1299<?> COW = register("cow");
    public static final class_1299<?> ARMOR_STAND = register("armor_stand");
    public static final class_1299<?> ITEM_FRAME = register("item_frame");

    private class_1299() {}

    /** get(id) */
    public static Optional<class_1299<?>> method_5898(String id) {
        class_2960 parsed = class_2960.method_12829(id);
        return parsed == null ? Optional.empty() : Optional.ofNullable(class_7923.field_41177.lookup(parsed));
    }

    @Override public String toString() { return class_7923.field_41177.method_10221(this).toString(); }
}
