// Stand-in for Minecraft's TextFieldWidget (intermediary class_342): typed characters that pass
// the predicate and the length limit, backspace, delete, cursor keys, a changed listener and a
// placeholder while empty and unfocused.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Predicate;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private int cursor;
    private Predicate<String> predicate = s -> true;
    private Consumer<String> changedListener;
    private class_2561 placeholder;
    private boolean drawsBackground = true;
    private int editableColor = 0xFFE0E0E0;
    private boolean centered, textShadow = true;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    /** setText */
    public void method_1852(String newText) {
        if (!predicate.test(newText)) return;
        text = newText.length() > maxLength ? newText.substring(0, maxLength) : newText;
        cursor = text.length();
        onChanged();
    }

    /** getText */
    public String method_1882() { return text; }
    /** setMaxLength */
    public void method_1880(int max) {
        maxLength = max;
        if (text.length() > max) { text = text.substring(0, max); onChanged(); }
    }
    /** setTextPredicate */
    public void method_1890(Predicate<String> p) { predicate = p; }
    /** setChangedListener */
    public void method_1863(Consumer<String> listener) { changedListener = listener; }
    /** setPlaceholder */
    public void method_47404(class_2561 p) { placeholder = p; }
    /** setDrawsBackground */
    public void method_1858(boolean b) { drawsBackground = b; }
    /** setEditableColor */
    public void method_1868(int color) { editableColor = color; }
    /** setCentered */
    public void method_71502(boolean b) { centered = b; }
    /** setTextShadow */
    public void method_71503(boolean b) { textShadow = b; }

    private void onChanged() { if (changedListener != null) changedListener.accept(text); }

    private void replace(int from, int to, String insert) {
        String candidate = text.substring(0, from) + insert + text.substring(to);
        if (candidate.length() > maxLength || !predicate.test(candidate)) return;
        text = candidate;
        cursor = from + insert.length();
        onChanged();
    }

    /**
     * There is no selection here, so a typed character is always inserted at the cursor; in
     * Minecraft it replaces any selected text.
     */
    @Override public boolean method_25400(class_11905 input) {
        if (!method_25370() || Character.isISOControl(input.comp_4793()) || input.comp_4793() == 167) return false;
        replace(cursor, cursor, Character.toString(input.comp_4793()));
        return true;
    }

    /**
     * Only these six keys are handled. Minecraft also handles shift selection, control word jumps,
     * and select-all, copy, cut and paste, which this stub ignores.
     */
    @Override public boolean method_25404(class_11908 input) {
        if (!method_25370()) return false;
        switch (input.comp_4795()) {
            case 259 -> { if (cursor > 0) replace(cursor - 1, cursor, ""); }
            case 261 -> { if (cursor < text.length()) replace(cursor, cursor + 1, ""); }
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 262 -> cursor = Math.min(text.length(), cursor + 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = text.length();
            default -> { return false; }
        }
        return true;
    }

    /** onClick: places the cursor at the clicked character. */
    @Override public void method_25348(class_11909 click, boolean doubled) {
        // The column comes from a fixed character width, not from measuring glyphs and the scroll
        // offset as Minecraft does.
        int offset = (int) (click.comp_4798() - method_46426() - (drawsBackground ? 4 : 0)) / class_327.CHAR_WIDTH;
        cursor = Math.max(0, Math.min(text.length(), offset));
    }

    /**
     * Only the text or the placeholder is drawn; Minecraft also draws the background box, the
     * cursor and the selection highlight.
     */
    @Override protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426() + (drawsBackground ? 4 : 0), y = method_46427() + (drawsBackground ? (method_25364() - 8) / 2 : 0);
        if (centered) x = method_46426() + (method_25368() - textRenderer.method_1727(text)) / 2;
        if (text.isEmpty() && placeholder != null && !method_25370()) {
            context.method_51439(textRenderer, placeholder, x, y, 0xFF808080, textShadow);
        } else {
            context.method_51439(textRenderer, class_2561.method_43470(text), x, y, editableColor, textShadow);
        }
    }

    /**
     * Adds no narration, unlike Minecraft.
     */
    @Override protected void method_47399(class_6382 builder) {}
}
