// Stand-in host: starts the game as Fabric Loader would. Mixin is set up once per JVM with the
// mod's mixin configs from fabric.mod.json; each start gets its own game class loader, whose
// host.Game plays the client.
package host.boot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.function.Consumer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Host {
    private static IMixinTransformer transformer;

    private final ClassLoader loader;
    private final Consumer<String> game;

    private Host(ClassLoader loader, Consumer<String> game) {
        this.loader = loader;
        this.game = game;
    }

    private static synchronized IMixinTransformer mixin() throws ReflectiveOperationException {
        if (transformer != null) return transformer;
        System.setProperty("mixin.service", MixinService.class.getName());
        MixinBootstrap.init();
        JsonObject mod;
        try (var in = new InputStreamReader(Host.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        transformer = ((MixinService) org.spongepowered.asm.service.MixinService.getService()).createTransformer();
        return transformer;
    }

    /** Starts a game in gameDir; with printer false the Litematica Printer is absent. */
    @SuppressWarnings("unchecked")
    public static Host start(Path gameDir, boolean printer, Consumer<String> out) {
        try {
            ClassLoader loader = new GameClassLoader(Host.class.getClassLoader(), mixin(), out, printer);
            MixinService.gameLoader = loader;
            Object game = loader.loadClass("host.Game").getConstructor(Path.class, boolean.class, Consumer.class)
                    .newInstance(gameDir, printer, out);
            return new Host(loader, (Consumer<String>) game);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The game did not start", e);
        }
    }

    /** Runs one host command. */
    public void run(String command) { game.accept(command); }

    /** The game class loader, with the mixins applied to its classes. */
    public ClassLoader loader() { return loader; }
}
