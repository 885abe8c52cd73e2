/*
 * Wires the mod into Forge and keeps the server-side lifecycle in order. The constructor registers
 * the common config, the registries on the mod event bus, the network channel, the peripherals and
 * the pocket-camera hook. The nested subscriber then follows the game bus. It records the running
 * server when the server starts, and at the end of each server tick it advances captures, the
 * janitor and queued transfers, in that order. On logout it closes the player's gallery session
 * and pocket state. On stop it clears the six static holders it lists and the server reference.
 */
package city.anguria.cccamera;

import city.anguria.cccamera.block.DisplayedPhotos;
import city.anguria.cccamera.capture.CaptureManager;
import city.anguria.cccamera.command.CameraCommand;
import city.anguria.cccamera.net.ModNetwork;
import city.anguria.cccamera.net.PhotoTransfers;
import city.anguria.cccamera.peripheral.ModPeripherals;
import city.anguria.cccamera.photo.GallerySessions;
import city.anguria.cccamera.photo.PhotoJanitor;
import city.anguria.cccamera.photo.ShortCodeRegistry;
import city.anguria.cccamera.pocket.PocketCameras;
import city.anguria.cccamera.registry.ModRegistries;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Punto d'ingresso della mod: config, registri, rete, periferiche e pocket-camera. */
@Mod("cccamera")
public final class CCCamera {

    /**
     * Shared by the mod's classes under the logger name cccamera.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("cccamera");

    public CCCamera() {
        // Config.SPEC is assigned in Config's static block, so referring to it here runs that
        // block and builds the spec first.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Registries are handed the mod event bus, not the game bus the nested subscriber listens
        // on.
        ModRegistries.register(modBus);
        ModNetwork.register();
        ModPeripherals.register();
        PocketCameras.install();
    }

    /**
     * Builds ids in the cccamera namespace; for example, id("camera") yields cccamera:camera.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation("cccamera", path);
    }

    /** Ciclo di vita del server: tick, comandi, uscita dei giocatori, pulizia allo stop. */
    @Mod.EventBusSubscriber(modid = "cccamera")
    public static final class ServerEvents {

        /** Null while no server runs. */
        @Nullable
        private static MinecraftServer server;

        private ServerEvents() {}

        /**
         * Callers must handle null: the value is set only between onServerStarting and
         * onServerStopped.
         */
        @Nullable
        public static MinecraftServer server() {
            return server;
        }

        @SubscribeEvent
        public static void onServerStarting(ServerStartingEvent event) {
            // Stored before the janitor is told, so any call back into server() during
            // onServerStarted already sees the new server.
            server = event.getServer();
            PhotoJanitor.get().onServerStarted(server);
        }

        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            // Server tick events fire at both START and END of each tick; acting only on END makes
            // the work run once per tick, after the world has updated.
            if (event.phase == TickEvent.Phase.END) {
                MinecraftServer current = event.getServer();
                CaptureManager.get().tick(current);
                PhotoJanitor.get().tick(current);
                ModNetwork.pumpTransfers(current);
            }
        }

        @SubscribeEvent
        public static void onRegisterCommands(RegisterCommandsEvent event) {
            CameraCommand.register(event.getDispatcher());
        }

        @SubscribeEvent
        public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
            // The pattern match both filters out non-server players and gives the typed reference
            // the two cleanup calls need.
            if (event.getEntity() instanceof ServerPlayer player) {
                GallerySessions.close(player);
                PocketCameras.forget(player);
            }
        }

        /**
         * The state below lives in static singletons, so it is dropped here or the next server
         * started in the same JVM would see it.
         */
        @SubscribeEvent
        public static void onServerStopped(ServerStoppedEvent event) {
            CaptureManager.get().clear();
            PhotoTransfers.get().clear();
            ShortCodeRegistry.get().clear();
            GallerySessions.clear();
            PocketCameras.clear();
            DisplayedPhotos.clear();
            // Cleared last, so from here until the next start server() returns null.
            server = null;
        }
    }
}
