/*
 * Maps each incoming packet to a client action. Capture requests go to the CameraCapture queue,
 * and photo headers, chunks and unavailability go to ClientPhotoCache. Gallery, short-code and
 * shot-status packets go to the open GalleryScreen, while exposer info, pocket mode and shot
 * status without a gallery are shown as messages.
 */
package city.anguria.cccamera.client;

import city.anguria.cccamera.net.ModNetwork;
import city.anguria.cccamera.net.packet.CaptureRequestPacket;
import city.anguria.cccamera.net.packet.ExposerInfoPacket;
import city.anguria.cccamera.net.packet.GalleryPagePacket;
import city.anguria.cccamera.net.packet.OpenGalleryPacket;
import city.anguria.cccamera.net.packet.PhotoDataPacket;
import city.anguria.cccamera.net.packet.PhotoUnavailablePacket;
import city.anguria.cccamera.net.packet.PocketModePacket;
import city.anguria.cccamera.net.packet.RequestGalleryPacket;
import city.anguria.cccamera.net.packet.ShortCodePacket;
import city.anguria.cccamera.net.packet.ShotStatusPacket;
import city.anguria.cccamera.photo.PhotoId;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** Dispatch dei pacchetti in ingresso lato client, tenuto fuori dalle classi di rete. */
public final class ClientPacketHandler {

    private ClientPacketHandler() {}

    /**
     * Only queues the request; rendering waits for the end of a frame, one request per frame.
     */
    public static void onCaptureRequest(CaptureRequestPacket packet) {
        CameraCapture.enqueue(packet);
    }

    public static void onOpenGallery(OpenGalleryPacket packet) {
        Minecraft.m_91087_().m_91152_(new GalleryScreen(packet.source, packet.pos));
        // Page 0 is requested after the screen is set, so the reply finds the gallery open;
        // onGalleryPage drops pages otherwise.
        ModNetwork.sendToServer(new RequestGalleryPacket(0));
    }

    public static void onExposerInfo(ExposerInfoPacket packet) {
        // An empty photoId picks the off message; otherwise the short form of the id is added as
        // an extra argument.
        Component message = packet.photoId.isEmpty()
                ? Component.m_237110_("message.cccamera.screen.off", packet.width, packet.height,
                packet.column, packet.row, packet.facing)
                : Component.m_237110_("message.cccamera.screen.showing", packet.width, packet.height,
                packet.column, packet.row, packet.facing, PhotoId.shortForm(packet.photoId));
        Minecraft.m_91087_().f_91065_.m_93063_(message, false);
    }

    public static void onPhotoUnavailable(PhotoUnavailablePacket packet) {
        ClientPhotoCache.onUnavailable(packet.photoId, packet.thumbnail);
    }

    public static void onShortCode(ShortCodePacket packet) {
        // Short codes that arrive with no gallery open are dropped.
        if (Minecraft.m_91087_().f_91080_ instanceof GalleryScreen gallery) gallery.acceptShortCode(packet);
    }

    public static void onShotStatus(ShotStatusPacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91080_ instanceof GalleryScreen gallery) {
            gallery.acceptShotStatus(packet);
        } else {
            // Without an open gallery the status is shown as a message instead of being lost.
            minecraft.f_91065_.m_93063_(GalleryScreen.shotStatusText(packet), false);
        }
    }

    /** Avvisa il giocatore della modalità in cui è passato il dispositivo tascabile. */
    public static void onPocketMode(PocketModePacket packet) {
        Minecraft.m_91087_().f_91065_.m_93063_(
                Component.m_237115_(packet.cameraMode
                        ? "message.cccamera.pocket.camera" : "message.cccamera.pocket.computer"), false);
    }

    public static void onGalleryPage(GalleryPagePacket packet) {
        if (Minecraft.m_91087_().f_91080_ instanceof GalleryScreen gallery) {
            gallery.acceptPage(packet);
        }
    }

    public static void onPhotoData(PhotoDataPacket packet) {
        // The head packet sizes the cache buffer, and later chunks are accepted only at the next
        // expected offset, so a chunk that arrives before its head is ignored.
        if (packet.head) {
            ClientPhotoCache.onHeader(packet.photoId, packet.thumbnail, packet.totalBytes());
        } else {
            ClientPhotoCache.onChunk(packet.photoId, packet.thumbnail, packet.offset, packet.data);
        }
    }
}
