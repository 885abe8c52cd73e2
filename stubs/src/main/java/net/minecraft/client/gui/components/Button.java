// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/**
 * A button made through its builder, which keeps a 150 by 20 size unless bounds are given; a click
 * passes the button to its press handler.
 */
public class Button extends AbstractWidget {
    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** builder(message, onPress). */
    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    @Override
    protected void onClick() { onPress.onPress(this); }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** bounds(x, y, width, height). */
        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** build(). */
        public Button m_253136_() { return new Button(x, y, width, height, message, onPress); }
    }
}
