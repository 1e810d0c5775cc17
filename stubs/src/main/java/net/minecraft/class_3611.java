// Stand-in for Minecraft's Fluid (intermediary class_3611).
package net.minecraft;

/**
 * Concrete, unlike Minecraft's abstract Fluid; bucket item is air while unset.
 */
public class class_3611 {
    private final class_3610 defaultState = new class_3610(this);
    private final String blockId;
    class_1792 bucket;

    class_3611(String blockId) { this.blockId = blockId; }

    /** getBucketItem: air for the empty fluid. */
    public class_1792 method_15774() {
        class_1802.field_8162.getClass();
        return bucket != null ? bucket : class_1802.field_8162;
    }
    /** getDefaultState */
    public class_3610 method_15785() { return defaultState; }

    class_2680 blockState() {
        return class_7923.field_41175.method_63535(class_2960.method_60655("minecraft", blockId)).method_9564();
    }
}
