/* Stand-in for the game's utilities: the millisecond clock (its time source can be replaced) and the worker pool. */
package net.minecraft.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.LongSupplier;

public final class Util {
    /** Nanoseconds; the game's clock reads it. */
    public static LongSupplier timeSource = System::nanoTime;
    private static final ExecutorService BACKGROUND = Executors.newFixedThreadPool(2, task -> {
        Thread thread = new Thread(task, "Worker-Main");
        thread.setDaemon(true);
        return thread;
    });

    private Util() {
    }

    public static long getMillis() {
        return timeSource.getAsLong() / 1_000_000L;
    }

    public static ExecutorService backgroundExecutor() {
        return BACKGROUND;
    }
}
