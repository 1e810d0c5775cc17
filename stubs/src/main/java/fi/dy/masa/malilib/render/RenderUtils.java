// Stand-in for MaLiLib's RenderUtils: the outlines and sides drawn this frame are recorded.
package fi.dy.masa.malilib.render;

import java.util.ArrayList;
import java.util.List;

import fi.dy.masa.malilib.util.data.Color4f;
import net.minecraft.class_2338;
import org.joml.Matrix4f;

public final class RenderUtils {
    /** What was drawn since the host last cleared it. */
    public static final List<String> DRAWN = new ArrayList<>();

    private RenderUtils() {}

    public static void renderBlockOutline(class_2338 pos, float expand, float lineWidth, Color4f color, boolean disableDepth) {
        DRAWN.add("block outline " + pos + " " + color);
    }

    public static void renderAreaOutlineNoCorners(class_2338 pos1, class_2338 pos2, float lineWidth, Color4f x, Color4f y, Color4f z) {
        DRAWN.add("area outline " + pos1 + " " + pos2);
    }

    public static void renderAreaSides(class_2338 pos1, class_2338 pos2, Color4f color, Matrix4f matrix) {
        DRAWN.add("area sides " + pos1 + " " + pos2 + " " + color);
    }
}
