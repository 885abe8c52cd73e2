// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    private BlockState blockState;
    /** level. */
    @Nullable protected Level f_58857_;
    protected boolean remove;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.m_7949_();
        this.blockState = state;
    }

    public BlockEntityType<?> m_58903_() { return type; }

    /** getBlockPos(). */
    public BlockPos m_58899_() { return worldPosition; }

    /** getBlockState(). */
    public BlockState m_58900_() { return blockState; }

    /** setBlockState(state). */
    public void m_155250_(BlockState state) { blockState = state; }

    /** getLevel(). */
    @Nullable
    public Level m_58904_() { return f_58857_; }

    /** setLevel(level). */
    public void m_142339_(Level level) { f_58857_ = level; }

    /** setChanged(): the stand-in saves no chunks, so there is nothing to mark. */
    public void m_6596_() {
    }

    /** setRemoved(). */
    public void m_7651_() { remove = true; }

    /** isRemoved(). */
    public boolean m_58901_() { return remove; }

    public void onLoad() {
    }

    /** load(tag). */
    public void m_142466_(CompoundTag tag) {
    }

    /** saveAdditional(tag). */
    protected void m_183515_(CompoundTag tag) {
    }

    /** saveWithoutMetadata(). */
    public final CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /** getUpdateTag(): what a client gets when it first sees this block entity. */
    public CompoundTag m_5995_() { return new CompoundTag(); }

    /** getUpdatePacket(): what a client gets on sendBlockUpdated; null sends nothing. */
    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() { return null; }

    public void handleUpdateTag(CompoundTag tag) {
        m_142466_(tag);
    }

    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
        CompoundTag tag = packet.m_131708_();
        if (tag != null) m_142466_(tag);
    }

    public AABB getRenderBoundingBox() {
        return new AABB(worldPosition);
    }
}
