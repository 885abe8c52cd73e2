// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private Style style = Style.f_131099_;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** withStyle(formatting). */
    public MutableComponent m_130940_(ChatFormatting formatting) {
        style = style.m_178520_(formatting.colour);
        return this;
    }

    /** withStyle(operator). */
    public MutableComponent m_130938_(UnaryOperator<Style> operator) {
        style = operator.apply(style);
        return this;
    }

    @Override
    public String getString() {
        if (literal != null) return literal;
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        }
        String text = Language.get(key);
        try {
            // Args are strings by now, so %d and similar fail and the raw text returns; the game
            // fills only %s-style slots.
            return String.format(text, shown);
        } catch (java.util.IllegalFormatException e) {
            return text;
        }
    }

    @Override
    public String toString() { return getString(); }
}
