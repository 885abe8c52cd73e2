// Stand-in for the host (Minecraft's blaze3d): written from the mod's callers, not the game's code.
package com.mojang.blaze3d.pipeline;

public class MainTarget extends RenderTarget {
    public MainTarget(int width, int height) {
        resize(width, height);
    }
}
