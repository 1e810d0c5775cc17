// Stand-in for Minecraft's BlockHitResult (intermediary class_3965).
package net.minecraft;

/**
 * Unlike Minecraft, misses made here carry no hit position and a fixed side.
 */
public final class class_3965 extends class_239 {
    private final class_2338 pos;
    private final class_2350 side;
    private final boolean missed;

    public class_3965(class_2338 pos, class_2350 side) { this(pos, side, false); }

    private class_3965(class_2338 pos, class_2350 side, boolean missed) {
        this.pos = pos;
        this.side = side;
        this.missed = missed;
    }

    /** createMissed */
    public static class_3965 method_17778(class_2338 pos) { return new class_3965(pos, class_2350.field_11036, true); }

    @Override public class_240 method_17783() { return missed ? class_240.field_1333 : class_240.field_1332; }
    /** getBlockPos */
    public class_2338 method_17777() { return pos; }
    /** getSide */
    public class_2350 method_17780() { return side; }
}
