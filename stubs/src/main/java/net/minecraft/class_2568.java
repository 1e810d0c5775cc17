// Stand-in for Minecraft's HoverEvent (intermediary class_2568).
package net.minecraft;

public sealed interface class_2568 {
    /** ShowText */
    record class_10613(class_2561 text) implements class_2568 {}
}
