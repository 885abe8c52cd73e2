// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public abstract class HorizontalDirectionalBlock extends Block {
    /** FACING: the four horizontal directions. */
    public static final DirectionProperty f_54117_ = DirectionProperty.m_61546_("facing",
            Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);

    protected HorizontalDirectionalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
