// Stand-in for Minecraft's Blocks (intermediary class_2246): the blocks the code names and a
// small set of common ones, registered in Registries.BLOCK by id.
package net.minecraft;

import java.util.List;

/**
 * Blocks have only boolean properties, so the chest keeps just waterlogged, without the game's
 * facing and chest type, and water and lava lack the level property.
 */
public final class class_2246 {
    private class_2246() {}

    private static final List<class_2746> NONE = List.of();

    private static class_2248 register(String id, class_2248 block) {
        class_7923.field_41175.register(class_2960.method_60655("minecraft", id), block);
        return block;
    }

    private static class_2248 register(String id, class_3620 color) {
        return register(id, new class_2248(NONE, color, class_3612.field_15906));
    }

    /** A chest: waterloggable, with a block entity. */
    private static final class EntityBlock extends class_2248 implements class_2343 {
        EntityBlock() { super(List.of(class_2741.field_12508), class_3620.WOOD, class_3612.field_15906); }

        @Override public class_2586 method_10123(class_2338 pos, class_2680 state) { return new class_2586(pos, state); }
    }

    /** AIR */
    public static final class_2248 field_10124 = register("air", class_3620.CLEAR);
    public static final class_2248 STONE = register("stone", class_3620.STONE);
    public static final class_2248 DIRT = register("dirt", class_3620.DIRT);
    public static final class_2248 GRASS_BLOCK = register("grass_block", class_3620.GRASS);
    public static final class_2248 COBBLESTONE = register("cobblestone", class_3620.STONE);
    public static final class_2248 OAK_PLANKS = register("oak_planks", class_3620.WOOD);
    public static final class_2248 OAK_LOG = register("oak_log", class_3620.WOOD);
    public static final class_2248 GLASS = register("glass", class_3620.CLEAR);
    public static final class_2248 SAND = register("sand", class_3620.SAND);
    public static final class_2248 BRICKS = register("bricks", class_3620.RED);
    public static final class_2248 WHITE_WOOL = register("white_wool", class_3620.WHITE);
    /** WHITE_CONCRETE */
    public static final class_2248 field_10107 = register("white_concrete", class_3620.WHITE);
    public static final class_2248 WATER = register("water", new class_2248(NONE, class_3620.WATER, class_3612.field_15910));
    public static final class_2248 LAVA = register("lava", new class_2248(NONE, class_3620.BRIGHT_RED, class_3612.field_15908));
    public static final class_2248 CHEST = register("chest", new EntityBlock());
    /** FIRE */
    public static final class_2248 field_10036 = register("fire", class_3620.BRIGHT_RED);
    /** POWDER_SNOW */
    public static final class_2248 field_27879 = register("powder_snow", class_3620.WHITE);
    public static final class_2248 CANDLE_CAKE = register("candle_cake", new class_5545());
}
