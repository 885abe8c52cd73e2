// Stand-in for the host (Forge): written from the mod's callers, not Forge's code.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.Event;

public class EntityRenderersEvent extends Event {
    /**
     * Unlike Forge's event, this stub offers no registerEntityRenderer.
     */
    public static class RegisterRenderers extends EntityRenderersEvent {
        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type,
                                                                        BlockEntityRendererProvider<T> provider) {
            BlockEntityRenderers.m_173590_(type, provider);
        }
    }
}
