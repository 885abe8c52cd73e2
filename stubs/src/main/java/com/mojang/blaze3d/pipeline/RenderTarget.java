// Stand-in for the host (Minecraft's blaze3d): written from the mod's callers, not the game's code.
package com.mojang.blaze3d.pipeline;

import java.util.Arrays;

import javax.annotation.Nullable;

/** A frame buffer as ARGB pixels; a plain renderer only ever clears it. */
public abstract class RenderTarget {
    @Nullable private static RenderTarget boundRead;
    public int width;
    public int height;
    private int[] pixels = new int[0];
    private int clearColour;

    protected void resize(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** setClearColor(r, g, b, a). */
    public void m_83931_(float r, float g, float b, float a) {
        clearColour = (int) (a * 255) << 24 | (int) (r * 255) << 16 | (int) (g * 255) << 8 | (int) (b * 255);
    }

    /** clear(onOsx). */
    public void m_83954_(boolean onOsx) { Arrays.fill(pixels, clearColour); }

    /** bindWrite(setViewport). */
    public void m_83947_(boolean setViewport) {
    }

    /** unbindWrite(). */
    public void m_83970_() {
    }

    /** bindRead(). */
    public void m_83956_() { boundRead = this; }

    /** unbindRead(). */
    public void m_83963_() { boundRead = null; }

    /** destroyBuffers(). */
    public void m_83930_() {
        pixels = new int[0];
        width = 0;
        height = 0;
    }

    /** The pixels of the target bound for reading, or null when none is. */
    @Nullable
    public static int[] readBound() { return boundRead == null ? null : boundRead.pixels.clone(); }
}
