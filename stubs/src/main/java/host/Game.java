// Stand-in host: plays the Minecraft client. It starts the mods through the loader, then takes
// one command a line (see README): input goes to the open screen, else to MaLiLib and the key
// bindings, as the game does; each tick runs the vanilla bindings, the screen's tick, the
// END_CLIENT_TICK handlers, queued tasks and Litematica's scheduler, then renders one frame
// into recording draw contexts.
package host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import com.mojang.brigadier.CommandDispatcher;
import com.terraformersmc.modmenu.api.ModMenuApi;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.scheduler.TaskScheduler;
import fi.dy.masa.malilib.event.InputEventHandler;
import fi.dy.masa.malilib.render.RenderUtils;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.Language;
import net.minecraft.class_11658;
import net.minecraft.class_11661;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_3965;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_7157;
import net.minecraft.class_746;
import net.minecraft.class_7923;

public final class Game implements Consumer<String> {
    private static final int WIDTH = 1280, HEIGHT = 720;

    private final Consumer<String> out;
    private final Loader loader;
    private final class_310 client;
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private class_332 hudFrame = new class_332(WIDTH, HEIGHT), screenFrame = new class_332(WIDTH, HEIGHT);
    private final List<String> worldFrame = new ArrayList<>();

    public Game(Path gameDir, boolean printer, Consumer<String> out) throws ReflectiveOperationException, IOException {
        this.out = out;
        class_310.output = out;
        Files.createDirectories(gameDir.resolve("config"));
        loader = new Loader(gameDir, printer);
        FabricLoader.Holder.set(loader);
        client = new class_310(gameDir, WIDTH, HEIGHT);
        Language.load(getClass().getClassLoader(), loader.modIds());
        loader.initialize();
        client.field_1690 = new class_315(gameDir, KeyBindingHelper.modKeys());
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157());
        out.accept("[host] started with " + String.join(", ", loader.modIds()));
    }

    @Override public void accept(String line) {
        String[] a = line.strip().split("\\s+");
        if (a[0].isEmpty() || a[0].startsWith("#")) return;
        try {
            run(a, line.stripLeading());
        } catch (RuntimeException | IOException e) {
            out.accept("[host] error: " + e);
            for (StackTraceElement el : e.getStackTrace()) if (el.getClassName().startsWith("org.prinezo")) out.accept("[host]   at " + el);
        }
    }

    private void run(String[] a, String line) throws IOException {
        String rest = line.length() > a[0].length() ? line.substring(a[0].length() + 1) : "";
        switch (a[0]) {
            case "tick" -> { for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) tick(); }
            case "key" -> { int code = keyCode(a[1]); press(code); tick(); release(code); tick(); }
            case "hold" -> { press(keyCode(a[1])); tick(); }
            case "release" -> { release(keyCode(a[1])); tick(); }
            // Only character events go out, with modifier bits 0; the game also sends the press
            // and release of each typed key.
            case "type" -> { rest.codePoints().forEach(c -> { if (client.field_1755 != null) client.field_1755.method_25400(new class_11905(c, 0)); }); tick(); }
            case "click" -> { click(Integer.parseInt(a[1]), a.length > 3 ? Double.parseDouble(a[2]) : client.field_1729.x, a.length > 3 ? Double.parseDouble(a[3]) : client.field_1729.y); tick(); }
            case "scroll" -> { scroll(Double.parseDouble(a[1])); tick(); }
            case "mouse" -> { client.field_1729.x = Double.parseDouble(a[1]); client.field_1729.y = Double.parseDouble(a[2]); frame(); }
            case "look" -> look(a);
            case "player" -> { player().method_5814(num(a[1]), num(a[2]), num(a[3])); if (a.length > 5) player().setRotation((float) num(a[4]), (float) num(a[5])); }
            case "sneak" -> player().setSneaking(a[1].equals("on"));
            case "item" -> player().setMainHand(new class_1799(class_7923.field_41178.method_63535(id(a[1]))));
            case "block" -> world().method_8501(pos(a, 1), class_7923.field_41175.method_63535(id(a[4])).method_9564());
            case "entity" -> {
                class_1297 e = new class_1297(class_1299.method_5898(a[1]).orElseThrow(() -> new IllegalArgumentException("No entity type " + a[1])));
                e.method_5814(num(a[2]), num(a[3]), num(a[4]));
                world().entities().add(e);
            }
            case "chat" -> chat(rest);
            case "join" -> join();
            case "leave" -> leave();
            case "modmenu" -> {
                class_437 modList = new class_437(class_2561.method_43470("Mods")) {};
                client.method_1507(((ModMenuApi) loader.modMenuEntrypoints.get(0)).getModConfigScreenFactory().create(modList));
                frame();
            }
            case "screen" -> {
                out.accept(client.field_1755 == null ? "[screen] none" : "[screen] " + client.field_1755.method_25440().getString());
                screenFrame.drawn.forEach(d -> out.accept("  " + d));
            }
            case "hud" -> hudFrame.drawn.forEach(d -> out.accept("  " + d));
            case "world" -> worldFrame.forEach(s -> out.accept("  " + s));
            default -> out.accept("[host] unknown command: " + a[0]);
        }
    }

    private static double num(String s) { return Double.parseDouble(s); }

    private static class_2338 pos(String[] a, int i) { return new class_2338(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2])); }

    private static class_2960 id(String s) {
        class_2960 id = class_2960.method_12829(s);
        if (id == null) throw new IllegalArgumentException("Bad id " + s);
        return id;
    }

    private class_746 player() {
        if (client.field_1724 == null) throw new IllegalStateException("Not in a world");
        return client.field_1724;
    }

    private class_638 world() {
        if (client.field_1687 == null) throw new IllegalStateException("Not in a world");
        return client.field_1687;
    }

    /** A key by GLFW code or by name ("g", "enter", "left.shift"). */
    private static int keyCode(String key) {
        if (key.matches("-?\\d+")) return Integer.parseInt(key);
        class_3675.class_306 k = class_3675.method_15981("key.keyboard." + key.toLowerCase(Locale.ROOT));
        if (k == class_3675.field_16237) throw new IllegalArgumentException("Unknown key " + key);
        return k.method_1444();
    }

    /**
     * GLFW modifier bits come from the held keys: shift 1, control 2, alt 4, so holding 341 and
     * 340 gives 3; the super bit 8 and the lock bits that the game can pass are never set.
     */
    private int modifiers() {
        var held = client.method_22683().heldKeys;
        return (held.contains(340) || held.contains(344) ? 1 : 0) | (held.contains(341) || held.contains(345) ? 2 : 0)
                | (held.contains(342) || held.contains(346) ? 4 : 0);
    }

    private void press(int code) {
        client.method_22683().heldKeys.add(code);
        if (client.field_1755 != null) {
            client.field_1755.method_25404(new class_11908(code, 0, modifiers()));
            return;
        }
        if (client.field_1687 != null && InputEventHandler.getInputManager().onKeyInput(code, true)) return;
        class_3675.class_306 key = class_3675.class_307.field_1668.method_1447(code);
        class_304.method_1416(key, true);
        class_304.method_1420(key);
        if (code == 256 && client.field_1687 != null) client.method_20539(true);
    }

    private void release(int code) {
        client.method_22683().heldKeys.remove(code);
        class_304.method_1416(class_3675.class_307.field_1668.method_1447(code), false);
        if (client.field_1755 != null) client.field_1755.method_16803(new class_11908(code, 0, modifiers()));
        else if (client.field_1687 != null) InputEventHandler.getInputManager().onKeyInput(code, false);
    }

    /**
     * Press and release go out back to back after a redraw, where the game sends them as separate
     * events; with no screen, MaLiLib's answers are ignored and no vanilla binding is set, though
     * the game would press attack or use.
     */
    private void click(int button, double x, double y) {
        client.field_1729.x = x;
        client.field_1729.y = y;
        frame();
        class_11909 click = new class_11909(x, y, new class_11910(button, modifiers()));
        if (client.field_1755 != null) {
            client.field_1755.method_25402(click, false);
            if (client.field_1755 != null) client.field_1755.method_25406(click);
        } else if (client.field_1687 != null) {
            InputEventHandler.getInputManager().onMouseClick(click, 1, client);
            InputEventHandler.getInputManager().onMouseClick(click, 0, client);
        }
    }

    /**
     * With no screen, a scroll that MaLiLib declines never changes the selected hotbar slot, as it
     * would in the game.
     */
    private void scroll(double amount) {
        double x = client.field_1729.x, y = client.field_1729.y;
        if (client.field_1755 != null) client.field_1755.method_25401(x, y, 0, amount);
        else if (client.field_1687 != null) InputEventHandler.getInputManager().onMouseScroll(x, y, 0, amount, client);
    }

    /** Aims the crosshair at a block, on the face toward the player's eyes, or at nothing. */
    private void look(String[] a) {
        // The hit result is set directly instead of raycast, so nothing in between and no reach
        // limit is checked; the face follows the largest eye offset from the block centre, as (-3,
        // 1.12, 0) picks field_11039.
        if (a[1].equals("none")) {
            client.field_1765 = class_3965.method_17778(player().method_24515());
            return;
        }
        class_2338 target = pos(a, 1);
        class_243 eye = player().method_33571();
        double dx = eye.field_1352 - (target.method_10263() + 0.5), dy = eye.field_1351 - (target.method_10264() + 0.5), dz = eye.field_1350 - (target.method_10260() + 0.5);
        class_2350 side = Math.abs(dy) >= Math.abs(dx) && Math.abs(dy) >= Math.abs(dz) ? (dy > 0 ? class_2350.field_11036 : class_2350.field_11033)
                : Math.abs(dx) >= Math.abs(dz) ? (dx > 0 ? class_2350.field_11034 : class_2350.field_11039) : (dz > 0 ? class_2350.field_11035 : class_2350.field_11043);
        client.field_1765 = new class_3965(target, side);
    }

    private void chat(String message) {
        // Plain text only reaches the client's own field_1705, where the game would send it to the
        // server.
        if (!message.startsWith("/")) {
            client.field_1705.method_1743().method_1812(class_2561.method_43470("<" + player().method_5477().getString() + "> " + message));
            return;
        }
        FabricClientCommandSource source = new FabricClientCommandSource() {
            @Override public void sendError(class_2561 text) { client.field_1705.method_1743().method_1812(text); }
            @Override public class_746 getPlayer() { return player(); }
        };
        try {
            dispatcher.execute(message.substring(1), source);
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            source.sendError(class_2561.method_43470(e.getMessage()));
        } catch (RuntimeException e) {
            // As the game does, a command that throws reports it in chat.
            source.sendError(class_2561.method_43470("An unexpected error occurred trying to execute that command: " + e));
        }
        tick();
    }

    private void join() {
        // Unlike the game, no ClientPlayConnectionEvents.JOIN fires and Litematica's data is
        // loaded directly, while leave does fire DISCONNECT.
        if (client.field_1687 != null) leave();
        client.field_1687 = new class_638();
        client.field_1724 = new class_746("Player");
        client.field_1724.method_5814(0.5, 64, 0.5);
        client.field_1687.entities().add(client.field_1724);
        client.field_1765 = class_3965.method_17778(client.field_1724.method_24515());
        client.method_1507(null);
        DataManager.load();
        out.accept("[host] joined a world");
    }

    private void leave() {
        if (client.field_1687 == null) return;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_634(), client);
        DataManager.clear();
        client.method_1507(null);
        client.field_1687 = null;
        client.field_1724 = null;
        client.field_1765 = null;
        out.accept("[host] left the world");
    }

    private void tick() {
        // Only these two bindings are polled; the game checks many more each tick.
        if (client.field_1755 == null && client.field_1687 != null) {
            class_315 options = client.field_1690;
            while (options.field_1822.method_1436()) client.method_1507(new class_437(class_2561.method_43470("Inventory")) {});
            while (options.field_1890.method_1436()) client.method_1507(new class_437(class_2561.method_43470("Chat")) {});
        }
        if (client.field_1755 != null) client.field_1755.method_25393();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        client.runTasks();
        TaskScheduler.getInstanceClient().runTasks();
        frame();
    }

    private void frame() {
        hudFrame = new class_332(WIDTH, HEIGHT);
        screenFrame = new class_332(WIDTH, HEIGHT);
        worldFrame.clear();
        RenderUtils.DRAWN.clear();
        if (client.field_1687 != null && client.field_1724 != null) {
            class_11658 state = new class_11658();
            state.field_63082.field_63078 = client.field_1724.method_33571();
            class_4587 matrices = new class_4587();
            class_4597.class_4598 consumers = new class_4597.class_4598();
            class_11661 queue = new class_11661();
            client.field_1769.method_62208(matrices, state, queue);
            // Of the world render events, only END_MAIN fires.
            WorldRenderEvents.END_MAIN.invoker().endMain(new WorldRenderContext() {
                @Override public class_11658 worldState() { return state; }
                @Override public class_4587 matrices() { return matrices; }
                @Override public class_4597 consumers() { return consumers; }
            });
            consumers.vertices.forEach((layer, count) -> worldFrame.add(count + " vertices in " + layer));
            queue.blockEntities.forEach(p -> worldFrame.add("block entity at " + p));
            worldFrame.addAll(RenderUtils.DRAWN);
            for (HudElement element : HudElementRegistry.elements()) element.render(hudFrame, client.method_61966());
        }
        if (client.field_1755 != null) {
            client.field_1755.method_25394(screenFrame, (int) client.field_1729.x, (int) client.field_1729.y, 1.0f);
        }
    }
}
