// Stand-in for Minecraft's InGameHud (intermediary class_329).
package net.minecraft;

public final class class_329 {
    private final class_338 chat = new class_338();

    /** setOverlayMessage: prints the action-bar line. */
    public void method_1758(class_2561 message, boolean tinted) {
        class_310.output.accept("[action bar] " + message.getString());
    }

    /** getChatHud */
    public class_338 method_1743() { return chat; }
}
