// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.network.chat;

public interface Component {
    /** The text as the game shows it, translations filled from the lang files. */
    String getString();

    /** literal(text). */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    /** translatable(key). */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    /** translatable(key, args). */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
