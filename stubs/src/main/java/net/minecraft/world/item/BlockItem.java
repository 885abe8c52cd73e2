// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    /** getBlock(). */
    public Block m_40614_() { return block; }

    /** place(context): the state for placement is set, then the block hears who placed it. */
    public InteractionResult m_40576_(BlockPlaceContext context) {
        BlockState state = block.m_5573_(context);
        if (state == null) return InteractionResult.FAIL;
        Level level = context.m_43725_();
        if (!level.m_7731_(context.m_8083_(), state, 11)) return InteractionResult.FAIL;
        block.m_6402_(level, context.m_8083_(), state, context.m_43723_(), context.m_43722_());
        return level.f_46443_ ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
    }
}
