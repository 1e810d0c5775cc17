// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746).
package net.minecraft;

public final class class_746 extends class_1657 {
    public class_746(String name) { super(name); }

    @Override public void method_7353(class_2561 message, boolean overlay) {
        class_329 hud = class_310.method_1551().field_1705;
        if (overlay) hud.method_1758(message, false); else hud.method_1743().method_1812(message);
    }
}
