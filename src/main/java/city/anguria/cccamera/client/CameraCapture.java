/*
 * Turns remote capture requests into PNG uploads. onFrameEnd takes at most one queued request per
 * call, renders the world for it into a square offscreen target that is reused between shots, and
 * reads back its pixels. encodeAndUpload encodes those pixels on a background executor, then on
 * the main thread queues an Upload and sends its start packet. onClientTick sends the head upload
 * in chunks, a bounded number per tick. A failure at any stage is answered with an
 * UploadFailedPacket carrying the request nonce.
 */
package city.anguria.cccamera.client;

import city.anguria.cccamera.CCCamera;
import city.anguria.cccamera.Config;
import city.anguria.cccamera.net.ModNetwork;
import city.anguria.cccamera.net.packet.CaptureRequestPacket;
import city.anguria.cccamera.net.packet.UploadChunkPacket;
import city.anguria.cccamera.net.packet.UploadFailedPacket;
import city.anguria.cccamera.net.packet.UploadStartPacket;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;

import net.minecraft.Util;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;

/**
 * Rende i fotogrammi degli scatti remoti e li spedisce al server a chunk.
 *
 * <p>Resta agganciato a {@code Phase.END} e non fa nulla se non ci sono richieste.
 */
public final class CameraCapture {

    /**
     * Requests waiting for a frame, served first in, first out; each onFrameEnd call removes one.
     */
    private static final Deque<CaptureRequestPacket> REQUESTS = new ArrayDeque<>();
    /**
     * Only the head is sent, so uploads go out one at a time and their chunks never interleave.
     */
    private static final Deque<Upload> UPLOADS = new ArrayDeque<>();

    /** Uno scatto codificato, in attesa di upload. */
    private static final class Upload {
        final UUID nonce;
        final byte[] data;
        /**
         * Bytes of data already sent; the upload is finished once this reaches data.length.
         */
        int offset;

        Upload(UUID nonce, byte[] data) {
            this.nonce = nonce;
            this.data = data;
        }
    }

    /** Riusata tra uno scatto e l'altro finché la risoluzione non cambia. */
    @Nullable
    private static RenderTarget target;
    private static int targetSize;

    private CameraCapture() {}

    public static void enqueue(CaptureRequestPacket request) {
        REQUESTS.add(request);
    }

    public static void clear() {
        REQUESTS.clear();
        UPLOADS.clear();
        releaseTarget();
    }

