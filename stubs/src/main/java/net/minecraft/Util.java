// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Util {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "Worker-Main");
        thread.setDaemon(true);
        return thread;
    });

    private Util() {}

    /** backgroundExecutor(). */
    public static ExecutorService m_183991_() { return BACKGROUND; }
}
