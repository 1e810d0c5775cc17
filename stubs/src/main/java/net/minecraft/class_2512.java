// Stand-in for Minecraft's NbtHelper (intermediary class_2512): block states to and from NBT
// as {Name, Properties}.
package net.minecraft;

public final class class_2512 {
    private class_2512() {}

    /** fromBlockState */
    public static class_2487 method_10686(class_2680 state) {
        class_2487 nbt = new class_2487();
        nbt.method_10582("Name", class_7923.field_41175.method_10221(state.method_26204()).toString());
        if (!state.properties().isEmpty()) {
            class_2487 props = new class_2487();
            // Values are written with String.valueOf; Minecraft writes each through its property's
            // name for that value, which differs for enum properties.
            state.properties().forEach((p, v) -> props.method_10582(p.name, String.valueOf(v)));
            nbt.method_10566("Properties", props);
        }
        return nbt;
    }

    /** toBlockState: air for a missing or unknown name. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static class_2680 method_10681(class_7871<class_2248> blocks, class_2487 nbt) {
        class_2960 id = nbt.method_10558("Name").map(class_2960::method_12829).orElse(null);
        class_2248 block = id == null ? null : blocks.lookup(id);
        if (block == null) return class_2246.field_10124.method_9564();
        class_2680 state = block.method_9564();
        class_2487 props = nbt.method_10562("Properties").orElse(new class_2487());
        for (class_2769<?> p : state.properties().keySet()) {
            var value = props.method_10558(p.name).flatMap(p::parse);
            if (value.isPresent()) state = state.method_11657((class_2769) p, (Comparable) value.get());
        }
        return state;
    }
}
