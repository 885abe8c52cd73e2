// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.core;

/** A registry's type, named by registry keys. */
public interface Registry<T> {
}
