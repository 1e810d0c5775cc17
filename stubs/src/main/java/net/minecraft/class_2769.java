// Stand-in for Minecraft's Property (intermediary class_2769).
package net.minecraft;

import java.util.Optional;

public abstract class class_2769<T extends Comparable<T>> {
    public final String name;

    protected class_2769(String name) { this.name = name; }

    public abstract Optional<T> parse(String value);
}
