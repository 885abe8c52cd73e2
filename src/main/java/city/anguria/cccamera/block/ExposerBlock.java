/*
 * Places, orients and regroups the pieces of the exposer group. A new piece takes the facing of an
 * adjacent exposer that lies on the same face, and otherwise derives its facing from the placement
 * context. On the server, placement, the scheduled tick that follows a block arriving and the
 * removal of a piece all call ExposerScreens.rebuildAround, which is harmless to repeat because
 * setScreen skips pieces whose shape is unchanged. Using a piece sends the player an
 * ExposerInfoPacket with the group's photo and the piece's size, indices and facing.
 */
package city.anguria.cccamera.block;

import city.anguria.cccamera.net.ModNetwork;
import city.anguria.cccamera.net.packet.ExposerInfoPacket;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Pezzo singolo del gruppo d'uscita. Pezzi adiacenti con lo stesso
 * orientamento si ricompongono in schermi a ogni piazzamento o rimozione.
 */
public class ExposerBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public ExposerBlock(BlockBehaviour.Properties props) {
        super(props);
        this.m_49959_(this.m_49965_().m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // A matching neighbor wins, so a piece added next to a screen joins its face whatever way
        // the player is looking.
        Direction facing = adjacentScreenFacing(ctx.m_43725_(), ctx.m_8083_());
        if (facing == null) facing = ctx.m_8125_().m_122424_();
        return this.m_49966_().m_61124_(FACING, facing);
    }

    /** Orientamento del primo gruppo adiacente che giace sulla stessa facciata. */
    @Nullable
    private static Direction adjacentScreenFacing(BlockGetter level, BlockPos pos) {
        // Checks the six neighbors in Direction.values() order and returns the first one that
        // qualifies.
        for (Direction dir : Direction.values()) {
            if (!(level.m_7702_(pos.m_121945_(dir)) instanceof ExposerBlockEntity neighbor)) continue;
            Direction facing = neighbor.facing();
            // A neighbor qualifies when dir passes the axis test on its first operand, or when dir
            // runs along the neighbor's x axis, the same axis that ExposerBlockEntity.xAxis and
            // ExposerScreens use for indices.
            boolean sameLine = dir.m_122434_().m_122478_()
                    || dir.m_122434_() == facing.m_122428_().m_122434_();
            if (sameLine) return facing;
        }
        return null;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ExposerBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state,
                        @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Regroups on the server as soon as the piece is placed, so the new piece gets its screen
        // shape and indices.
        if (!level.f_46443_) ExposerScreens.rebuildAround(level, pos);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos,
                        BlockState oldState, boolean moved) {
        super.m_6807_(state, level, pos, oldState, moved);
        // Only when oldState fails m_60713_(this); the rebuild runs one tick later from m_213897_.
        if (!level.f_46443_ && !oldState.m_60713_(this)) {
            level.m_186460_(pos, this, 1);
        }
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        ExposerScreens.rebuildAround(level, pos);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos,
                        BlockState newState, boolean moved) {
        // Computed before super runs, from the old state and the block of newState; a rebuild
        // follows only when split is true.
        boolean split = !state.m_60713_(newState.m_60734_());
        super.m_6810_(state, level, pos, newState, moved);
        // The changed position's neighbors are seeds of rebuildAround, so the pieces left on each
        // side of a removed one are regrouped, and a screen cut in two becomes separate screens.
        if (split && !level.f_46443_) ExposerScreens.rebuildAround(level, pos);
    }

    @Override
    @SuppressWarnings("deprecation")
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The client returns without doing anything; only the server looks up the piece and
        // answers.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (player instanceof ServerPlayer serverPlayer
                && level.m_7702_(pos) instanceof ExposerBlockEntity exposer) {
            // origin is null when the block at originPos is missing or is not an origin; the
            // packet then carries an empty photo id.
            ExposerBlockEntity origin = exposer.origin();
            ModNetwork.sendTo(serverPlayer, new ExposerInfoPacket(
                    origin == null ? "" : origin.displayedPhoto(),
                    exposer.width(), exposer.height(),
                    exposer.xIndex(), exposer.yIndex(),
                    exposer.facing().m_122433_()));
        }
        // The server returns CONSUME even when no packet was sent.
        return InteractionResult.CONSUME;
    }
}
