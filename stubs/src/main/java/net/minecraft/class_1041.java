// Stand-in for Minecraft's Window (intermediary class_1041): a scaled size and the host's held keys.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public final class class_1041 {
    public final Set<Integer> heldKeys = new HashSet<>();
    private final int width, height;
    public boolean minimized;

    public class_1041(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** getScaledWidth */
    public int method_4486() { return width; }
    /** getScaledHeight */
    public int method_4502() { return height; }
    /** getHandle: there is no native window. */
    public long method_4490() { return 0L; }
    /** isMinimized */
    public boolean method_61946() { return minimized; }
}
