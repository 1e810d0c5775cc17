// Stand-in for Minecraft's RenderTickCounter (intermediary class_9779).
package net.minecraft;

public final class class_9779 {
    /** getTickDelta */
    public float method_60637(boolean ignoreFreeze) { return 1.0f; }
}
