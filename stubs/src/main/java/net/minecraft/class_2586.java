// Stand-in for Minecraft's BlockEntity (intermediary class_2586).
package net.minecraft;

public class class_2586 {
    private final class_2338 pos;
    private final class_2680 state;
    /**
     * Nothing reads this back, unlike Minecraft's getWorld.
     */
    private class_1937 world;

    public class_2586(class_2338 pos, class_2680 state) {
        this.pos = pos;
        this.state = state;
    }

    public class_2338 method_11016() { return pos; }
    public class_2680 method_11010() { return state; }
    /** setWorld */
    public void method_31662(class_1937 world) { this.world = world; }
}
