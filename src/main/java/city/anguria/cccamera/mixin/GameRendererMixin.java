package city.anguria.cccamera.mixin;

import city.anguria.cccamera.client.CaptureState;

import net.minecraft.client.renderer.GameRenderer;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Durante uno scatto sostituisce la proiezione con una prospettiva quadrata,
 * con il campo visivo e la distanza massima dell'obiettivo.
 */
@Mixin(GameRenderer.class)
public class GameRendererMixin {

    /**
     * Injected at the head and cancelled by setting the return value, so the normal projection is
     * skipped and the passed fov is ignored during a capture.
     */
    @Inject(method = "getProjectionMatrix", at = @At("HEAD"), cancellable = true)
    private void cccamera$squareProjection(double fov, CallbackInfoReturnable<Matrix4f> cir) {
        if (!CaptureState.active()) {
            return;
        }
        // Rapporto d'aspetto 1:1.
        Matrix4f matrix = new Matrix4f();
        // The field of view is converted from degrees to radians, for example 70° becomes about
        // 1.222. The near plane is fixed at 0.05.
        matrix.perspective((float) (CaptureState.fov() * Math.PI / 180.0), 1.0F, 0.05F, CaptureState.farPlane());
        cir.setReturnValue(matrix);
    }
}
