// Stand-in for Minecraft's text sprite source (intermediary class_11719): the font a style selects.
package net.minecraft;

public interface class_11719 {
    /** A font by id. */
    record class_11721(class_2960 id) implements class_11719 {}
}
