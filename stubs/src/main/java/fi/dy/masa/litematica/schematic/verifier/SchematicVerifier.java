// Stand-in for Litematica's SchematicVerifier: compares a placement's blocks (origin, rotation and
// mirror applied) with the world's, one chunk per client tick.
package fi.dy.masa.litematica.schematic.verifier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import fi.dy.masa.litematica.scheduler.ITask;
import fi.dy.masa.litematica.scheduler.TaskScheduler;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.world.WorldSchematic;
import fi.dy.masa.malilib.interfaces.ICompletionListener;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_638;

public class SchematicVerifier implements ITask {
    private final Object2IntOpenHashMap<class_2680> correct = new Object2IntOpenHashMap<>();
    private final Map<Long, List<Map.Entry<class_2338, class_2680>>> chunks = new LinkedHashMap<>();
    private class_638 world;
    private ICompletionListener listener;
    private int totalChunks;
    private boolean finished;

    /**
     * schematicWorld is ignored: the expected states come from the placement's containers, whereas
     * Litematica compares the client world against the schematic world.
     */
    public void startVerification(class_638 world, WorldSchematic schematicWorld, SchematicPlacement placement, ICompletionListener listener) {
        reset();
        this.world = world;
        this.listener = listener;
        var schematic = placement.getSchematic();
        for (String region : schematic.getAreas().keySet()) {
            var c = schematic.getSubRegionContainer(region);
            var size = c.getSize();
            for (int x = 0; x < size.method_10263(); x++) for (int y = 0; y < size.method_10264(); y++) for (int z = 0; z < size.method_10260(); z++) {
                class_2680 expected = c.get(x, y, z);
                if (expected.method_26215()) continue;
                class_2338 pos = placement.toWorld(region, x, y, z);
                long chunk = ((long) (pos.method_10263() >> 4) << 32) | ((pos.method_10260() >> 4) & 0xFFFFFFFFL);
                chunks.computeIfAbsent(chunk, k -> new ArrayList<>()).add(Map.entry(pos, expected));
            }
        }
        totalChunks = chunks.size();
        TaskScheduler.getInstanceClient().scheduleTask(this, 1);
    }

    @Override public boolean execute() {
        if (finished) return true;
        var it = chunks.values().iterator();
        if (it.hasNext()) {
            // Only matching states are counted, unlike Litematica, which also records missing,
            // extra and wrong blocks and wrong states.
            for (var e : it.next()) if (world.method_8320(e.getKey()) == e.getValue()) correct.addTo(e.getValue(), 1);
            it.remove();
        }
        if (chunks.isEmpty()) {
            finished = true;
            if (listener != null) listener.onTaskCompleted();
        }
        return finished;
    }

    public void reset() {
        if (!finished && listener != null) listener.onTaskAborted();
        TaskScheduler.getInstanceClient().removeTask(this);
        correct.clear();
        chunks.clear();
        totalChunks = 0;
        finished = false;
        listener = null;
    }

    public Object2IntMap<class_2680> getCorrectStates() { return correct; }
    public boolean isFinished() { return finished; }
    public int getTotalChunks() { return totalChunks; }
    public int getUnseenChunks() { return chunks.size(); }
}
