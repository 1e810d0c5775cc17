// Stand-in for MaLiLib's Color4f.
package fi.dy.masa.malilib.util.data;

/**
 * The components are record accessors such as r(), where MaLiLib's Color4f has public fields r, g,
 * b and a.
 */
public record Color4f(float r, float g, float b, float a) {
    public Color4f(float r, float g, float b) { this(r, g, b, 1f); }

    public static Color4f fromColor(int argb) {
        return new Color4f((argb >> 16 & 0xFF) / 255f, (argb >> 8 & 0xFF) / 255f, (argb & 0xFF) / 255f, (argb >>> 24) / 255f);
    }
}
