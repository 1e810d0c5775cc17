// Stand-in for Minecraft's PlayerEntity (intermediary class_1657).
package net.minecraft;

public abstract class class_1657 extends class_1297 {
    private final String name;
    private boolean sneaking;
    private class_1799 mainHand = new class_1799(class_1802.field_8162);

    protected class_1657(String name) {
        super(class_1299.PLAYER);
        this.name = name;
    }

    @Override public class_2561 method_5477() { return class_2561.method_43470(name); }
    @Override public boolean method_5715() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    @Override public float method_18381() { return sneaking ? 1.27f : 1.62f; }
    /** getMainHandStack */
    public class_1799 method_6047() { return mainHand; }
    public void setMainHand(class_1799 stack) { mainHand = stack; }
    /** sendMessage: to the action bar when overlay is set, else to chat. */
    public abstract void method_7353(class_2561 message, boolean overlay);
}
