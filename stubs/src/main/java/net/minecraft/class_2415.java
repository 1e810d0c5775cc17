// Stand-in for Minecraft's BlockMirror (intermediary class_2415).
package net.minecraft;

public enum class_2415 {
    field_11302, field_11300, field_11301;

    /** LEFT_RIGHT flips Z, FRONT_BACK flips X. */
    public class_2338 mirror(class_2338 p) {
        return switch (this) {
            case field_11302 -> p;
            case field_11300 -> new class_2338(p.method_10263(), p.method_10264(), -p.method_10260());
            case field_11301 -> new class_2338(-p.method_10263(), p.method_10264(), p.method_10260());
        };
    }
}
