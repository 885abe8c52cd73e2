/*
 * Tells the client that a photo or thumbnail request will get no data, and runs
 * ClientPacketHandler.onPhotoUnavailable on the client thread. PhotoTransfers.enqueue sends it
 * when the store returns no bytes for the id.
 */
package city.anguria.cccamera.net.packet;

import city.anguria.cccamera.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: the requested photo cannot be sent (unknown id or missing file). */
public class PhotoUnavailablePacket {

    public final String photoId;
    /**
     * Lets the client tell a missing thumbnail apart from a missing full photo with the same id.
     */
    public final boolean thumbnail;

    public PhotoUnavailablePacket(String photoId, boolean thumbnail) {
        this.photoId = photoId;
        this.thumbnail = thumbnail;
    }

    public PhotoUnavailablePacket(FriendlyByteBuf buf) {
        this(buf.m_130136_(64), buf.readBoolean());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(photoId, 64);
        buf.writeBoolean(thumbnail);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.onPhotoUnavailable(this)));
        context.get().setPacketHandled(true);
    }
}
