// Stand-in for Minecraft's ChatHud (intermediary class_338): prints each message as a line,
// with the click events it carries.
package net.minecraft;

public final class class_338 {
    /** addMessage */
    public void method_1812(class_2561 message) {
        StringBuilder sb = new StringBuilder("[chat] ").append(message.getString());
        appendEvents(message, sb);
        class_310.output.accept(sb.toString());
    }

    private static void appendEvents(class_2561 text, StringBuilder sb) {
        switch (text.method_10866().clickEvent()) {
            case class_2558.class_10609 run -> sb.append(" <run_command ").append(run.command()).append('>');
            case class_2558.class_10607 open -> sb.append(" <open_file ").append(open.file()).append('>');
            case null -> { }
        }
        for (class_2561 sibling : text.method_10855()) appendEvents(sibling, sb);
    }
}
