// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.client;

public class KeyboardHandler {
    private String clipboard = "";

    public void m_90911_(String text) { clipboard = text; }
}
