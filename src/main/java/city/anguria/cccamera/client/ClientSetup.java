/*
 * Connects the client side to the game. The exposer renderer is registered on the mod bus. The end
 * of each render tick drives CameraCapture's frame capture, the end of each client tick sends
 * upload chunks, and logging out clears both the capture queues and the photo cache.
 */
package city.anguria.cccamera.client;

import city.anguria.cccamera.registry.ModRegistries;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Wiring client-only: renderer, hook del game loop, pulizia alla disconnessione. */
public final class ClientSetup {

    private ClientSetup() {}

    @Mod.EventBusSubscriber(modid = "cccamera", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModBus {
        @SubscribeEvent
        public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerBlockEntityRenderer(ModRegistries.EXPOSER_BE.get(), ExposerRenderer::new);
        }
    }

    @Mod.EventBusSubscriber(modid = "cccamera", value = Dist.CLIENT)
    public static final class GameBus {
        /**
         * Fine del render tick: qui si disegna al più uno scatto remoto per frame.
         */
        @SubscribeEvent
        public static void onRenderTick(TickEvent.RenderTickEvent event) {
            // The event fires for both phases; checking END runs the capture once per frame.
            if (event.phase == TickEvent.Phase.END) {
                CameraCapture.onFrameEnd();
            }
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // The same check makes chunks go out once per tick.
            if (event.phase == TickEvent.Phase.END) {
                CameraCapture.onClientTick();
            }
        }

        @SubscribeEvent
        public static void onLoggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
            // Both are cleared so nothing from this server carries over to the next connection.
            CameraCapture.clear();
            ClientPhotoCache.clear();
        }
    }
}
