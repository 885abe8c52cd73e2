/*
 * Delivers an issued short code and its remaining lifetime in seconds to the client, where
 * ClientPacketHandler.onShortCode receives it on the client thread.
 */
package city.anguria.cccamera.net.packet;

import city.anguria.cccamera.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: the short code for a photo, valid {@code secondsLeft} seconds. */
public class ShortCodePacket {

    public final String photoId;
    public final String code;
    public final int secondsLeft;

    public ShortCodePacket(String photoId, String code, int secondsLeft) {
        this.photoId = photoId;
        this.code = code;
        this.secondsLeft = secondsLeft;
    }

    public ShortCodePacket(FriendlyByteBuf buf) {
        // The code is read with the same small limit encode uses, so codes from ShortCodeRegistry
        // have to fit within it.
        this(buf.m_130136_(64), buf.m_130136_(8), buf.m_130242_());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(photoId, 64);
        buf.m_130072_(code, 8);
        buf.m_130130_(secondsLeft);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.onShortCode(this)));
        context.get().setPacketHandled(true);
    }
}
