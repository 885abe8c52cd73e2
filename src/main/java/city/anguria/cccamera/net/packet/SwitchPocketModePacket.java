package city.anguria.cccamera.net.packet;

import city.anguria.cccamera.capture.PocketCameraHook;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → server: switch the mode of the pocket camera the sender holds. No fields. */
public class SwitchPocketModePacket {

    public SwitchPocketModePacket() {
    }

    public SwitchPocketModePacket(FriendlyByteBuf buf) {
        // Nothing to read: encode writes nothing.
    }

    public void encode(FriendlyByteBuf buf) {
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            // Without a fresh pocket camera in camera mode the hook does nothing.
            if (sender != null) {
                PocketCameraHook.Holder.switchMode(sender);
            }
        });
        ctx.setPacketHandled(true);
    }
}
