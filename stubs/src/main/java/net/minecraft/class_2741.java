// Stand-in for Minecraft's Properties (intermediary class_2741): the one property the code reads.
package net.minecraft;

public final class class_2741 {
    private class_2741() {}

    /** WATERLOGGED */
    public static final class_2746 field_12508 = new class_2746("waterlogged");
}
