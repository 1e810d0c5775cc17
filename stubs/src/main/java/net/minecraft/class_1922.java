// Stand-in for Minecraft's BlockView with HeightLimitView (intermediary class_1922).
package net.minecraft;

public interface class_1922 {
    /** getBlockState */
    class_2680 method_8320(class_2338 pos);
    /** getBlockEntity */
    class_2586 method_8321(class_2338 pos);
    /** getFluidState */
    class_3610 method_8316(class_2338 pos);
    /** getHeight */
    int method_31605();
    /** getBottomY */
    int method_31607();

    /** getTopYInclusive */
    default int method_31600() { return method_31607() + method_31605() - 1; }
}
