/*
 * Tells the client which mode the held pocket camera is now in, as a single boolean. The buffer
 * constructor reads exactly what encode writes, and handle runs the client handler on the main
 * thread, only on the client dist.
 */
package city.anguria.cccamera.net.packet;

import city.anguria.cccamera.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: the held pocket camera switched mode; true for camera, false for computer. */
public class PocketModePacket {

    public final boolean cameraMode;

    public PocketModePacket(boolean cameraMode) {
        this.cameraMode = cameraMode;
    }

    public PocketModePacket(FriendlyByteBuf buf) {
        this(buf.readBoolean());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(cameraMode);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.onPocketMode(this)));
        context.get().setPacketHandled(true);
    }
}
