// Stand-in for Minecraft's block state model (intermediary class_1087).
package net.minecraft;

import java.util.List;

public final class class_1087 {
    private final boolean empty;

    class_1087(boolean empty) { this.empty = empty; }

    /** The parts of the model: one cube, or none for an invisible block. */
    public List<class_10889> method_68512(class_5819 random) { return empty ? List.of() : List.of(class_10889.CUBE); }
}
