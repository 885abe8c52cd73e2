// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.client.gui;

public class Font {
    /** width(text), at a fixed six pixels a character. */
    public int m_92895_(String text) { return text.length() * 6; }
}
