package city.anguria.cccamera.net.packet;

import city.anguria.cccamera.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: photo file bytes, in chunks. The first packet carries only the total size
 * as a header; the rest carry {@code chunk-bytes} of data each at increasing offsets.
 */
public class PhotoDataPacket {

    /** Upper bound on a chunk's byte array when decoding. */
    private static final int MAX_CHUNK = 256 * 1024;

    public final String photoId;
    public final boolean thumbnail;
    /** Header flag: {@code offset} carries {@code totalBytes}, {@code data} is empty. */
    public final boolean head;
    public final int offset;
    public final byte[] data;

    private PhotoDataPacket(String photoId, boolean thumbnail, boolean head, int offset, byte[] data) {
        this.photoId = photoId;
        this.thumbnail = thumbnail;
        this.head = head;
        this.offset = offset;
        this.data = data;
    }

    /**
     * The header reuses offset for the total size. Example: a 100000-byte file with chunk-bytes
     * 32768 goes as a header of 100000, then chunks at offsets 0, 32768, 65536 and 98304, the last
     * holding 1696 bytes.
     */
    public static PhotoDataPacket header(String photoId, boolean thumbnail, int totalBytes) {
        return new PhotoDataPacket(photoId, thumbnail, true, totalBytes, new byte[0]);
    }

    public static PhotoDataPacket chunk(String photoId, boolean thumbnail, int offset, byte[] data) {
        return new PhotoDataPacket(photoId, thumbnail, false, offset, data);
    }

    public PhotoDataPacket(FriendlyByteBuf buf) {
        // Chunks are cut to chunk-bytes on the server, so that setting must stay within MAX_CHUNK
        // for them to decode. Field order matches encode.
        this(buf.m_130136_(64), buf.readBoolean(), buf.readBoolean(), buf.m_130242_(),
                buf.m_130101_(MAX_CHUNK));
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(photoId, 64);
        buf.writeBoolean(thumbnail);
        buf.writeBoolean(head);
        buf.m_130130_(offset);
        buf.m_130087_(data);
    }

    public int totalBytes() {
        return offset; // meaningful when head == true
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.onPhotoData(this)));
        context.get().setPacketHandled(true);
    }
}
