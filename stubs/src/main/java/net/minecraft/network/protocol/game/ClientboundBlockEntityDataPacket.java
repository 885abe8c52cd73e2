// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.network.protocol.game;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    @Nullable private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(BlockPos pos, @Nullable CompoundTag tag) {
        this.pos = pos;
        this.tag = tag;
    }

    /** create(blockEntity): carries a copy of its update tag. */
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity be) {
        CompoundTag tag = be.m_5995_();
        return new ClientboundBlockEntityDataPacket(be.m_58899_(), tag.m_128431_().isEmpty() ? null : tag.m_6426_());
    }

    public BlockPos m_131703_() { return pos; }

    @Nullable
    public CompoundTag m_131708_() { return tag; }
}
