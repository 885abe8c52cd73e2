// Stand-in for the host (Minecraft's blaze3d): written from the mod's callers, not the game's code.
package com.mojang.blaze3d.platform;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** An image as ARGB pixels, rows from the top. */
public final class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** downloadTexture(level, opaque): the pixels of the target bound for reading. */
    public void m_85045_(int level, boolean opaque) {
        int[] source = RenderTarget.readBound();
        if (source == null || source.length != pixels.length) throw new IllegalStateException("No matching read target bound");
        for (int i = 0; i < source.length; i++) pixels[i] = opaque ? source[i] | 0xFF000000 : source[i];
    }

    /** flipY(). */
    public void m_85122_() {
        int[] flipped = new int[pixels.length];
        for (int row = 0; row < height; row++) {
            System.arraycopy(pixels, row * width, flipped, (height - 1 - row) * width, width);
        }
        pixels = flipped;
    }

    /** getPixelsRGBA(): ARGB ints, as BufferedImage.setRGB takes them. */
    public int[] m_85118_() { return pixels.clone(); }

    /** read(stream): a PNG. */
    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) throw new IOException("Could not load image: unknown format");
        NativeImage result = new NativeImage(image.getWidth(), image.getHeight(), false);
        image.getRGB(0, 0, result.width, result.height, result.pixels, 0, result.width);
        return result;
    }

    @Override
    public void close() {
        pixels = new int[0];
    }
}
