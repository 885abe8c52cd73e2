// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.network;

public interface PacketListener {
}
