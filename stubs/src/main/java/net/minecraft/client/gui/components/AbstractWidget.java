// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    private final Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** getMessage(). */
    public Component m_6035_() { return message; }

    public void render(GuiGraphics graphics) {
        graphics.m_280653_(Minecraft.m_91087_().font, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFF);
    }

    /** mouseClicked(x, y, button): a left click inside the widget. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Unlike Minecraft's widget, there is no active or visible check here, and no click sound
        // is played.
        if (button != 0 || mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) return false;
        onClick();
        return true;
    }

    protected abstract void onClick();

    public int x() { return x; }

    public int y() { return y; }
}
