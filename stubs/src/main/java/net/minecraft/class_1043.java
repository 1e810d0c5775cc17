// Stand-in for Minecraft's NativeImageBackedTexture (intermediary class_1043).
package net.minecraft;

import java.util.function.Supplier;

public class class_1043 extends class_1044 {
    private final Supplier<String> name;
    private final class_1011 image;
    public boolean uploaded;

    public class_1043(Supplier<String> name, class_1011 image) {
        this.name = name;
        this.image = image;
    }

    /** upload: there is no GPU; the image is only marked as uploaded. */
    public void method_4524() { uploaded = true; }
    @Override public String toString() { return name.get(); }
}
