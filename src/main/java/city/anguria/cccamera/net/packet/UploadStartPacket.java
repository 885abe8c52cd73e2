/*
 * Opens a photo upload on the server by sending its nonce and its total size in bytes. The buffer
 * constructor reads the fields in the order encode writes them, and handle passes them to
 * CaptureManager on the main server thread.
 */
package city.anguria.cccamera.net.packet;

import city.anguria.cccamera.capture.CaptureManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client -> server: avvio del caricamento di una foto di {@code totalBytes} byte. */
public class UploadStartPacket {

    public final UUID nonce;
    public final int totalBytes;

    public UploadStartPacket(UUID nonce, int totalBytes) {
        this.nonce = nonce;
        this.totalBytes = totalBytes;
    }

    public UploadStartPacket(FriendlyByteBuf buf) {
        this(buf.m_130259_(), buf.m_130242_());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(nonce);
        buf.m_130130_(totalBytes);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            // With no sending player the packet is dropped. It is still marked handled at once,
            // before the queued work runs.
            if (sender != null) {
                CaptureManager.get().onUploadStart(sender, nonce, totalBytes);
            }
        });
        ctx.setPacketHandled(true);
    }
}
