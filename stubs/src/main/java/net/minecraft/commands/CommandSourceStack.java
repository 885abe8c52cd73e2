// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/** Who runs a command; what the command sends back is kept to be read. */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final int permission;
    private final String name;
    public final List<String> output = new ArrayList<>();
    public final List<String> failures = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, int permission, String name) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.permission = permission;
        this.name = name;
    }

    /** hasPermission(level). */
    public boolean m_6761_(int level) { return permission >= level; }

    public MinecraftServer m_81377_() { return server; }

    public ServerLevel m_81372_() { return level; }

    public Vec3 m_81371_() { return position; }

    /** getTextName(). */
    public String m_81368_() { return name; }

    /** sendSuccess(message, broadcastToOps). */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        output.add(message.get().getString());
    }

    /** sendFailure(message). */
    public void m_81352_(Component message) {
        failures.add(message.getString());
    }
}
