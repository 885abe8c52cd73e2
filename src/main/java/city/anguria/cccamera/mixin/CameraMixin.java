package city.anguria.cccamera.mixin;

import city.anguria.cccamera.client.CaptureState;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Durante uno scatto porta la telecamera dove sta l'obiettivo. In coda al
 * calcolo che posa la telecamera: si lascia fare il suo e poi si
 * sovrascrivono rotazione e posizione.
 */
@Mixin(Camera.class)
public abstract class CameraMixin {

    @Shadow
    protected abstract void m_90584_(double x, double y, double z);

    @Shadow
    protected abstract void m_90572_(float yaw, float pitch);

    /**
     * Runs at the tail of setup, so the normal placement completes every frame and is then
     * overwritten. Outside a capture the camera is left untouched.
     */
    @Inject(method = "setup", at = @At("TAIL"))
    private void cccamera$placeLens(BlockGetter level, Entity entity,
                                    boolean detached, boolean mirrored,
                                    float partialTick, CallbackInfo ci) {
        if (!CaptureState.active()) {
            return;
        }
        m_90572_(CaptureState.yaw(), CaptureState.pitch());
        m_90584_(CaptureState.x(), CaptureState.y(), CaptureState.z());
    }
}
