// Stand-in for Minecraft's Bootstrap (intermediary class_2966): fills the registries once.
package net.minecraft;

public final class class_2966 {
    private static boolean initialized;

    private class_2966() {}

    /** initialize */
    public static void method_17900() {
        if (initialized) return;
        initialized = true;
        class_2246.field_10124.getClass();
        class_1802.field_8162.getClass();
        class_1299.PIG.getClass();
    }
}
