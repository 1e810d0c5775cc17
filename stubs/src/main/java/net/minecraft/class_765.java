// Stand-in for Minecraft's LightmapTextureManager (intermediary class_765): packed light coordinates.
package net.minecraft;

public final class class_765 {
    private class_765() {}

    /** getBlockLightCoordinates */
    public static int method_24186(int packed) { return (packed & 0xFFFF) >> 4; }
    /** getSkyLightCoordinates */
    public static int method_24187(int packed) { return packed >> 20 & 0xF; }
}
