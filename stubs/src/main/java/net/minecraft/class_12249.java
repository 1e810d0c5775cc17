// Stand-in for Minecraft's render layers (intermediary class_12249): each layer counts the
// vertices drawn into it during a frame.
package net.minecraft;

public final class class_12249 {
    private static final class_12249 LINES = new class_12249("lines");
    private static final class_12249 TRANSLUCENT = new class_12249("translucent");

    public final String name;

    private class_12249(String name) { this.name = name; }

    /** lines */
    public static class_12249 method_76668() { return LINES; }
    /** translucent blocks */
    public static class_12249 method_75977() { return TRANSLUCENT; }
}
