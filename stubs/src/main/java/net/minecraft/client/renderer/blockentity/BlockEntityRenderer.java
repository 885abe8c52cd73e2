// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockEntityRenderer<T extends BlockEntity> {
    /** render(blockEntity, partialTick, poseStack, buffers, packedLight, packedOverlay). */
    void m_6922_(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
                 int packedLight, int packedOverlay);

    /** getViewDistance(). */
    default int m_142163_() { return 64; }

    /** shouldRenderOffScreen(blockEntity). */
    default boolean m_5932_(T blockEntity) { return false; }
}
