package city.anguria.cccamera.net.packet;

import city.anguria.cccamera.capture.ManualShutter;
import city.anguria.cccamera.capture.PocketCameraHook;
import city.anguria.cccamera.net.ModNetwork;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: the shoot button of the gallery. The camera block at {@code pos} or the
 * sender's pocket camera takes the shot; the outcome comes back as {@link ShotStatusPacket}.
 */
public class TriggerCapturePacket {

    public final OpenGalleryPacket.Source source;
    /** The camera block's position; unused for the pocket source. */
    public final BlockPos pos;

    public TriggerCapturePacket(OpenGalleryPacket.Source source, BlockPos pos) {
        this.source = source;
        this.pos = pos;
    }

    public TriggerCapturePacket(FriendlyByteBuf buf) {
        // Source before pos, matching encode.
        this(buf.m_130066_(OpenGalleryPacket.Source.class), buf.m_130135_());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130068_(source);
        buf.m_130064_(pos);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) {
                return;
            }
            switch (source) {
                // ManualShutter checks reach and reports every outcome itself.
                case CAMERA_BLOCK -> ManualShutter.trigger(sender, pos);
                case POCKET -> {
                    if (!PocketCameraHook.Holder.shoot(sender)) {
                        ModNetwork.sendTo(sender,
                                ShotStatusPacket.failed("nessuna fotocamera tascabile in modalita' camera"));
                    }
                }
            }
        });
        ctx.setPacketHandled(true);
    }
}
