// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft;

public enum ChatFormatting {
    BLACK(0x000000), GRAY(0xAAAAAA), RED(0xFF5555), GREEN(0x55FF55), AQUA(0x55FFFF), YELLOW(0xFFFF55), WHITE(0xFFFFFF);

    public final int colour;

    ChatFormatting(int colour) {
        this.colour = colour;
    }
}
