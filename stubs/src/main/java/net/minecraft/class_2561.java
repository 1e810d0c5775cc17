// Stand-in for Minecraft's Text (intermediary class_2561).
package net.minecraft;

import java.util.List;

public interface class_2561 extends class_5348 {
    /** getStyle */
    class_2583 method_10866();

    /** getSiblings */
    List<class_2561> method_10855();

    /** The own content of this part, without siblings. */
    String ownString();

    @Override
    default String getString() {
        StringBuilder sb = new StringBuilder(ownString());
        for (class_2561 s : method_10855()) sb.append(s.getString());
        return sb.toString();
    }

    /** copy */
    default class_5250 method_27661() { return class_5250.copyOf(this); }

    /** literal */
    static class_5250 method_43470(String text) { return new class_5250(text, null, new Object[0]); }
    /** translatable */
    static class_5250 method_43471(String key) { return new class_5250(null, key, new Object[0]); }
    /** translatable with arguments */
    static class_5250 method_43469(String key, Object... args) { return new class_5250(null, key, args); }
    /** empty */
    static class_5250 method_43473() { return new class_5250("", null, new Object[0]); }
}
