// Stand-in for Minecraft's GameOptions (intermediary class_315): the vanilla key bindings the
// mod names, plus the bindings mods register; bound keys are saved to and read from
// <game dir>/options.txt.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class class_315 {
    private static final class_304.class_11900 MISC = class_304.class_11900.method_74698(class_2960.method_60655("minecraft", "misc"));
    private final List<class_304> allKeys = new ArrayList<>();
    private final Path file;

    private class_304 bind(String id, int code) {
        class_304 binding = new class_304("key." + id, code, MISC);
        allKeys.add(binding);
        return binding;
    }

    /**
     * Every vanilla binding here is in the misc category; Minecraft files them under movement,
     * gameplay, inventory and other categories.
     */
    public final class_304 field_1894 = bind("forward", 87), field_1881 = bind("back", 83), field_1913 = bind("left", 65),
            field_1849 = bind("right", 68), field_1903 = bind("jump", 32), field_1867 = bind("sprint", 341),
            field_1832 = bind("sneak", 340), field_1822 = bind("inventory", 69), field_1869 = bind("drop", 81),
            field_1831 = bind("swapOffhand", 70), field_1890 = bind("chat", 84), field_1845 = bind("command", 47),
            field_1835 = bind("screenshot", 291), field_1836 = bind("fullscreen", 300),
            field_1824 = bind("togglePerspective", 294), field_1816 = bind("smoothCamera", -1);
    /** The debug key bindings. */
    public final class_304 field_63470 = bind("debug.overlay", 292), field_63471 = bind("debug.modifier", -1),
            field_63472 = bind("debug.crash", -1), field_63475 = bind("debug.reloadChunks", -1),
            field_63476 = bind("debug.showHitboxes", -1), field_63477 = bind("debug.clearChat", -1),
            field_63478 = bind("debug.advancedTooltips", -1), field_63479 = bind("debug.copyLocation", -1),
            field_63480 = bind("debug.spectate", -1), field_63481 = bind("debug.switchGameMode", -1),
            field_63482 = bind("debug.options", -1), field_63483 = bind("debug.focusPause", -1),
            field_63484 = bind("debug.dumpDynamicTextures", -1), field_63485 = bind("debug.reloadResourcePacks", -1),
            field_63486 = bind("debug.profiling", -1), field_63487 = bind("debug.copyRecreateCommand", -1),
            field_63488 = bind("debug.dumpVersion", -1), field_63489 = bind("debug.profilingChart", -1),
            field_63490 = bind("debug.fpsCharts", -1), field_63491 = bind("debug.networkCharts", -1),
            field_63492 = bind("debug.lightmapTexture", -1);

    /** Creates the options with the registered mod bindings and reads options.txt. */
    public class_315(Path gameDir, List<class_304> modKeys) {
        allKeys.addAll(modKeys);
        file = gameDir.resolve("options.txt");
        try {
            if (Files.exists(file)) {
                for (String line : Files.readAllLines(file)) {
                    int colon = line.lastIndexOf(':');
                    if (!line.startsWith("key_") || colon < 0) continue;
                    String id = line.substring(4, colon);
                    for (class_304 b : allKeys) {
                        if (b.method_1431().equals(id)) b.method_1422(class_3675.method_15981(line.substring(colon + 1)));
                    }
                }
            }
        } catch (IOException e) {
            // A read failure is thrown here, while Minecraft's load logs it and carries on.
            throw new UncheckedIOException(e);
        }
        class_304.method_1426();
    }

    /** write: saves every binding's key. */
    public void method_1640() {
        StringBuilder sb = new StringBuilder();
        // Only key lines are written, and writeString replaces the whole file, so other options
        // already in options.txt are lost; Minecraft writes every option.
        for (class_304 b : allKeys) sb.append("key_").append(b.method_1431()).append(':').append(b.method_1428()).append('\n');
        try {
            Files.writeString(file, sb);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
