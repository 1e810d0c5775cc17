// Stand-in for Minecraft's ordered render command queue (intermediary class_11661): counts the
// block entities submitted in a frame.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_11661 {
    public final List<class_2338> blockEntities = new ArrayList<>();
}
