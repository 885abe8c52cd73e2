/*
 * Carries a photo's id, width, height, column, row and facing from server to client, where the
 * handler passes it to ClientPacketHandler.onExposerInfo on the client thread. The buffer
 * constructor reads the fields in exactly the order encode writes them.
 */
package city.anguria.cccamera.net.packet;

import city.anguria.cccamera.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: photo id, size, column/row and facing for the exposer.
 */
public class ExposerInfoPacket {

    public final String photoId;
    public final int width;
    public final int height;
    public final int column;
    public final int row;
    /** Facing direction as a string. */
    public final String facing;

    public ExposerInfoPacket(String photoId, int width, int height, int column, int row, String facing) {
        // Null id and facing become empty strings, so encode always has a string to write.
        this.photoId = photoId == null ? "" : photoId;
        this.width = width;
        this.height = height;
        this.column = column;
        this.row = row;
        this.facing = facing == null ? "" : facing;
    }

    public ExposerInfoPacket(FriendlyByteBuf buf) {
        // The read order and the length limits must stay in step with encode.
        this(buf.m_130136_(64), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(),
                buf.m_130242_(), buf.m_130136_(16));
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(photoId, 64);
        buf.m_130130_(width);
        buf.m_130130_(height);
        buf.m_130130_(column);
        buf.m_130130_(row);
        buf.m_130072_(facing, 16);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        // unsafeRunWhenOn keeps the client-only handler from running on a dedicated server.
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.onExposerInfo(this)));
        context.get().setPacketHandled(true);
    }
}
