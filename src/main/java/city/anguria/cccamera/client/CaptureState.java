/*
 * Holds the target and view parameters of the capture in progress. CameraCapture sets them with
 * begin just before its world render and clears them with end afterwards, and active() is true
 * only in between.
 */
package city.anguria.cccamera.client;

import city.anguria.cccamera.net.packet.CaptureRequestPacket;

import com.mojang.blaze3d.pipeline.RenderTarget;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;

/**
 * Parametri della vista mentre uno scatto remoto è in corso.
 */
public final class CaptureState {

    @Nullable
    private static RenderTarget target;
    /**
     * Default until the first begin.
     */
    private static float fov = 70.0F;
    private static double x;
    private static double y;
    private static double z;
    private static float yaw;
    private static float pitch;

    private CaptureState() {}

    public static boolean active() { return target != null; }

    @Nullable
    public static RenderTarget target() { return target; }

    public static float fov() { return fov; }

    public static double x() { return x; }

    public static double y() { return y; }

    public static double z() { return z; }

    public static float yaw() { return yaw; }

    public static float pitch() { return pitch; }

    /**
     * Far plane dello scatto: quattro volte la distanza di render effettiva, in blocchi.
     */
    public static float farPlane() {
        // The options value times 16 times 4: for 12 this is 768.
        return Minecraft.m_91087_().f_91066_.m_193772_() * 16.0F * 4.0F;
    }

    static void begin(RenderTarget renderTarget, CaptureRequestPacket request) {
        target = renderTarget;
        fov = request.fov;
        x = request.x;
        y = request.y;
        z = request.z;
        yaw = request.yaw;
        pitch = request.pitch;
    }

    /**
     * Only target is reset; the other getters keep the last shot's values.
     */
    static void end() {
        target = null;
    }
}
