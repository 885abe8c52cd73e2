// Stand-in for the host (Minecraft's blaze3d): written from the mod's callers, not the game's code.
package com.mojang.blaze3d.systems;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class RenderSystem {
    private static final Queue<RenderCall> RECORDED = new ConcurrentLinkedQueue<>();
    private static Thread renderThread;

    private RenderSystem() {}

    public static void initRenderThread() { renderThread = Thread.currentThread(); }

    public static void assertOnRenderThread() {
        if (Thread.currentThread() != renderThread) throw new IllegalStateException("Rendersystem called from wrong thread");
    }

    /** The call runs in the next frame, on the render thread. */
    public static void recordRenderCall(RenderCall call) { RECORDED.add(call); }

    public static void replayQueue() {
        for (RenderCall call; (call = RECORDED.poll()) != null; ) call.execute();
    }
}
