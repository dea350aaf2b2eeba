/*
 * Stand-in for Fabric Loader's client launcher: takes the game folder from --gameDir and starts the
 * game's main class through StandInClassLoader, which must be the system class loader.
 */
package net.fabricmc.loader.impl.launch;

import java.nio.file.Path;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public final class Launcher {
    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        if (!(loader instanceof StandInClassLoader))
            throw new IllegalStateException("start with -Djava.system.class.loader=" + StandInClassLoader.class.getName());
        for (int i = 0; i + 1 < args.length; i++)
            if (args[i].equals("--gameDir")) FabricLoaderImpl.INSTANCE.setGameDir(Path.of(args[i + 1]));
        Class.forName("net.minecraft.client.main.Main", true, loader).getMethod("main", String[].class).invoke(null, (Object) args);
    }
}
