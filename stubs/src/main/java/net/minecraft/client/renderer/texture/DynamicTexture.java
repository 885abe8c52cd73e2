// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
    }

    /** getPixels(). */
    public NativeImage m_117991_() { return pixels; }

    @Override
    public void close() {
        if (pixels != null) pixels.close();
        pixels = null;
    }
}
