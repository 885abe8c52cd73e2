// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.client.gui;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;

public class Gui {
    @Nullable private Component overlayMessage;

    /** setOverlayMessage(message, animate). */
    public void m_93063_(Component message, boolean animate) { overlayMessage = message; }

    @Nullable
    public Component overlayMessage() { return overlayMessage; }
}
