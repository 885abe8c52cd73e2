/*
 * Carries one capture order from server to client. It holds a nonce to match the later upload, the
 * viewpoint coordinates, yaw and pitch, the field of view and the square side in pixels. The
 * buffer constructor and encode must keep the same field order and types. handle passes the packet
 * to the client handler on the main thread, and only on the client dist.
 */
package city.anguria.cccamera.net.packet;

import city.anguria.cccamera.client.ClientPacketHandler;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: render a square shot of {@code resolution} pixels from this point of view
 * and upload it under {@code nonce}.
 */
public class CaptureRequestPacket {

    public final UUID nonce;
    public final double x;
    public final double y;
    public final double z;
    public final float yaw;
    public final float pitch;
    public final float fov;
    public final int resolution;

    public CaptureRequestPacket(UUID nonce, double x, double y, double z, float yaw, float pitch, float fov,
                                int resolution) {
        this.nonce = nonce;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        this.fov = fov;
        this.resolution = resolution;
    }

    public CaptureRequestPacket(FriendlyByteBuf buf) {
        // Same field order as encode.
        this(buf.m_130259_(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.m_130242_());
    }

    public void encode(FriendlyByteBuf buf) {
        // The nonce goes first; it is what ties the later upload back to this request.
        buf.m_130077_(nonce);
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeFloat(yaw);
        buf.writeFloat(pitch);
        buf.writeFloat(fov);
        buf.m_130130_(resolution);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        // enqueueWork moves the call onto the main thread, and the nested supplier keeps
        // client-only classes from being loaded on a dedicated server.
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.onCaptureRequest(this)));
        // Marked handled at once, even though the work runs later on the main thread.
        context.get().setPacketHandled(true);
    }
}
