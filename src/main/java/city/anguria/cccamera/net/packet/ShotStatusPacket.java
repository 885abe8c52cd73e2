/*
 * Reports a shot's progress to the client as one of three states. Only READY carries a photo id
 * and only FAILED carries a message; the unused field is an empty string.
 * ClientPacketHandler.onShotStatus receives it on the client thread.
 */
package city.anguria.cccamera.net.packet;

import city.anguria.cccamera.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: shot progress. {@code STARTED} when the shot begins,
 * {@code READY} with the new photo id, {@code FAILED} with a reason.
 */
public class ShotStatusPacket {

    public enum State {STARTED, READY, FAILED}

    public final State state;
    public final String photoId;
    public final String message;

    public ShotStatusPacket(State state, String photoId, String message) {
        this.state = state;
        // Nulls become empty strings because encode writes both strings for every state.
        this.photoId = photoId == null ? "" : photoId;
        this.message = message == null ? "" : message;
    }

    public static ShotStatusPacket started() {
        return new ShotStatusPacket(State.STARTED, "", "");
    }

    public static ShotStatusPacket ready(String photoId) {
        return new ShotStatusPacket(State.READY, photoId, "");
    }

    public static ShotStatusPacket failed(String message) {
        return new ShotStatusPacket(State.FAILED, "", message);
    }

    public ShotStatusPacket(FriendlyByteBuf buf) {
        // State, id and message are read in encode's order, and the message is allowed a larger
        // limit than the id.
        this(buf.m_130066_(State.class), buf.m_130136_(64), buf.m_130136_(256));
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130068_(state);
        buf.m_130072_(photoId, 64);
        buf.m_130072_(message, 256);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.onShotStatus(this)));
        context.get().setPacketHandled(true);
    }
}
