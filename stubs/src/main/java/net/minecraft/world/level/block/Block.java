// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class Block extends BlockBehaviour {
    private final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        // In this stub the definition holds one state, each property at its first value;
        // Minecraft's holds every combination of property values.
        stateDefinition = builder.create();
        defaultState = stateDefinition.m_61090_();
    }

    /** registerDefaultState(state). */
    protected final void m_49959_(BlockState state) { defaultState = state; }

    /** getStateDefinition(). */
    public StateDefinition<Block, BlockState> m_49965_() { return stateDefinition; }

    /** defaultBlockState(). */
    public final BlockState m_49966_() { return defaultState; }

    /** createBlockStateDefinition(builder). */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    /** getStateForPlacement(context). */
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) { return m_49966_(); }

    /** setPlacedBy(...). */
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
    }
}
