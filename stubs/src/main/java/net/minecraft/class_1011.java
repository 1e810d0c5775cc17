// Stand-in for Minecraft's NativeImage (intermediary class_1011): ARGB pixels in memory.
package net.minecraft;

public final class class_1011 implements AutoCloseable {
    private final int width, height;
    private final int[] pixels;

    public class_1011(int width, int height, boolean useStb) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** getWidth */
    public int method_4307() { return width; }
    /** getHeight */
    public int method_4323() { return height; }
    /** setColorArgb */
    public void method_61941(int x, int y, int argb) { pixels[y * width + x] = argb; }

    @Override public void close() {}
}
