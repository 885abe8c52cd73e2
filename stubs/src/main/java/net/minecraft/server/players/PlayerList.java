// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** getPlayer(uuid). */
    @Nullable
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(id)) return player;
        }
        return null;
    }

    /** getPlayers(). */
    public List<ServerPlayer> m_11314_() { return players; }

    public void placeNewPlayer(ServerPlayer player) { players.add(player); }

    /** remove(player): the player logs out, and their client with them. */
    public void m_11286_(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        if (player.client != null) player.client.disconnect();
        player.client = null;
    }
}
