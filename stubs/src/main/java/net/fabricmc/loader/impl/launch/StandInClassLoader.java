/*
 * Stand-in for Fabric Loader's class loading: installed as the system class loader
 * (-Djava.system.class.loader), it defines the game's, Fabric API's and the mods' classes itself and
 * hands each through Mixin's transformer, starting Mixin before the first of them loads.
 */
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;

public final class StandInClassLoader extends ClassLoader {
    static {
        ClassLoader.registerAsParallelCapable();
    }

    private static final String[] TRANSFORMED = {"net.minecraft.", "com.mojang.", "net.fabricmc.fabric.", "net.melriria."};
    private boolean booted;

    public StandInClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        boolean transformed = false;
        for (String prefix : TRANSFORMED) transformed |= name.startsWith(prefix);
        if (!transformed) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                boot();
                byte[] bytes = StandInMixinService.transform(name, classBytes(name));
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    private synchronized void boot() {
        if (!booted) {
            booted = true;
            StandInMixinService.boot();
        }
    }

    /** The class file as it stands on the class path, before any transformation. */
    byte[] classBytes(String name) throws ClassNotFoundException {
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            return in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }
}
