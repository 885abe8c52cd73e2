// Stand-in for the host (Forge): written from the mod's callers, not Forge's code.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStoppedEvent extends ServerLifecycleEvent {
    public ServerStoppedEvent(MinecraftServer server) { super(server); }
}
