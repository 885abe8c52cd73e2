package city.anguria.cccamera.net.packet;

import city.anguria.cccamera.block.DisplayedPhotos;
import city.anguria.cccamera.net.PhotoTransfers;
import city.anguria.cccamera.photo.GallerySessions;
import city.anguria.cccamera.photo.PhotoId;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: "send me these photo bytes". Served when the sender has an open gallery
 * session or the photo is on screen somewhere; the transfer streams as the usual chunks.
 */
public class RequestPhotoPacket {

    public final String photoId;
    public final boolean thumbnail;

    public RequestPhotoPacket(String photoId, boolean thumbnail) {
        this.photoId = photoId;
        this.thumbnail = thumbnail;
    }

    public RequestPhotoPacket(FriendlyByteBuf buf) {
        this(buf.m_130136_(64), buf.readBoolean());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(photoId, 64);
        buf.writeBoolean(thumbnail);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            // An open gallery or a displayed photo both allow the transfer.
            if (sender == null || !PhotoId.isValid(photoId)
                    || !(GallerySessions.isOpen(sender) || DisplayedPhotos.isOnScreen(photoId))) {
                return;
            }
            // Missing files, a full queue and duplicate requests are all handled inside enqueue.
            // Only a missing file produces a reply.
            PhotoTransfers.get().enqueue(sender, photoId, thumbnail);
        });
        ctx.setPacketHandled(true);
    }
}
