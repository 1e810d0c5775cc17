// Stand-in for Minecraft's Fluids (intermediary class_3612).
package net.minecraft;

public final class class_3612 {
    private class_3612() {}

    /** EMPTY */
    public static final class_3611 field_15906 = new class_3611("air");
    /** WATER */
    public static final class_3611 field_15910 = new class_3611("water");
    /** LAVA */
    public static final class_3611 field_15908 = new class_3611("lava");
}
