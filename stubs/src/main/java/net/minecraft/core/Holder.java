// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.core;

public interface Holder<T> {
    /** value(). */
    T m_203334_();

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }
}
