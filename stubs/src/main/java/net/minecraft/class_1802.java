// Stand-in for Minecraft's Items (intermediary class_1802): the items the code names, a block
// item for every placeable block, buckets and spawn eggs, registered in Registries.ITEM.
package net.minecraft;

/**
 * Registers a block item for each of thirteen blocks, candle_cake included, which has no item in
 * the game; spawn eggs and the powder snow bucket are plain items, not their game subclasses.
 */
public final class class_1802 {
    private class_1802() {}

    private static class_1792 register(String id, class_1792 item) {
        class_7923.field_41178.register(class_2960.method_60655("minecraft", id), item);
        return item;
    }

    private static class_1792 block(class_2248 block) {
        return register(class_7923.field_41175.method_10221(block).method_12832(), new class_1747(block));
    }

    /** AIR */
    public static final class_1792 field_8162 = register("air", new class_1792());
    /** STICK */
    public static final class_1792 field_8600 = register("stick", new class_1792());
    /** FLINT_AND_STEEL */
    public static final class_1792 field_8884 = register("flint_and_steel", new class_1792());
    /** POWDER_SNOW_BUCKET */
    public static final class_1792 field_27876 = register("powder_snow_bucket", new class_1792());
    public static final class_1792 BUCKET = register("bucket", new class_1755(class_3612.field_15906));
    public static final class_1792 WATER_BUCKET = register("water_bucket", new class_1755(class_3612.field_15910));
    public static final class_1792 LAVA_BUCKET = register("lava_bucket", new class_1755(class_3612.field_15908));
    public static final class_1792 ARMOR_STAND = register("armor_stand", new class_1792());
    public static final class_1792 ITEM_FRAME = register("item_frame", new class_1792());
    public static final class_1792 PIG_SPAWN_EGG = register("pig_spawn_egg", new class_1792());
    public static final class_1792 COW_SPAWN_EGG = register("cow_spawn_egg", new class_1792());

    static {
        for (class_2248 b : new class_2248[]{class_2246.STONE, class_2246.DIRT, class_2246.GRASS_BLOCK, class_2246.COBBLESTONE,
                class_2246.OAK_PLANKS, class_2246.OAK_LOG, class_2246.GLASS, class_2246.SAND, class_2246.BRICKS,
                class_2246.WHITE_WOOL, class_2246.field_10107, class_2246.CHEST, class_2246.CANDLE_CAKE}) {
            block(b);
        }
    }
}
