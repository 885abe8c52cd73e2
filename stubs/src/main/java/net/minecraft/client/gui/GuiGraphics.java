// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Keeps the text and textures drawn, so a reader can see what a screen shows. */
public class GuiGraphics {
    public final List<String> texts = new ArrayList<>();
    public final List<ResourceLocation> blits = new ArrayList<>();

    /** drawCenteredString(font, text, x, y, colour). */
    public void m_280653_(Font font, Component text, int x, int y, int colour) { texts.add(text.getString()); }

    /** drawCenteredString(font, text, x, y, colour). */
    public void m_280137_(Font font, String text, int x, int y, int colour) { texts.add(text); }

    /** drawString(font, text, x, y, colour, shadow). */
    public int m_280056_(Font font, String text, int x, int y, int colour, boolean shadow) {
        texts.add(text);
        return x + font.m_92895_(text);
    }

    /** fill(x1, y1, x2, y2, colour). */
    public void m_280509_(int x1, int y1, int x2, int y2, int colour) {
    }

    /** blit(texture, x, y, width, height, u, v, uWidth, vHeight, textureWidth, textureHeight). */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int textureWidth, int textureHeight) {
        blits.add(texture);
    }
}
