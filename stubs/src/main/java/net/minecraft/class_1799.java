// Stand-in for Minecraft's ItemStack (intermediary class_1799).
package net.minecraft;

public final class class_1799 {
    private final class_1792 item;

    public class_1799(class_1792 item) { this.item = item; }

    /** getItem */
    public class_1792 method_7909() { return item; }
    /** isEmpty */
    public boolean method_7960() { return item == class_1802.field_8162; }
    /** isOf */
    public boolean method_31574(class_1792 other) { return item == other; }
}
