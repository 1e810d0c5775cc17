// Stand-in for Minecraft's Registries (intermediary class_7923).
package net.minecraft;

public final class class_7923 {
    private class_7923() {}

    /** BLOCK */
    public static final class_7922<class_2248> field_41175 = new class_7922<>("air");
    /** ENTITY_TYPE */
    public static final class_7922<class_1299<?>> field_41177 = new class_7922<>("pig");
    /** ITEM */
    public static final class_7922<class_1792> field_41178 = new class_7922<>("air");
}
