/*
 * Tells the server that a photo upload, identified by its nonce, failed, and gives a reason
 * string. Decoding mirrors encode field by field, and handle forwards both values to
 * CaptureManager on the main server thread.
 */
package city.anguria.cccamera.net.packet;

import city.anguria.cccamera.capture.CaptureManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client -> server: il caricamento della foto non e' riuscito, con il motivo. */
public class UploadFailedPacket {

    public final UUID nonce;
    public final String reason;

    public UploadFailedPacket(UUID nonce, String reason) {
        this.nonce = nonce;
        this.reason = reason;
    }

    public UploadFailedPacket(FriendlyByteBuf buf) {
        // The reason string is bounded by 256 on both read and write, and the order of nonce then
        // reason must stay in step with encode.
        this(buf.m_130259_(), buf.m_130136_(256));
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(nonce);
        buf.m_130072_(reason, 256);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender != null) {
                CaptureManager.get().onUploadFailed(sender, nonce, reason);
            }
        });
        ctx.setPacketHandled(true);
    }
}
