/*
 * Carries one page of the gallery from server to client: the page number, the archive's total
 * photo count and that page's entries. encode writes the page, the total and the entry count, then
 * each entry field by field. readEntries reads them back in the same order and with the same
 * string limits, so the two must change together. handle passes the decoded page to the client
 * handler on the main thread.
 */
package city.anguria.cccamera.net.packet;

import city.anguria.cccamera.client.ClientPacketHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: one gallery page, newest first, with the archive's total count. */
public class GalleryPagePacket {

    /** One photo of the page; {@code takenAt} is epoch milliseconds. */
    public record Entry(String id, long takenAt, boolean held, String label, int x, int y, int z,
                        String dimension) {
    }

    public final int page;
    /**
     * This is the count for the whole archive, not for this page, so it can exceed entries.size().
     */
    public final int totalPhotos;
    public final List<Entry> entries;

    public GalleryPagePacket(int page, int totalPhotos, List<Entry> entries) {
        this.page = page;
        this.totalPhotos = totalPhotos;
        this.entries = entries;
    }

    public GalleryPagePacket(FriendlyByteBuf buf) {
        this(buf.m_130242_(), buf.m_130242_(), readEntries(buf));
    }

    private static List<Entry> readEntries(FriendlyByteBuf buf) {
        // A varint count, then each entry with the fields and limits encode uses.
        int count = buf.m_130242_();
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Constructor arguments are evaluated left to right, which is what lets this single
            // expression read the eight fields in encode's order.
            entries.add(new Entry(buf.m_130136_(64), buf.readLong(), buf.readBoolean(), buf.m_130136_(64),
                    buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130136_(256)));
        }
        return entries;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(page);
        buf.m_130130_(totalPhotos);
        buf.m_130130_(entries.size());
        for (Entry entry : entries) {
            // The limits 64, 64 and 256 must equal the ones readEntries passes, or a string
            // written here could be refused when it is read.
            buf.m_130072_(entry.id(), 64);
            buf.writeLong(entry.takenAt());
            buf.writeBoolean(entry.held());
            // Labels are cut to 64 characters by CameraSettings.
            buf.m_130072_(entry.label(), 64);
            buf.m_130130_(entry.x());
            buf.m_130130_(entry.y());
            buf.m_130130_(entry.z());
            buf.m_130072_(entry.dimension(), 256);
        }
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.onGalleryPage(this)));
        context.get().setPacketHandled(true);
    }
}
