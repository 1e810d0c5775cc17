// Stand-in for Minecraft's RegistryEntryLookup (intermediary class_7871).
package net.minecraft;

public interface class_7871<T> {
    /** The entry with this id, or null. */
    T lookup(class_2960 id);
}
