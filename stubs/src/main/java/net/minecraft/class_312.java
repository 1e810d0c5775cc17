// Stand-in for Minecraft's Mouse (intermediary class_312): the host's pointer in GUI coordinates.
package net.minecraft;

public final class class_312 {
    public double x, y;

    /** getScaledX */
    public double method_68879(class_1041 window) { return x; }
    /** getScaledY */
    public double method_68883(class_1041 window) { return y; }
}