    /**
     * Disegna al massimo uno scatto per frame.
     */
    public static void onFrameEnd() {
        // An empty queue makes poll return null, so a frame with no request costs only this check.
        CaptureRequestPacket request = REQUESTS.poll();
        if (request == null) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            // The request is still answered, with a failure, rather than dropped.
            ModNetwork.sendToServer(new UploadFailedPacket(request.nonce, "client non in gioco"));
            return;
        }
        try {
            int[] pixels = render(minecraft, request);
            encodeAndUpload(request, pixels);
        } catch (Throwable t) {
            // Qualunque cosa vada storta nel render dello scatto non deve uccidere il frame.
            CCCamera.LOGGER.error("Rendering dello scatto fallito", t);
            // String.valueOf turns a null message into the text null, so the packet always carries
            // a reason.
            ModNetwork.sendToServer(new UploadFailedPacket(request.nonce, String.valueOf(t.getMessage())));
        }
    }

    /**
     * Spedisce fino a {@code CHUNKS_PER_TICK} chunk per tick dell'upload in corso.
     */
    public static void onClientTick() {
        Upload current = UPLOADS.peek();
        if (current == null) {
            return;
        }
        // Both limits are read again on each tick, so a config change applies from the next tick.
        int chunkSize = Config.NETWORK_CHUNK_BYTES.get();
        int perTick = Config.CHUNKS_PER_TICK.get();
        // Example: 100000 bytes, chunks of 30000 and 2 per tick. The first tick sends offsets 0
        // and 30000. The second sends 60000 and 90000, the last chunk being 10000 bytes, which
        // brings the offset to 100000.
        for (int sent = 0; sent < perTick && current.offset < current.data.length; sent++) {
            int length = Math.min(chunkSize, current.data.length - current.offset);
            byte[] chunk = new byte[length];
            System.arraycopy(current.data, current.offset, chunk, 0, length);
            ModNetwork.sendToServer(new UploadChunkPacket(current.nonce, current.offset, chunk));
            current.offset += length;
        }
        // The finished upload leaves the queue in the same tick, so the next one starts on the
        // following tick.
        if (current.offset >= current.data.length) {
            UPLOADS.poll();
        }
    }

    // -- rendering -------------------------------------------------------------------------

    private static int[] render(Minecraft minecraft, CaptureRequestPacket request) throws Exception {
        int size = request.resolution;
        RenderTarget canvas = acquireTarget(size);

        // The view, the bobbing flag and the two fields below are saved here and put back in the
        // finally block.
        CameraType previousView = minecraft.f_91066_.m_92176_();
        boolean previousBob = minecraft.f_91066_.m_231830_().m_231551_();
        HitResult previousHit = minecraft.f_91077_;
        Entity previousCrosshair = minecraft.f_91076_;
        try {
            // Vista in terza persona e senza oscillazione solo per la durata dello scatto;
            // tutto viene ripristinato nel finally.
            minecraft.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
            minecraft.f_91066_.m_231830_().m_231514_(false);
            canvas.m_83931_(0.0F, 0.0F, 0.0F, 1.0F);
            canvas.m_83954_(Minecraft.f_91002_);
            // From here until end, CaptureState.active() is true and exposes the request's
            // position, angles and fov to the render call below.
            CaptureState.begin(canvas, request);
            canvas.m_83947_(true);
            minecraft.f_91063_.m_109089_(
                    minecraft.m_91296_(), System.nanoTime(), new PoseStack());
            canvas.m_83970_();
        } finally {
            // Runs even when rendering throws, so active() becomes false again and the player's
            // view settings and camera are put back.
            CaptureState.end();
            minecraft.f_91066_.m_92157_(previousView);
            minecraft.f_91066_.m_231830_().m_231514_(previousBob);
            minecraft.f_91077_ = previousHit;
            minecraft.f_91076_ = previousCrosshair;
            minecraft.m_91385_().m_83947_(true);
            // Comes after the view is restored because it reads the current camera type to set the
            // camera.
            restoreGameCamera(minecraft);
        }
        // Pixels are read only after the game state is restored; a throw during the render skips
        // this line.
        return readPixels(canvas, size);
    }

    /**
     * Rimette la camera del gioco sull'entità che il giocatore stava guardando prima dello scatto.
     */
    private static void restoreGameCamera(Minecraft minecraft) {
        // The entity from the first call is preferred and the player field is the fallback; with
        // neither, or with no level, nothing is done.
        Entity focus = minecraft.m_91288_() != null ? minecraft.m_91288_() : minecraft.f_91074_;
        if (focus == null || minecraft.f_91073_ == null) {
            return;
        }
        CameraType view = minecraft.f_91066_.m_92176_();
        minecraft.f_91063_.m_109153_().m_90575_(
                minecraft.f_91073_, focus, !view.m_90612_(), view.m_90613_(),
                minecraft.m_91296_());
    }

    private static RenderTarget acquireTarget(int size) {
        RenderTarget existing = target;
        // A request of the same size reuses the target; a new size, say 512 after 256, frees the
        // old target and builds a new one.
        if (existing != null && targetSize == size) {
            return existing;
        }
        releaseTarget();
        TextureTarget created = new TextureTarget(size, size, true, Minecraft.f_91002_);
        target = created;
        targetSize = size;
        return created;
    }

    private static void releaseTarget() {
        RenderTarget existing = target;
        // The fields are cleared before the free, so they never point at a released target.
        target = null;
        targetSize = 0;
        if (existing != null) {
            existing.m_83930_();
        }
    }

    /**
     * Copia il framebuffer in un {@link NativeImage} e ne restituisce i pixel.
     */
    private static int[] readPixels(RenderTarget canvas, int size) {
        RenderSystem.assertOnRenderThread();
        try (NativeImage image = new NativeImage(size, size, false)) {
            canvas.m_83956_();
            image.m_85045_(0, false);
            canvas.m_83963_();
            image.m_85122_();
            return image.m_85118_();
        }
    }

    /** Codifica lo scatto in PNG fuori dal render thread e poi lo accoda per l'upload. */
    private static void encodeAndUpload(CaptureRequestPacket request, int[] pixels) {
        int size = request.resolution;
        Util.m_183991_().execute(() -> {
            try {
                BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
                // With scansize equal to size the array is read row by row, so it must hold size *
                // size ints.
                image.setRGB(0, 0, size, size, pixels, 0, size);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // ImageIO.write returns false when no PNG writer is available.
                if (!ImageIO.write(image, "PNG", out)) {
                    throw new IllegalStateException("nessun codificatore PNG");
                }
                byte[] png = out.toByteArray();
                // UPLOADS is a plain ArrayDeque read by onClientTick, so it is touched only from
                // the main thread. Adding the upload and sending its start in one task puts the
                // start packet ahead of every chunk.
                Minecraft.m_91087_().execute(() -> {
                    UPLOADS.add(new Upload(request.nonce, png));
                    ModNetwork.sendToServer(new UploadStartPacket(request.nonce, png.length));
                });
            } catch (Throwable t) {
                CCCamera.LOGGER.error("Codifica dello scatto fallita", t);
                Minecraft.m_91087_().execute(() ->
                        ModNetwork.sendToServer(new UploadFailedPacket(request.nonce, String.valueOf(t.getMessage()))));
            }
        });
    }
}
