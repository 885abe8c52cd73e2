/*
 * Draws the photo of a multi-block exposer as one full-bright textured quad spanning width by
 * height blocks, placed just off the face the exposer points to. Only the origin block draws, and
 * only once ClientPhotoCache holds the full-resolution texture. Until then each call to get keeps
 * the download requested.
 */
package city.anguria.cccamera.client;

import city.anguria.cccamera.block.ExposerBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Disegna la foto sulla faccia dell'espositore.
 */
public class ExposerRenderer implements BlockEntityRenderer<ExposerBlockEntity> {

    /** Quanto la foto sporge appena dal muro per non fondersi col blocco sottostante. */
    private static final float SURFACE_OFFSET = 0.005F;

    public ExposerRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void m_6922_(ExposerBlockEntity exposer, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Only the origin draws, since its single quad covers the whole area.
        if (!exposer.isOrigin()) {
            return;
        }
        String photoId = exposer.displayedPhoto();
        if (photoId.isEmpty()) {
            return;
        }
        ResourceLocation texture = ClientPhotoCache.get(photoId, false);
        if (texture == null) {
            // Null while the photo is downloading or unavailable, and nothing is drawn then.
            return;
        }

        Direction facing = exposer.facing();
        Direction xAxis = exposer.xAxis();
        int width = exposer.width();
        int height = exposer.height();

        // The plane sits just outside the facing side: a positive step gives 1.005 and a negative
        // one gives -0.005.
        float plane = facing.m_122429_() != 0 ? planeCoordinate(facing.m_122429_()) : planeCoordinate(facing.m_122431_());
        // The quad starts at the block edge the x axis leads away from: 0 for a positive axis, 1
        // for a negative one.
        float startAxis = xAxis.m_122429_() != 0 ? startCoordinate(xAxis.m_122429_()) : startCoordinate(xAxis.m_122431_());

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110497_(texture));

        // Un solo quad che stende la foto sull'intera area dello schermo.
        quad(consumer, matrix, facing, xAxis, plane, startAxis, width, height);
    }

    private void quad(VertexConsumer consumer, Matrix4f matrix, Direction facing, Direction xAxis,
                      float plane, float startAxis, int width, int height) {
        for (int corner = 0; corner < 4; corner++) {
            // The corners in order have (u, v) of (0,0), (0,1), (1,1) and (1,0).
            float u = corner == 0 || corner == 1 ? 0.0F : 1.0F;
            float vTexture = corner == 0 || corner == 3 ? 0.0F : 1.0F;
            // La v=0 dell'immagine sta in cima all'area.
            float worldY = (1.0F - vTexture) * height;
            // Example: a negative axis with width 3 starts at 1, so u = 1 reaches 1 - 3 = -2,
            // three blocks along the axis.
            float axisCoordinate = startAxis + signOf(xAxis) * u * width;
            float x = xAxis.m_122429_() != 0 ? axisCoordinate : plane;
            float z = xAxis.m_122431_() != 0 ? axisCoordinate : plane;
            // Luce piena fissa, indipendente dalla luce del blocco.
            consumer.m_252986_(matrix, x, worldY, z).m_6122_(255, 255, 255, 255)
                    .m_7421_(u, vTexture).m_85969_(15728880).m_5752_();
        }
    }

    private static float signOf(Direction direction) {
        return direction.m_122429_() != 0 ? direction.m_122429_() : direction.m_122431_();
    }

    private static float planeCoordinate(int step) {
        return (step > 0 ? 1.0F : 0.0F) + step * SURFACE_OFFSET;
    }

    private static float startCoordinate(int step) {
        return step > 0 ? 0.0F : 1.0F;
    }

    @Override
    public int m_142163_() {
        return 128;
    }

    @Override
    public boolean m_5932_(ExposerBlockEntity exposer) {
        // True only for an origin whose area is more than one block in either direction.
        return exposer.isOrigin() && (exposer.width() > 1 || exposer.height() > 1);
    }
}
