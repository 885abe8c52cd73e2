// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Blocks and block entities by position; the stand-in's world has no terrain. */
public abstract class Level implements BlockGetter {
    /** OVERWORLD. */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    /** NETHER. */
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));

    /** isClientSide. */
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    /** dimension(). */
    public ResourceKey<Level> m_46472_() { return dimension; }

    /** isLoaded(pos): the stand-in keeps every position within the build height loaded. */
    public boolean m_46749_(BlockPos pos) { return pos.m_123342_() >= -64 && pos.m_123342_() < 320; }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    /** setBlock(pos, state, flags). */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored here, unlike Minecraft, where they choose neighbour updates,
        // client sync and re-rendering. No build-height check is made either, so a position
        // outside the height range is still stored, where Minecraft returns false. On a server
        // level, the remove and place hooks run on every change that goes through.
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old.equals(state)) return false;
        if (state.m_60713_(Blocks.f_50016_)) states.remove(pos); else states.put(pos, state);
        if (!f_46443_) {
            old.m_60734_().m_6810_(old, this, pos, state, false);
        } else if (!old.m_60713_(state.m_60734_()) && old.m_155947_()) {
            m_46747_(pos);
        }
        if (!f_46443_) state.m_60734_().m_6807_(state, this, pos, old, false);
        if (state.m_155947_()) {
            BlockEntity existing = m_7702_(pos);
            if (existing == null) {
                BlockEntity created = ((EntityBlock) state.m_60734_()).m_142194_(pos, state);
                if (created != null) addBlockEntity(created);
            } else {
                existing.m_155250_(state);
            }
        }
        blockChanged(pos, state);
        return true;
    }

    /** setBlockAndUpdate(pos, state). */
    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }

    /** removeBlock(pos, moving). */
    public boolean m_7471_(BlockPos pos, boolean moving) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); }

    public void addBlockEntity(BlockEntity be) {
        be.m_142339_(this);
        blockEntities.put(be.m_58899_(), be);
        be.onLoad();
    }

    /** removeBlockEntity(pos). */
    public void m_46747_(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.m_7651_();
    }

    /** A copy of the block entities, in the order they were added. */
    public List<BlockEntity> blockEntitiesView() { return new java.util.ArrayList<>(blockEntities.values()); }

    protected void putState(BlockPos pos, BlockState state) { states.put(pos.m_7949_(), state); }

    /** Hook for a server level to tell its clients. */
    protected void blockChanged(BlockPos pos, BlockState state) {
    }

    /** players(). */
    public abstract List<? extends Player> m_6907_();

    /** sendBlockUpdated(pos, old, new, flags). */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** getServer(). */
    @Nullable
    public MinecraftServer m_7654_() { return null; }

    /** scheduleTick(pos, block, delay). */
    public void m_186460_(BlockPos pos, Block block, int delay) {
    }

    /** playSound(...): the stand-in has no sound engine. */
    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
}
