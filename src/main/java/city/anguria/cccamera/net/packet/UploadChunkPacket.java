/*
 * Carries one slice of a photo upload from client to server, keyed by a nonce and by the byte
 * offset where the slice starts. The buffer constructor reads the fields in the order encode
 * writes them, and handle hands the slice to CaptureManager on the main server thread.
 */
package city.anguria.cccamera.net.packet;

import city.anguria.cccamera.capture.CaptureManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client -> server: un tratto di byte della foto in caricamento, a partire da {@code offset}. */
public class UploadChunkPacket {

    /** Dimensione massima di un chunk in lettura. */
    private static final int MAX_CHUNK = 256 * 1024;

    public final UUID nonce;
    public final int offset;
    public final byte[] data;

    public UploadChunkPacket(UUID nonce, int offset, byte[] data) {
        this.nonce = nonce;
        this.offset = offset;
        this.data = data;
    }

    public UploadChunkPacket(FriendlyByteBuf buf) {
        // Reads in the same order encode writes, and caps the byte array at MAX_CHUNK, 256 * 1024
        // = 262144 bytes.
        this(buf.m_130259_(), buf.m_130242_(), buf.m_130101_(MAX_CHUNK));
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(nonce);
        buf.m_130130_(offset);
        buf.m_130087_(data);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender != null) {
                CaptureManager.get().onUploadChunk(sender, nonce, offset, data);
            }
        });
        ctx.setPacketHandled(true);
    }
}
