// Stand-in for Minecraft's block model part (intermediary class_10889): a unit cube's six faces.
package net.minecraft;

public final class class_10889 {
    static final class_10889 CUBE = new class_10889();

    private class_10889() {}
}
