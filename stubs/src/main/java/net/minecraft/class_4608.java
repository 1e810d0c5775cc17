// Stand-in for Minecraft's OverlayTexture (intermediary class_4608).
package net.minecraft;

public final class class_4608 {
    private class_4608() {}

    /** DEFAULT_UV: u 0, v 10 */
    public static final int field_21444 = 10 << 16;
}
