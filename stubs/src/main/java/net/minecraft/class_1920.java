// Stand-in for Minecraft's BlockRenderView (intermediary class_1920).
package net.minecraft;

public interface class_1920 extends class_1922 {
    /** getBrightness */
    float method_24852(class_2350 direction, boolean shaded);
    /** getLightingProvider */
    class_3568 method_22336();
    /** getColor */
    int method_23752(class_2338 pos, class_6539 resolver);
    /** getLightLevel */
    int method_8314(class_1944 type, class_2338 pos);
}
