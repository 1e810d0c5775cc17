// Stand-in for Minecraft's block entity render state (intermediary class_11954).
package net.minecraft;

public final class class_11954 {
    final class_2338 pos;
    final class_2680 state;

    class_11954(class_2338 pos, class_2680 state) {
        this.pos = pos;
        this.state = state;
    }
}
