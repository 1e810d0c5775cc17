// Stand-in for Minecraft's VertexConsumer (intermediary class_4588).
package net.minecraft;

import org.joml.Vector3f;

public interface class_4588 {
    /** vertex */
    class_4588 method_22912(float x, float y, float z);
    /** color(r, g, b, a) */
    class_4588 method_1336(int r, int g, int b, int a);
    /** color(argb) */
    class_4588 method_39415(int argb);
    /** texture */
    class_4588 method_22913(float u, float v);
    /** overlay */
    class_4588 method_60796(int u, int v);
    /** light */
    class_4588 method_22921(int u, int v);
    /** normal */
    class_4588 method_22914(float x, float y, float z);
    /** lineWidth */
    class_4588 method_75298(float width);

    /** vertex through a pose entry */
    default class_4588 method_56824(class_4587.class_4665 pose, float x, float y, float z) {
        Vector3f v = pose.method_23761().transformPosition(x, y, z, new Vector3f());
        return method_22912(v.x, v.y, v.z);
    }

    /** normal through a pose entry */
    default class_4588 method_60831(class_4587.class_4665 pose, float x, float y, float z) {
        Vector3f n = pose.method_23761().transformDirection(x, y, z, new Vector3f()).normalize();
        return method_22914(n.x, n.y, n.z);
    }
}
