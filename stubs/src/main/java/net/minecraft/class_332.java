// Stand-in for Minecraft's DrawContext (intermediary class_332): nothing is drawn to a window;
// text, textures, items and tooltips are recorded with their on-screen position (through the
// JOML pose stack). What falls outside the screen or the current scissor is not recorded.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    /** A recorded draw call: kind (text, texture, item or tooltip), content and position. */
    public record Drawn(String kind, String content, int x, int y) {
        /** Icon font glyphs (private use characters) are written as Java unicode escapes. */
        @Override public String toString() {
            StringBuilder text = new StringBuilder();
            content.chars().forEach(c -> text.append(c >= 0xE000 && c <= 0xF8FF ? String.format("\\u%04X", c) : String.valueOf((char) c)));
            return x + " " + y + " " + (kind.equals("text") ? "" : kind + " ") + text;
        }
    }

    public final List<Drawn> drawn = new ArrayList<>();
    public int fills;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final int width, height;

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    private void record(String kind, String content, float x, float y) {
        Vector2f p = pose.transformPosition(new Vector2f(x, y));
        int px = Math.round(p.x), py = Math.round(p.y);
        // Only the start point is tested, so text that begins just off screen is dropped whole,
        // where Minecraft clips it per pixel and shows the visible part.
        if (px < 0 || py < 0 || px >= width || py >= height) return;
        int[] s = scissors.peek();
        if (s != null && (px < s[0] || py < s[1] || px >= s[2] || py >= s[3])) return;
        drawn.add(new Drawn(kind, content, px, py));
    }

    private int text(class_327 font, String s, int x, int y, int color) {
        // No shadow is drawn or recorded, and the shadow flag of drawText is ignored, while
        // Minecraft draws one for the WithShadow methods and when that flag is true.
        if ((color >>> 24) != 0 && !s.isEmpty()) record("text", s, x, y);
        return x + font.method_1727(s);
    }

    /** getMatrices */
    public Matrix3x2fStack method_51448() { return pose; }

    /** fill */
    public void method_25294(int x1, int y1, int x2, int y2, int color) { fills++; }

    /** enableScissor */
    public void method_44379(int x1, int y1, int x2, int y2) {
        // The new rectangle is not intersected with the enclosing one, as Minecraft's scissor
        // stack does, so an inner scissor can let through points the outer one cut.
        Vector2f a = pose.transformPosition(new Vector2f(x1, y1)), b = pose.transformPosition(new Vector2f(x2, y2));
        scissors.push(new int[]{Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y)});
    }

    /** disableScissor */
    public void method_44380() { scissors.pop(); }

    /** drawCenteredTextWithShadow(String) */
    public void method_25300(class_327 font, String s, int centerX, int y, int color) { text(font, s, centerX - font.method_1727(s) / 2, y, color); }
    /** drawTextWithShadow(String) */
    public int method_25303(class_327 font, String s, int x, int y, int color) { return text(font, s, x, y, color); }
    /** drawCenteredTextWithShadow(Text) */
    public void method_27534(class_327 font, class_2561 t, int centerX, int y, int color) { method_25300(font, t.getString(), centerX, y, color); }
    /** drawTextWithShadow(Text) */
    public int method_27535(class_327 font, class_2561 t, int x, int y, int color) { return text(font, t.getString(), x, y, color); }
    /** drawTextWithShadow(OrderedText) */
    public int method_35720(class_327 font, class_5481 t, int x, int y, int color) { return text(font, t.text(), x, y, color); }
    /** drawText */
    public int method_51439(class_327 font, class_2561 t, int x, int y, int color, boolean shadow) { return text(font, t.getString(), x, y, color); }

    /** drawWrappedText */
    public void method_65179(class_327 font, class_5348 t, int x, int y, int width, int color) {
        for (class_5481 line : font.method_1728(t, width)) {
            text(font, line.text(), x, y, color);
            y += font.field_2000;
        }
    }

    /** drawTooltip */
    public void method_71276(class_2561 t, int x, int y) { record("tooltip", t.getString(), x, y); }
    /** drawItem */
    public void method_51427(class_1799 stack, int x, int y) { record("item", stack.method_7909().toString(), x, y); }

    /** drawTexture */
    public void method_25293(class_10799 pipeline, class_2960 id, int x, int y, float u, float v, int w, int h,
                             int regionW, int regionH, int textureW, int textureH, int color) {
        record("texture", id.toString(), x, y);
    }

    /** drawTexturedQuad */
    public void method_70845(class_2960 id, int x1, int y1, int x2, int y2, float u1, float u2, float v1, float v2) {
        record("texture", id.toString(), x1, y1);
    }
}
