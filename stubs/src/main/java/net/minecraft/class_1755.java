// Stand-in for Minecraft's BucketItem (intermediary class_1755).
package net.minecraft;

public class class_1755 extends class_1792 {
    private final class_3611 fluid;

    public class_1755(class_3611 fluid) {
        this.fluid = fluid;
        if (fluid != class_3612.field_15906) fluid.bucket = this;
    }

    /** The fluid the bucket places. */
    public class_3611 method_74140() { return fluid; }
}
