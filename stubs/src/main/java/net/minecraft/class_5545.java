// Stand-in for Minecraft's CandleCakeBlock (intermediary class_5545).
package net.minecraft;

import java.util.List;

public class class_5545 extends class_2248 {
    public class_5545() { super(List.of(), class_3620.WHITE, class_3612.field_15906); }
}
