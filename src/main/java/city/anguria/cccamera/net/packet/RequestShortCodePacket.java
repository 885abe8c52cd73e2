/*
 * Issues a short code for a photo when a player with an open gallery session asks for one. After
 * checking the id format, the session and that the store has the photo, it gets a code from
 * ShortCodeRegistry under the player's name. It sends the code back in a ShortCodePacket with the
 * configured lifetime, and broadcasts the code, photo id, player and lifetime as a
 * cccamera_short_code peripheral event. Any failed check ends the request silently.
 */
package city.anguria.cccamera.net.packet;

import city.anguria.cccamera.Config;
import city.anguria.cccamera.net.ModNetwork;
import city.anguria.cccamera.peripheral.PeripheralEvents;
import city.anguria.cccamera.photo.GallerySessions;
import city.anguria.cccamera.photo.PhotoId;
import city.anguria.cccamera.photo.PhotoStore;
import city.anguria.cccamera.photo.ShortCodeRegistry;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: ask for a short code for this photo. Requires an open gallery session;
 * the code is sent back and broadcast to peripherals.
 */
public class RequestShortCodePacket {

    public final String photoId;

    public RequestShortCodePacket(String photoId) {
        this.photoId = photoId;
    }

    public RequestShortCodePacket(FriendlyByteBuf buf) {
        this(buf.m_130136_(64));
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(photoId, 64);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            // The id format and session checks run before the PhotoStore lookup, so an invalid id
            // never reaches the store.
            if (sender == null || !PhotoId.isValid(photoId) || !GallerySessions.isOpen(sender)) {
                return;
            }
            if (!PhotoStore.get(sender.f_8924_).has(photoId)) {
                return;
            }
            String player = sender.m_36316_().getName();
            String code = ShortCodeRegistry.get().issue(photoId, player);
            ModNetwork.sendTo(sender,
                    new ShortCodePacket(photoId, code, Config.SHORT_CODE_TTL_SECONDS.get()));
            PeripheralEvents.broadcast("cccamera_short_code", code, photoId, player,
                    Config.SHORT_CODE_TTL_SECONDS.get());
        });
        ctx.setPacketHandled(true);
    }
}
