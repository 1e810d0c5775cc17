// Stand-in for Litematica's AreaSelection: named boxes.
package fi.dy.masa.litematica.selection;

import java.util.LinkedHashMap;
import java.util.Map;

public class AreaSelection {
    private final Map<String, Box> boxes = new LinkedHashMap<>();

    /**
     * select is ignored; Litematica makes the added box the selected one.
     */
    public boolean addSubRegionBox(Box box, boolean select) {
        if (boxes.containsKey(box.getName())) return false;
        boxes.put(box.getName(), box);
        return true;
    }

    public Map<String, Box> getAllSubRegions() { return boxes; }
}
