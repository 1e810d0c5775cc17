// Stand-in for Minecraft's MutableText (intermediary class_5250): literal or translatable
// content, a style and siblings. Translations come from the lang files (see Language).
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;

public final class class_5250 implements class_2561 {
    private final String literal;
    private final String key;
    private final Object[] args;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    static class_5250 copyOf(class_2561 text) {
        class_5250 copy = text instanceof class_5250 m ? new class_5250(m.literal, m.key, m.args) : new class_5250(text.ownString(), null, new Object[0]);
        copy.style = text.method_10866();
        copy.siblings.addAll(text.method_10855());
        return copy;
    }

    public String translationKey() { return key; }

    @Override public String ownString() {
        if (key == null) return literal;
        // Text arguments are flattened to plain strings before formatting, so their styles do not
        // carry into the result as they would in Minecraft.
        Object[] resolved = Arrays.stream(args).map(a -> a instanceof class_2561 t ? t.getString() : a).toArray();
        return Language.format(key, resolved);
    }

    @Override public class_2583 method_10866() { return style; }
    @Override public List<class_2561> method_10855() { return siblings; }

    /** append(Text) */
    public class_5250 method_10852(class_2561 text) { siblings.add(text); return this; }
    /** append(String) */
    public class_5250 method_27693(String text) { return method_10852(class_2561.method_43470(text)); }
    /** setStyle */
    public class_5250 method_10862(class_2583 s) { style = s; return this; }
    /** styled */
    public class_5250 method_27694(UnaryOperator<class_2583> op) { style = op.apply(style); return this; }
    /** formatted */
    public class_5250 method_27692(class_124 f) { style = style.method_10977(f); return this; }

    /**
     * Gives the plain string, whereas Minecraft's text prints its content, siblings and style.
     */
    @Override public String toString() { return getString(); }
}
