/*
 * Defines the camera block. It is a directional block whose FACING comes from the placer's look
 * direction, backed by a CameraBlockEntity that ticks only on the server. Right-clicking it on the
 * server opens a gallery session tied to the block's position and tells that player's client to
 * open the gallery for this camera. The client side only reports success.
 */
package city.anguria.cccamera.block;

import city.anguria.cccamera.net.ModNetwork;
import city.anguria.cccamera.net.packet.OpenGalleryPacket;
import city.anguria.cccamera.photo.GallerySessions;
import city.anguria.cccamera.registry.ModRegistries;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Fotocamera a blocco. L'obiettivo sta sulla faccia {@code FACING}, in una qualsiasi delle sei
 * direzioni.
 */
public class CameraBlock extends BaseEntityBlock {

    /**
     * Reuses the vanilla directional property, so all six directions are allowed and the values
     * match other directional blocks.
     */
    public static final DirectionProperty FACING = DirectionalBlock.f_52588_;

    public CameraBlock(BlockBehaviour.Properties props) {
        super(props);
        // North is only the default state; placement replaces it with the direction from the
        // placing context.
        this.m_49959_(this.m_49965_().m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        // FACING has to be declared here, because a block state can only hold properties its
        // definition lists, and both the constructor and placement set it.
        b.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // The camera looks where the placing player looks, so it points away from them.
        return this.m_49966_().m_61124_(FACING, ctx.m_7820_());
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new CameraBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // MODEL draws the block's baked model; BaseEntityBlock would otherwise render it
        // invisible.
        return RenderShape.MODEL;
    }

    /** Only the server counts the cooldown down; clients get no ticker. */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // The helper returns the ticker only when the requested type is the camera's block entity
        // type, and null for any other type.
        return level.f_46443_ ? null : m_152132_(type, ModRegistries.CAMERA_BE.get(), CameraBlockEntity::serverTick);
    }

    @Override
    @SuppressWarnings("deprecation")
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The client answers SUCCESS at once; the server opens the session and the gallery.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // Both checks must hold: the clicker is a server player and the block at pos still carries
        // a camera entity. Otherwise nothing opens, yet the click is still consumed.
        if (player instanceof ServerPlayer serverPlayer
                && level.m_7702_(pos) instanceof CameraBlockEntity) {
            // The session is opened before the packet is sent, so it already exists when the
            // client acts on the open packet.
            GallerySessions.openAtCamera(serverPlayer, pos);
            ModNetwork.sendTo(serverPlayer, OpenGalleryPacket.forCamera(pos));
        }
        return InteractionResult.CONSUME;
    }
}
