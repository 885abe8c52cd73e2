// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockGetter {
    /** getBlockEntity(pos). */
    @Nullable
    BlockEntity m_7702_(BlockPos pos);

    /** getBlockState(pos). */
    BlockState m_8055_(BlockPos pos);
}
