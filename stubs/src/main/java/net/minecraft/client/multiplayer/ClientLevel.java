// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** The client's copy of a level: its own block entities, kept in step by packets. */
public class ClientLevel extends Level {
    private final Minecraft minecraft;

    public ClientLevel(Minecraft minecraft, ResourceKey<Level> dimension) {
        super(dimension, true);
        this.minecraft = minecraft;
    }

    @Override
    public List<Player> m_6907_() {
        return minecraft.f_91074_ == null ? List.of() : List.of(minecraft.f_91074_);
    }

    /** A block entity from chunk data: made through its type, then given its update tag. */
    public void loadBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, CompoundTag tag) {
        putState(pos, state);
        BlockEntity be = type.m_155264_(pos, state);
        if (be == null) return;
        be.m_142339_(this);
        be.handleUpdateTag(tag);
        addBlockEntity(be);
    }
}
