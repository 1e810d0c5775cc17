// Stand-in for Minecraft's Entity (intermediary class_1297): type, position and rotation.
package net.minecraft;

public class class_1297 {
    private final class_1299<?> type;
    private class_243 pos = new class_243(0, 0, 0);
    private float yaw, pitch;

    public class_1297(class_1299<?> type) { this.type = type; }

    /** getPos */
    public class_243 method_19538() { return pos; }
    /** setPosition */
    public void method_5814(double x, double y, double z) { pos = new class_243(x, y, z); }
    /** getYaw */
    public float method_36454() { return yaw; }
    /** getPitch */
    public float method_36455() { return pitch; }
    public void setRotation(float yaw, float pitch) { this.yaw = yaw; this.pitch = pitch; }
    /** getBlockPos */
    public class_2338 method_24515() { return class_2338.method_49638(pos); }
    /** isSneaking */
    public boolean method_5715() { return false; }
    /** getStandingEyeHeight */
    public float method_18381() { return 0.5f; }
    /** getEyePos */
    public class_243 method_33571() { return pos.method_1019(new class_243(0, method_18381(), 0)); }

    /** getRotationVector: the unit look vector from yaw and pitch. */
    public class_243 method_5720() {
        double p = Math.toRadians(pitch), y = Math.toRadians(-yaw);
        return new class_243(Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }

    /** getName */
    public class_2561 method_5477() { return class_2561.method_43470(type.toString()); }

    /** writeNbt: the entity's id, position and rotation. */
    public class_2487 method_5647(class_2487 nbt) {
        nbt.method_10582("id", type.toString());
        class_2487 p = new class_2487();
        p.method_10549("X", pos.field_1352);
        p.method_10549("Y", pos.field_1351);
        p.method_10549("Z", pos.field_1350);
        nbt.method_10566("Pos", p);
        return nbt;
    }
}
