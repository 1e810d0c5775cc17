// Stand-in for Minecraft's DefaultedRegistry (intermediary class_7922): ids to entries in
// registration order; unknown ids give the default (first) entry.
package net.minecraft;

import java.util.AbstractMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class class_7922<T> implements class_7871<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();
    private final class_2960 defaultId;

    class_7922(String defaultId) { this.defaultId = class_2960.method_60655("minecraft", defaultId); }

    /**
     * Registering an existing id silently replaces its entry, where Minecraft's registry rejects
     * duplicates.
     */
    void register(class_2960 id, T entry) {
        byId.put(id, entry);
        ids.put(entry, id);
    }

    @Override public T lookup(class_2960 id) {
        class_2966.method_17900();
        return byId.get(id);
    }

    /** get: the default entry for an unknown id. */
    public T method_63535(class_2960 id) {
        T entry = lookup(id);
        return entry != null ? entry : byId.get(defaultId);
    }

    /** getId */
    public class_2960 method_10221(T entry) {
        class_2966.method_17900();
        class_2960 id = ids.get(entry);
        return id != null ? id : defaultId;
    }

    /** getEntrySet */
    public Set<Map.Entry<class_5321<T>, T>> method_29722() {
        class_2966.method_17900();
        Set<Map.Entry<class_5321<T>, T>> set = new LinkedHashSet<>();
        byId.forEach((id, e) -> set.add(new AbstractMap.SimpleImmutableEntry<>(new class_5321<>(id), e)));
        return set;
    }
}
