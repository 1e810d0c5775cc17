// Stand-in for Minecraft's Element (intermediary class_364).
package net.minecraft;

public interface class_364 {
    /** mouseClicked */
    default boolean method_25402(class_11909 click, boolean doubled) { return false; }
    /** mouseReleased */
    default boolean method_25406(class_11909 click) { return false; }
    /** mouseDragged */
    default boolean method_25403(class_11909 click, double dx, double dy) { return false; }
    /** mouseScrolled */
    default boolean method_25401(double x, double y, double h, double v) { return false; }
    /** keyPressed */
    default boolean method_25404(class_11908 input) { return false; }
    /** keyReleased */
    default boolean method_16803(class_11908 input) { return false; }
    /** charTyped */
    default boolean method_25400(class_11905 input) { return false; }
    /** isMouseOver */
    default boolean method_25405(double x, double y) { return false; }
    /** setFocused */
    void method_25365(boolean focused);
    /** isFocused */
    boolean method_25370();
}
