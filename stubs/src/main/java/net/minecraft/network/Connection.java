// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.network;

/** One side of a player's connection; the stand-in's packets travel in memory. */
public class Connection {
}
