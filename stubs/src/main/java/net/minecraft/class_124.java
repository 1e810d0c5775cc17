// Stand-in for Minecraft's Formatting (intermediary class_124): the colors and styles used.
package net.minecraft;

public enum class_124 {
    field_1061(0xFF5555), field_1080(0xAAAAAA), field_1067(-1);

    /** RGB color, or -1 for a modifier. */
    public final int color;

    class_124(int color) { this.color = color; }
}
