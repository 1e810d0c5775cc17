// Stand-in for Minecraft's TextRenderer (intermediary class_327): fixed metrics, every
// character 6 pixels wide and lines 9 pixels high.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_327 {
    public static final int CHAR_WIDTH = 6;
    /** fontHeight */
    public final int field_2000 = 9;

    /** getWidth(String) */
    public int method_1727(String text) { return text.codePointCount(0, text.length()) * CHAR_WIDTH; }
    /** getWidth(StringVisitable) */
    public int method_27525(class_5348 text) { return method_1727(text.getString()); }

    /** trimToWidth: the longest prefix that fits. */
    public String method_27523(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / CHAR_WIDTH);
        return text.length() <= chars ? text : text.substring(0, chars);
    }

    /** wrapLines: words wrapped into lines that fit, long words split. */
    public List<class_5481> method_1728(class_5348 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        int max = Math.max(1, width / CHAR_WIDTH);
        // Styles are lost: each wrapped line holds plain text only, while Minecraft's wrapped
        // lines keep each character's style.
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                while (word.length() > max) {
                    if (!line.isEmpty()) { add(lines, line); line.setLength(0); }
                    add(lines, new StringBuilder(word.substring(0, max)));
                    word = word.substring(max);
                }
                if (!line.isEmpty() && line.length() + 1 + word.length() > max) { add(lines, line); line.setLength(0); }
                if (!line.isEmpty()) line.append(' ');
                line.append(word);
            }
            add(lines, line);
        }
        return lines;
    }

    private static void add(List<class_5481> lines, StringBuilder line) {
        String s = line.toString();
        lines.add(() -> s);
    }

    /** getWrappedLinesHeight */
    public int method_44378(class_5348 text, int width) { return method_1728(text, width).size() * field_2000; }
}
