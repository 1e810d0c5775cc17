// Stand-in for Minecraft's Random (intermediary class_5819).
package net.minecraft;

public final class class_5819 {
    private final java.util.Random random = new java.util.Random();

    private class_5819() {}

    /** create */
    public static class_5819 method_43047() { return new class_5819(); }
    /** setSeed */
    public void method_43052(long seed) { random.setSeed(seed); }
}
