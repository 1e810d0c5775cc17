// Stand-in for Minecraft's Style (intermediary class_2583): an immutable text style.
package net.minecraft;

public record class_2583(Integer color, boolean bold, boolean underline, class_2558 clickEvent,
                         class_2568 hoverEvent, class_11719 font) {
    public static final class_2583 field_24360 = new class_2583(null, false, false, null, null, null);

    /** withColor(Formatting), or bold for the BOLD modifier */
    public class_2583 method_10977(class_124 f) {
        // Any formatting with a negative color turns on bold; Minecraft's withFormatting instead
        // applies the modifier that formatting names, such as italic or underline.
        return f.color < 0 ? new class_2583(color, true, underline, clickEvent, hoverEvent, font) : method_36139(f.color);
    }
    /** withColor(int rgb) */
    public class_2583 method_36139(int rgb) { return new class_2583(rgb, bold, underline, clickEvent, hoverEvent, font); }
    /** withUnderline */
    public class_2583 method_30938(Boolean u) { return new class_2583(color, bold, u != null && u, clickEvent, hoverEvent, font); }
    /** withClickEvent */
    public class_2583 method_10958(class_2558 e) { return new class_2583(color, bold, underline, e, hoverEvent, font); }
    /** withHoverEvent */
    public class_2583 method_10949(class_2568 e) { return new class_2583(color, bold, underline, clickEvent, e, font); }
    /** withFont */
    public class_2583 method_27704(class_11719 f) { return new class_2583(color, bold, underline, clickEvent, hoverEvent, f); }
}
