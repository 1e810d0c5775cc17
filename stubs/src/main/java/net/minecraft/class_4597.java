// Stand-in for Minecraft's VertexConsumerProvider (intermediary class_4597).
package net.minecraft;

import java.util.Map;
import java.util.TreeMap;

public interface class_4597 {
    /** getBuffer */
    class_4588 method_73477(class_12249 layer);

    /** Immediate: counts the vertices each layer receives. */
    final class class_4598 implements class_4597 {
        public final Map<String, Integer> vertices = new TreeMap<>();

        @Override public class_4588 method_73477(class_12249 layer) {
            return new class_4588() {
                // Each vertex only adds to its layer's count and all other attributes are dropped;
                // Minecraft's provider buffers and draws them.
                public class_4588 method_22912(float x, float y, float z) { vertices.merge(layer.name, 1, Integer::sum); return this; }
                public class_4588 method_1336(int r, int g, int b, int a) { return this; }
                public class_4588 method_39415(int argb) { return this; }
                public class_4588 method_22913(float u, float v) { return this; }
                public class_4588 method_60796(int u, int v) { return this; }
                public class_4588 method_22921(int u, int v) { return this; }
                public class_4588 method_22914(float x, float y, float z) { return this; }
                public class_4588 method_75298(float width) { return this; }
            };
        }
    }
}
