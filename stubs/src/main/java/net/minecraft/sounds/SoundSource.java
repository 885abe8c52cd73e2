// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.sounds;

public enum SoundSource { MASTER, BLOCKS, PLAYERS }
