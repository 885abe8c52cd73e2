// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    /** AIR. */
    public static final Block f_50016_ = new Block(BlockBehaviour.Properties.m_284310_());

    private Blocks() {}
}
