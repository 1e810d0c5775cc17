// Stand-in for Minecraft's MapColor (intermediary class_3620) and its Brightness (class_6594).
package net.minecraft;

public final class class_3620 {
    public static final class_3620 CLEAR = new class_3620(0), WHITE = new class_3620(0xFFFFFF),
            STONE = new class_3620(0x707070), DIRT = new class_3620(0x976D4D), GRASS = new class_3620(0x7FB238),
            WOOD = new class_3620(0x8F7748), WATER = new class_3620(0x4040FF), BRIGHT_RED = new class_3620(0xFF0000),
            SAND = new class_3620(0xF7E9A3), RED = new class_3620(0x993333);

    private final int rgb;

    private class_3620(int rgb) { this.rgb = rgb; }

    /** getRenderColor: opaque ARGB scaled by the brightness. */
    public int method_15820(class_6594 brightness) {
        int r = (rgb >> 16 & 0xFF) * brightness.factor / 255, g = (rgb >> 8 & 0xFF) * brightness.factor / 255, b = (rgb & 0xFF) * brightness.factor / 255;
        return 0xFF000000 | r << 16 | g << 8 | b;
    }

    /**
     * Only one brightness exists here, with factor 255, so colours come back unscaled; Minecraft
     * defines several darker levels.
     */
    public enum class_6594 {
        field_34760(255);

        final int factor;

        class_6594(int factor) { this.factor = factor; }
    }
}
