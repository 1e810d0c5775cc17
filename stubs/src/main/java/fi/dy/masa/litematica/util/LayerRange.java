// Stand-in for Litematica's layer range: which layers of the schematics are rendered.
package fi.dy.masa.litematica.util;

import fi.dy.masa.malilib.util.LayerMode;
import net.minecraft.class_2350;

public class LayerRange {
    private LayerMode layerMode = LayerMode.ALL;
    private class_2350.class_2351 axis = class_2350.class_2351.Y;
    private int layerSingle, layerRangeMin, layerRangeMax;

    public LayerMode getLayerMode() { return layerMode; }
    public void setLayerMode(LayerMode mode) { layerMode = mode; }
    public class_2350.class_2351 getAxis() { return axis; }
    public void setAxis(class_2350.class_2351 axis) { this.axis = axis; }
    public int getLayerSingle() { return layerSingle; }
    public void setLayerSingle(int v) { layerSingle = v; }
    public int getLayerRangeMin() { return layerRangeMin; }
    public void setLayerRangeMin(int v) { layerRangeMin = v; }
    public int getLayerRangeMax() { return layerRangeMax; }
    public void setLayerRangeMax(int v) { layerRangeMax = v; }

    /** Moves the rendered layers by amount: the single layer, or both ends of the range. */
    public void moveLayer(int amount) {
        if (layerMode == LayerMode.LAYER_RANGE) {
            layerRangeMin += amount;
            layerRangeMax += amount;
        } else {
            layerSingle += amount;
        }
    }

    /** The next layer mode. */
    public void cycleMode() { layerMode = LayerMode.values()[(layerMode.ordinal() + 1) % LayerMode.values().length]; }
}
