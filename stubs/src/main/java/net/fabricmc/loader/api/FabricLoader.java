// Stand-in for Fabric Loader's FabricLoader, answered by the host (host.Loader).
package net.fabricmc.loader.api;

import java.nio.file.Path;

public interface FabricLoader {
    static FabricLoader getInstance() { return Holder.instance; }

    boolean isModLoaded(String id);

    Path getGameDir();

    Path getConfigDir();

    /** The loader instance, set once by the host. */
    final class Holder {
        static FabricLoader instance;

        private Holder() {}

        public static void set(FabricLoader loader) { instance = loader; }
    }
}
