// Stand-in for the host (ComputerCraft): written from the mod's callers, not ComputerCraft's code.
package dan200.computercraft.shared.computer.core;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;

/** The computers of one server. */
public final class ServerContext {
    private static final Map<MinecraftServer, ServerContext> CONTEXTS = new WeakHashMap<>();

    private final ComputerRegistry registry = new ComputerRegistry();

    private ServerContext() {}

    public static synchronized ServerContext get(MinecraftServer server) {
        return CONTEXTS.computeIfAbsent(server, s -> new ServerContext());
    }

    public ComputerRegistry registry() { return registry; }
}
