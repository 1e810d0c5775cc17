// Stand-in for Litematica's LitematicaBlockStateContainer: a box of block states, air by default.
package fi.dy.masa.litematica.schematic.container;

import net.minecraft.class_2246;
import net.minecraft.class_2382;
import net.minecraft.class_2680;

public class LitematicaBlockStateContainer {
    private final class_2382 size;
    /**
     * A plain array of states, while Litematica's container stores palette indices in a packed bit
     * array.
     */
    private final class_2680[] states;

    public LitematicaBlockStateContainer(int sizeX, int sizeY, int sizeZ) {
        this.size = new class_2382(sizeX, sizeY, sizeZ);
        this.states = new class_2680[sizeX * sizeY * sizeZ];
    }

    private int index(int x, int y, int z) { return (y * size.method_10260() + z) * size.method_10263() + x; }

    public class_2680 get(int x, int y, int z) {
        class_2680 s = states[index(x, y, z)];
        return s != null ? s : class_2246.field_10124.method_9564();
    }

    public void set(int x, int y, int z, class_2680 state) { states[index(x, y, z)] = state; }

    public class_2382 getSize() { return size; }
}
