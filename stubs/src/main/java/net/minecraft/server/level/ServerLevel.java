// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final List<ScheduledTick> scheduled = new ArrayList<>();
    private final RandomSource random = RandomSource.m_216327_();

    private record ScheduledTick(BlockPos pos, Block block, long due) {
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataFolder) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    /** getDataStorage(). */
    public DimensionDataStorage m_8895_() { return dataStorage; }

    @Override
    public MinecraftServer m_7654_() { return server; }

    @Override
    public List<ServerPlayer> m_6907_() {
        return server.m_6846_().m_11314_().stream().filter(p -> p.m_9236_() == this).toList();
    }

    @Override
    public void m_186460_(BlockPos pos, Block block, int delay) {
        // Due time counts server ticks here, unlike Minecraft, which schedules against the level's
        // game time and orders ticks by priority.
        scheduled.add(new ScheduledTick(pos.m_7949_(), block, server.m_129921_() + delay));
    }

    /** Due block ticks, block entity tickers, then what the players carry. */
    @SuppressWarnings("unchecked")
    public void tick() {
        List<ScheduledTick> due = new ArrayList<>();
        for (Iterator<ScheduledTick> it = scheduled.iterator(); it.hasNext(); ) {
            ScheduledTick tick = it.next();
            if (tick.due() <= server.m_129921_()) {
                it.remove();
                due.add(tick);
            }
        }
        for (ScheduledTick tick : due) {
            BlockState state = m_8055_(tick.pos());
            if (state.m_60713_(tick.block())) tick.block().m_213897_(state, this, tick.pos(), random);
        }
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            BlockState state = be.m_58900_();
            if (be.m_58901_() || !(state.m_60734_() instanceof EntityBlock block)) continue;
            BlockEntityTicker<BlockEntity> ticker = block.m_142354_(this, state, (BlockEntityType<BlockEntity>) be.m_58903_());
            if (ticker != null) ticker.m_155252_(this, be.m_58899_(), state, be);
        }
        // Only the main-hand stack gets its inventory tick, always as slot 0 and selected, unlike
        // Minecraft, which ticks every inventory stack with its own slot.
        for (ServerPlayer player : m_6907_()) {
            ItemStack held = player.m_21205_();
            if (held != null) held.m_41720_().m_6883_(held, this, player, 0, true);
        }
    }

    @Override
    protected void blockChanged(BlockPos pos, BlockState state) {
        BlockEntity be = m_7702_(pos);
        ClientboundBlockEntityDataPacket data = be != null && be.m_58483_() instanceof ClientboundBlockEntityDataPacket d ? d : null;
        for (ServerPlayer player : m_6907_()) {
            if (player.client != null) player.client.blockChanged(pos, state, data);
        }
    }

    @Override
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity be = m_7702_(pos);
        if (be == null || !(be.m_58483_() instanceof ClientboundBlockEntityDataPacket data)) return;
        for (ServerPlayer player : m_6907_()) {
            if (player.client != null) player.client.blockEntityData(data);
        }
    }
}
