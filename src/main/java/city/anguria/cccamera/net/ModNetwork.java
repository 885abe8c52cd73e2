/*
 * Holds the mod's single Forge SimpleChannel and the send helpers the rest of the networking code
 * goes through. register gives each packet class a numeric id in call order and pairs it with its
 * encode method, buffer constructor and handle method. sendTo targets one server player, and
 * sendToServer goes the other way. pumpTransfers hands the server to the PhotoTransfers singleton
 * so queued photo chunks go out, and transfers only advance while it keeps being called.
 * Registration has to happen before any of these packets is sent.
 */
package city.anguria.cccamera.net;

import city.anguria.cccamera.CCCamera;
import city.anguria.cccamera.net.packet.CaptureRequestPacket;
import city.anguria.cccamera.net.packet.ExposerInfoPacket;
import city.anguria.cccamera.net.packet.GalleryPagePacket;
import city.anguria.cccamera.net.packet.OpenGalleryPacket;
import city.anguria.cccamera.net.packet.PhotoDataPacket;
import city.anguria.cccamera.net.packet.PhotoUnavailablePacket;
import city.anguria.cccamera.net.packet.PocketModePacket;
import city.anguria.cccamera.net.packet.RequestGalleryPacket;
import city.anguria.cccamera.net.packet.RequestPhotoPacket;
import city.anguria.cccamera.net.packet.RequestShortCodePacket;
import city.anguria.cccamera.net.packet.ShortCodePacket;
import city.anguria.cccamera.net.packet.ShotStatusPacket;
import city.anguria.cccamera.net.packet.SwitchPocketModePacket;
import city.anguria.cccamera.net.packet.TriggerCapturePacket;
import city.anguria.cccamera.net.packet.UploadChunkPacket;
import city.anguria.cccamera.net.packet.UploadFailedPacket;
import city.anguria.cccamera.net.packet.UploadStartPacket;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The one network channel, plus the outbound wrapper for the transfer streamer.
 */
public final class ModNetwork {

    /**
     * Client and server both compare this exact string, and the two equals checks refuse a remote
     * channel that reports any other value. Change it whenever a packet's wire layout changes.
     */
    private static final String PROTOCOL = "1";

    /**
     * The supplier is the version this side advertises; the first predicate decides what the
     * client accepts and the second what the server accepts.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            CCCamera.id("main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals);

    /**
     * Next message id. register raises it once per packet and nothing resets it, so ids depend
     * only on the order of the calls.
     */
    private static int nextId = 0;

    private ModNetwork() {}

    /**
     * Ids follow the order of the calls below, from 0 for CaptureRequestPacket to 16 for
     * SwitchPocketModePacket. Both sides must register in this same order, and inserting a packet
     * anywhere but the end shifts every later id.
     */
    public static void register() {
        CHANNEL.registerMessage(nextId++, CaptureRequestPacket.class, CaptureRequestPacket::encode,
                CaptureRequestPacket::new, CaptureRequestPacket::handle);
        CHANNEL.registerMessage(nextId++, OpenGalleryPacket.class, OpenGalleryPacket::encode,
                OpenGalleryPacket::new, OpenGalleryPacket::handle);
        CHANNEL.registerMessage(nextId++, GalleryPagePacket.class, GalleryPagePacket::encode,
                GalleryPagePacket::new, GalleryPagePacket::handle);
        CHANNEL.registerMessage(nextId++, PhotoDataPacket.class, PhotoDataPacket::encode,
                PhotoDataPacket::new, PhotoDataPacket::handle);
        CHANNEL.registerMessage(nextId++, PhotoUnavailablePacket.class, PhotoUnavailablePacket::encode,
                PhotoUnavailablePacket::new, PhotoUnavailablePacket::handle);
        CHANNEL.registerMessage(nextId++, ShortCodePacket.class, ShortCodePacket::encode,
                ShortCodePacket::new, ShortCodePacket::handle);
        CHANNEL.registerMessage(nextId++, ShotStatusPacket.class, ShotStatusPacket::encode,
                ShotStatusPacket::new, ShotStatusPacket::handle);
        CHANNEL.registerMessage(nextId++, ExposerInfoPacket.class, ExposerInfoPacket::encode,
                ExposerInfoPacket::new, ExposerInfoPacket::handle);
        CHANNEL.registerMessage(nextId++, PocketModePacket.class, PocketModePacket::encode,
                PocketModePacket::new, PocketModePacket::handle);
        CHANNEL.registerMessage(nextId++, UploadStartPacket.class, UploadStartPacket::encode,
                UploadStartPacket::new, UploadStartPacket::handle);
        CHANNEL.registerMessage(nextId++, UploadChunkPacket.class, UploadChunkPacket::encode,
                UploadChunkPacket::new, UploadChunkPacket::handle);
        CHANNEL.registerMessage(nextId++, UploadFailedPacket.class, UploadFailedPacket::encode,
                UploadFailedPacket::new, UploadFailedPacket::handle);
        // Pull-based sync: client requests what it needs
        CHANNEL.registerMessage(nextId++, RequestPhotoPacket.class, RequestPhotoPacket::encode,
                RequestPhotoPacket::new, RequestPhotoPacket::handle);
        CHANNEL.registerMessage(nextId++, RequestGalleryPacket.class, RequestGalleryPacket::encode,
                RequestGalleryPacket::new, RequestGalleryPacket::handle);
        CHANNEL.registerMessage(nextId++, RequestShortCodePacket.class, RequestShortCodePacket::encode,
                RequestShortCodePacket::new, RequestShortCodePacket::handle);
        CHANNEL.registerMessage(nextId++, TriggerCapturePacket.class, TriggerCapturePacket::encode,
                TriggerCapturePacket::new, TriggerCapturePacket::handle);
        CHANNEL.registerMessage(nextId++, SwitchPocketModePacket.class, SwitchPocketModePacket::encode,
                SwitchPocketModePacket::new, SwitchPocketModePacket::handle);
    }

    /**
     * PacketDistributor.PLAYER sends only on that one player's connection; PhotoTransfers and the
     * request handlers answer through it.
     */
    public static void sendTo(ServerPlayer player, Object packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /**
     * Only meaningful on the client, which has the single server connection to send on.
     */
    public static void sendToServer(Object packet) {
        CHANNEL.sendToServer(packet);
    }

    /** Drive the per-player photo streamer. */
    public static void pumpTransfers(MinecraftServer server) {
        // Each call sends at most chunks-per-tick chunks to each player with queued photos and
        // forgets players no longer in the player list.
        PhotoTransfers.get().tick(server);
    }
}
