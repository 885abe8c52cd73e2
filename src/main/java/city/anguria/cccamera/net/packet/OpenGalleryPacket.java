/*
 * Tells the client to open the gallery, naming whether the request came from a camera block or
 * from the pocket camera, and runs ClientPacketHandler.onOpenGallery on the client thread.
 * forCamera and forPocket pair each source with its position.
 */
package city.anguria.cccamera.net.packet;

import city.anguria.cccamera.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: open the gallery, from a camera block or from the pocket camera.
 */
public class OpenGalleryPacket {

    /**
     * The buffer constructor decodes this by its class, so client and server must declare the same
     * constants.
     */
    public enum Source { CAMERA_BLOCK, POCKET }

    public final Source source;
    /** The camera block's position; zero for the pocket source. */
    public final BlockPos pos;

    public OpenGalleryPacket(Source source, BlockPos pos) {
        this.source = source;
        this.pos = pos;
    }

    public static OpenGalleryPacket forCamera(BlockPos pos) {
        return new OpenGalleryPacket(Source.CAMERA_BLOCK, pos);
    }

    public static OpenGalleryPacket forPocket() {
        return new OpenGalleryPacket(Source.POCKET, BlockPos.f_121853_);
    }

    public OpenGalleryPacket(FriendlyByteBuf buf) {
        // Source is read first and the position second, matching encode.
        this(buf.m_130066_(Source.class), buf.m_130135_());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130068_(source);
        buf.m_130064_(pos);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        // The work is queued onto the client thread, and the handler only runs on the client side.
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.onOpenGallery(this)));
        context.get().setPacketHandled(true);
    }
}
