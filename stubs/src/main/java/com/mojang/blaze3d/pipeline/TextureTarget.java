// Stand-in for the host (Minecraft's blaze3d): written from the mod's callers, not the game's code.
package com.mojang.blaze3d.pipeline;

public class TextureTarget extends RenderTarget {
    public TextureTarget(int width, int height, boolean useDepth, boolean onOsx) {
        resize(width, height);
    }
}
