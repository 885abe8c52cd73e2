// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

/** The integrated server: a world folder, two levels, a player list; ticked by whoever runs it. */
public class MinecraftServer {
    private final Path worldFolder;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Queue<Runnable> inbound = new ConcurrentLinkedQueue<>();
    private int tickCount;

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, worldFolder.resolve("data")));
        levels.put(Level.f_46429_, new ServerLevel(this, Level.f_46429_, worldFolder.resolve("DIM-1").resolve("data")));
    }

    public void start() {
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /** One tick: inbound packets, then the tick events around the levels' ticks. */
    public void tick() {
        tickCount++;
        for (Runnable packet; (packet = inbound.poll()) != null; ) packet.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Players leave, then the stopping events go out around saving the levels' data. */
    public void stop() {
        for (ServerPlayer player : new ArrayList<>(playerList.m_11314_())) playerList.m_11286_(player);
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerLevel level : levels.values()) level.m_8895_().m_78151_();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    /** A packet that arrived for this server, handled at its next tick. */
    public void receive(Runnable packet) { inbound.add(packet); }

    /** Runs a command as the game does: a syntax error goes back to the source as a failure. */
    public int runCommand(CommandSourceStack source, String command) {
        try {
            return dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }

    /** createCommandSourceStack(): the console. */
    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(this, m_129783_(), new Vec3(0, 0, 0), 4, "Server");
    }

    /** getWorldPath(resource). */
    public Path m_129843_(LevelResource resource) { return worldFolder.resolve(resource.m_78187_()).normalize(); }

    /** getLevel(dimension). */
    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); }

    /** overworld(). */
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    /** getPlayerList(). */
    public PlayerList m_6846_() { return playerList; }

    /** getTickCount(). */
    public int m_129921_() { return tickCount; }
}
