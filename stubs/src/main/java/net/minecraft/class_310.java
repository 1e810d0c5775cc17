// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the client state the mod
// reads, set by the host (host.Game), which also drives ticks, frames and input.
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.function.Consumer;

public class class_310 {
    private static class_310 instance;
    /** Where chat and action-bar lines go. */
    public static Consumer<String> output = System.out::println;

    public final Path runDirectory;
    /** world, options, inGameHud, player, mouse, currentScreen, crosshairTarget, textRenderer, worldRenderer */
    public class_638 field_1687;
    public class_315 field_1690;
    public final class_329 field_1705 = new class_329();
    public class_746 field_1724;
    public final class_312 field_1729 = new class_312();
    public class_437 field_1755;
    public class_239 field_1765;
    public final class_327 field_1772 = new class_327();
    public final class_761 field_1769 = new class_761();
    private final class_1041 window;
    private final class_1060 textureManager = new class_1060();
    private final class_776 blockRenderManager = new class_776();
    private final class_824 blockEntityRenderDispatcher = new class_824();
    private final class_9779 renderTickCounter = new class_9779();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Thread thread = Thread.currentThread();

    public class_310(Path runDirectory, int width, int height) {
        this.runDirectory = runDirectory;
        this.window = new class_1041(width, height);
        instance = this;
        class_2966.method_17900();
    }

    /** getInstance */
    public static class_310 method_1551() { return instance; }

    /** setScreen: the old screen is removed, the new one initialised at the window's scaled size. */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    /** openGameMenu */
    public void method_20539(boolean pauseOnly) {
        method_1507(new class_437(class_2561.method_43470("Game Menu")) {});
    }

    /** getWindow */
    public class_1041 method_22683() { return window; }
    /** getTextureManager */
    public class_1060 method_1531() { return textureManager; }
    /** getBlockRenderManager */
    public class_776 method_1541() { return blockRenderManager; }
    /** getBlockEntityRenderDispatcher */
    public class_824 method_31975() { return blockEntityRenderDispatcher; }
    /** getRenderTickCounter */
    public class_9779 method_61966() { return renderTickCounter; }
    /** isOnThread */
    public boolean method_18854() { return Thread.currentThread() == thread; }

    /** Queues a task for the next tick. */
    public void execute(Runnable task) {
        synchronized (tasks) { tasks.add(task); }
    }

    /** Runs the queued tasks. */
    public void runTasks() {
        while (true) {
            Runnable task;
            synchronized (tasks) { task = tasks.poll(); }
            if (task == null) return;
            task.run();
        }
    }
}
