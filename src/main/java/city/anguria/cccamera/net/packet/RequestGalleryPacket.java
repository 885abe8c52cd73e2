/*
 * Asks the server for one page of recent photos. On the server thread the handler checks that the
 * sender has an open gallery session, reads the page from PhotoStore, and answers with a
 * GalleryPagePacket holding the entries and the store's total count. A player without a session
 * gets no reply at all.
 */
package city.anguria.cccamera.net.packet;

import city.anguria.cccamera.Config;
import city.anguria.cccamera.net.ModNetwork;
import city.anguria.cccamera.photo.GallerySessions;
import city.anguria.cccamera.photo.PhotoMeta;
import city.anguria.cccamera.photo.PhotoStore;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: "send me this gallery page". Denied without an open gallery session.
 */
public class RequestGalleryPacket {

    public final int page;

    public RequestGalleryPacket(int page) {
        this.page = page;
    }

    public RequestGalleryPacket(FriendlyByteBuf buf) {
        this(buf.m_130242_());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(page);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            // The sender is null when the packet did not come from a server player.
            if (sender == null || !GallerySessions.isOpen(sender)) {
                return;
            }
            int pageSize = Config.GALLERY_PAGE_SIZE.get();
            // A negative page is treated as page 0, and the clamped number is what gets echoed
            // back. With a page size of 20, page 3 skips 60 photos and asks for up to 20.
            int requested = Math.max(0, page);
            PhotoStore store = PhotoStore.get(sender.f_8924_);
            List<PhotoMeta> photos = store.recent(pageSize, requested * pageSize);
            List<GalleryPagePacket.Entry> entries = new ArrayList<>(photos.size());
            for (PhotoMeta meta : photos) {
                entries.add(new GalleryPagePacket.Entry(meta.id, meta.takenAt, meta.isHeld(),
                        meta.label, meta.x, meta.y, meta.z, meta.dimension));
            }
            ModNetwork.sendTo(sender, new GalleryPagePacket(requested, store.count(), entries));
        });
        ctx.setPacketHandled(true);
    }
}
