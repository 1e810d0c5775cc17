// Stand-in for Minecraft's world render state (intermediary class_11658).
package net.minecraft;

public final class class_11658 {
    /** cameraRenderState */
    public final class_12075 field_63082 = new class_12075();
}
