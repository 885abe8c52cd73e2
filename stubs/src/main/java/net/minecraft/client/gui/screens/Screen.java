// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    /** title. */
    protected final Component f_96539_;
    /** minecraft. */
    @Nullable protected Minecraft f_96541_;
    /** width, height. */
    public int f_96543_;
    public int f_96544_;
    /** font. */
    protected Font f_96547_;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** init(minecraft, width, height). */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.font;
        f_96543_ = width;
        f_96544_ = height;
        m_169413_();
        m_7856_();
    }

    /** init(). */
    protected void m_7856_() {
    }

    /** clearWidgets(). */
    protected void m_169413_() { widgets.clear(); }

    /** addRenderableWidget(widget). */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<AbstractWidget> widgets() { return widgets; }

    /** render(graphics, mouseX, mouseY, partialTick): the widgets. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) widget.render(graphics);
    }

    /** renderBackground(graphics). */
    public void m_280273_(GuiGraphics graphics) {
        // Only a flat fill here. Minecraft draws a gradient over the level, or the dirt background
        // when there is no level.
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    /** mouseClicked(x, y, button): the first widget hit takes it. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // No focus or dragging is set for the widget that takes the click, unlike Minecraft's
        // screens.
        for (AbstractWidget widget : new ArrayList<>(widgets)) {
            if (widget.m_6375_(mouseX, mouseY, button)) return true;
        }
        return false;
    }

    /** onClose(). */
    public void m_7379_() {
        if (f_96541_ != null) f_96541_.m_91152_(null);
    }

    /** isPauseScreen(). */
    public boolean m_7043_() { return true; }
}
