// Stand-in host: Fabric Loader's class loader. Child-first for the game, the stand-ins and the
// mods: it defines those classes itself, passing their bytes through the Mixin transformer.
package host.boot;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class GameClassLoader extends ClassLoader {
    private static final List<String> GAME_PACKAGES = List.of("net.minecraft.", "net.fabricmc.api.", "net.fabricmc.loader.api.",
            "net.fabricmc.fabric.", "fi.dy.masa.", "me.aleksilassila.", "com.terraformersmc.", "com.mojang.brigadier.",
            "org.prinezo.", "host.");

    static {
        registerAsParallelCapable();
    }

    private final IMixinTransformer transformer;
    private final Consumer<String> out;
    private final boolean printer;

    GameClassLoader(ClassLoader parent, IMixinTransformer transformer, Consumer<String> out, boolean printer) {
        super("game", parent);
        this.transformer = transformer;
        this.out = out;
        this.printer = printer;
    }

    static boolean isGameClass(String name) {
        return !name.startsWith("host.boot.") && GAME_PACKAGES.stream().anyMatch(name::startsWith);
    }

    @Override protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!isGameClass(name)) return super.loadClass(name, resolve);
        // Without the Litematica Printer its classes are not there, as in a game without that mod.
        if (!printer && name.startsWith("me.aleksilassila.")) throw new ClassNotFoundException(name);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes;
                try {
                    bytes = MixinService.classBytes(name);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                if (bytes == null) throw new ClassNotFoundException(name);
                byte[] transformed = transformer.transformClassBytes(name, name, bytes);
                // Each class the mixins changed is reported on the host's output, which Fabric
                // Loader's class loader does not do.
                if (!Arrays.equals(bytes, transformed)) out.accept("[host] mixins applied to " + name);
                c = defineClass(name, transformed, 0, transformed.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }
}
