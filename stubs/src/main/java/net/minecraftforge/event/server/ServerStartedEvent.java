// Stand-in for the host (Forge): written from the mod's callers, not Forge's code.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStartedEvent extends ServerLifecycleEvent {
    public ServerStartedEvent(MinecraftServer server) { super(server); }
}
