// Stand-in for Minecraft's camera render state: where the camera is this frame.
package net.minecraft;

public final class class_12075 {
    /** pos */
    public class_243 field_63078 = new class_243(0, 0, 0);
}
