// Stand-in for Minecraft's World (intermediary class_1937): block states (air elsewhere), block
// entities for blocks that provide one, entities, fixed full daylight, Y from -64 for 384 blocks.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Light is fixed at sky 15 and block 0, biome color at white and brightness at 1 everywhere,
 * unlike the game; setting a block notifies no neighbors and succeeds within the height range.
 */
public abstract class class_1937 implements class_1920 {
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    private final List<class_1297> entities = new ArrayList<>();
    private final class_3568 lighting = new class_3568();

    @Override public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    /** setBlockState */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        if (pos.method_10264() < method_31607() || pos.method_10264() > method_31600()) return false;
        if (state.method_26215()) blocks.remove(pos); else blocks.put(pos, state);
        blockEntities.remove(pos);
        if (state.method_26204() instanceof class_2343 provider) {
            class_2586 be = provider.method_10123(pos, state);
            be.method_31662(this);
            blockEntities.put(pos, be);
        }
        return true;
    }

    @Override public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos); }
    public Iterable<class_2586> blockEntities() { return blockEntities.values(); }
    @Override public class_3610 method_8316(class_2338 pos) { return method_8320(pos).method_26227(); }
    @Override public int method_31605() { return 384; }
    @Override public int method_31607() { return -64; }
    @Override public float method_24852(class_2350 direction, boolean shaded) { return 1.0f; }
    @Override public class_3568 method_22336() { return lighting; }
    @Override public int method_23752(class_2338 pos, class_6539 resolver) { return 0xFFFFFF; }
    @Override public int method_8314(class_1944 type, class_2338 pos) { return type == class_1944.field_9284 ? 15 : 0; }

    /** The entities in the world, the player included. */
    public List<class_1297> entities() { return entities; }
}
