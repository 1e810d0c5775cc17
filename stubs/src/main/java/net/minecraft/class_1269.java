// Stand-in for Minecraft's ActionResult (intermediary class_1269): the pass and fail results.
package net.minecraft;

public interface class_1269 {
    /** PASS */
    class_9859 field_5811 = new class_9859();
    /** FAIL */
    class_9857 field_5814 = new class_9857();

    /** Pass */
    final class class_9859 implements class_1269 {}

    /** Fail */
    final class class_9857 implements class_1269 {}
}
