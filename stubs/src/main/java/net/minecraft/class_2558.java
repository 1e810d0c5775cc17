// Stand-in for Minecraft's ClickEvent (intermediary class_2558) with the two kinds the mod sends.
package net.minecraft;

import java.io.File;

public sealed interface class_2558 {
    /** RunCommand */
    record class_10609(String command) implements class_2558 {}

    /** OpenFile */
    record class_10607(File file) implements class_2558 {}
}
