// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    /** getBuffer(type). */
    VertexConsumer m_6299_(RenderType type);
}
