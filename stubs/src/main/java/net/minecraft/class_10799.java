// Stand-in for Minecraft's RenderPipelines (intermediary class_10799).
package net.minecraft;

public final class class_10799 {
    /** GUI_TEXTURED */
    public static final class_10799 field_56883 = new class_10799();

    private class_10799() {}
}
