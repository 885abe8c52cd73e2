// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.network.chat;

public final class Style {
    /** EMPTY. */
    public static final Style f_131099_ = new Style(-1);

    private final int colour;

    private Style(int colour) {
        this.colour = colour;
    }

    /** withColor(rgb). */
    public Style m_178520_(int rgb) { return new Style(rgb); }
}
