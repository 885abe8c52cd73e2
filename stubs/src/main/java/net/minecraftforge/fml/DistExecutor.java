// Stand-in for the host (Forge): written from the mod's callers, not Forge's code.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    /** The stand-in game is a client. */
    private static final Dist DIST = Dist.CLIENT;

    private DistExecutor() {}

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == DIST) toRun.get().run();
    }
}
