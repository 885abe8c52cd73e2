/*
 * Runs each capture as a request keyed by a random nonce. begin or beginHandheld picks a rendering
 * player, and dispatch sends it the view. That client's upload start, chunk and failure messages
 * then fill or abort the request until finish validates and archives the image. Every outcome,
 * whether stored, rejected or timed out in tick, passes through notifyCamera to the handheld sink
 * or the block entity and then to the requesting player. The single instance holds the pending map
 * and the last renderer as shared state, so an upload start must come before any chunks.
 */
package city.anguria.cccamera.capture;

import city.anguria.cccamera.CCCamera;
import city.anguria.cccamera.Config;
import city.anguria.cccamera.block.CameraBlockEntity;
import city.anguria.cccamera.net.ModNetwork;
import city.anguria.cccamera.net.packet.CaptureRequestPacket;
import city.anguria.cccamera.net.packet.ShotStatusPacket;
import city.anguria.cccamera.peripheral.PeripheralEvents;
import city.anguria.cccamera.photo.PhotoId;
import city.anguria.cccamera.photo.PhotoMeta;
import city.anguria.cccamera.photo.PhotoStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Cuore del workflow: recluta un giocatore vicino, gli affida lo scatto,
 * ne riceve i pezzi e chiude il giro archiviando la foto.
 *
 * <p>Chi renderizza è il giocatore più vicino alla fotocamera entro
 * {@code cccamera.capture_radius} blocchi, esclusi gli spettatori invisibili;
 * chi ha servito lo scatto precedente viene scelto solo se non c'è nessun
 * altro.
 */
public final class CaptureManager {

    private static final CaptureManager INSTANCE = new CaptureManager();

    public static CaptureManager get() {
        return INSTANCE;
    }

    /**
     * Keyed by the nonce sent to the renderer, which the upload handlers use to find their
     * request.
     */
    private final Map<UUID, CaptureRequest> pending = new HashMap<>();

    /** Renderer del servizio precedente: saltato nel giro successivo se possibile. */
    @Nullable
    private UUID lastRenderer;

    private CaptureManager() {
    }

    public int pendingCount() {
        return pending.size();
    }

    /** Scarta tutti gli scatti in corso. */
    public void clear() {
        pending.clear();
    }

    /**
     * Avvia uno scatto dalla fotocamera a blocco.
     *
     * @param requester giocatore che vuole la foto, oppure {@code null}
     * @throws CaptureException se nessuno può renderizzare o ci sono troppi
     *                          scatti in corso
     */
    public String begin(ServerLevel level, BlockPos cameraPos, Direction facing, CameraSettings settings,
            int computerId, @Nullable ServerPlayer requester) throws CaptureException {
        ServerPlayer renderer = chooseRenderer(level, cameraPos);
        if (renderer == null) {
            throw new CaptureException("no_renderer",
                    "nessun giocatore entro " + Config.CAPTURE_RADIUS.get() + " blocchi puo' renderizzare lo scatto");
        }
        // The view starts at the lens just outside the block, but the position recorded with the
        // photo is the camera block itself.
        Vec3 lens = lensPosition(cameraPos, facing);
        return dispatch(level, renderer, lens, cameraPos.m_7949_(),
                settings.yawFor(facing), settings.pitchFor(facing), settings, computerId, requester, null);
    }

    /**
     * Scatto con fotocamera in mano: il portatore è renderer e punto di vista
     * al tempo stesso.
     */
    public String beginHandheld(ServerPlayer holder, CameraSettings settings, int computerId,
            @Nullable ServerPlayer requester, CaptureSink sink) throws CaptureException {
        ServerLevel level = holder.m_284548_();
        Vec3 lens = holder.m_146892_();
        // The holder's own view angles plus the stored offsets; yaw is wrapped and pitch is
        // clamped to [-90, 90].
        float yaw = (float) Mth.m_14175_(holder.m_146908_() + settings.yawOffset());
        float pitch = (float) Mth.m_14008_(holder.m_146909_() + settings.pitchOffset(), -90.0D, 90.0D);
        return dispatch(level, holder, lens, holder.m_20183_(), yaw, pitch, settings, computerId,
                requester, sink);
    }

    /** Registra la richiesta, apre la finestra se serve e invia il comando al renderer. */
    private String dispatch(ServerLevel level, ServerPlayer renderer, Vec3 lens, BlockPos gpsPos,
            float yaw, float pitch, CameraSettings settings, int computerId,
            @Nullable ServerPlayer requester, @Nullable CaptureSink sink) throws CaptureException {
        MinecraftServer server = level.m_7654_();
        // Checked before an id is allocated, so a refused capture consumes no photo id and opens
        // no window.
        if (pending.size() >= Config.MAX_CONCURRENT_CAPTURES.get()) {
            throw new CaptureException("busy", "troppi scatti contemporanei in corso");
        }

        PhotoStore store = PhotoStore.get(server);
        String photoId = store.allocateId();
        // With no requesting player the shot counts as computer-triggered: an interest window is
        // opened and broadcast with its length in seconds and the computer id.
        if (requester == null) {
            store.openInterestWindow(photoId);
            PeripheralEvents.broadcast("cccamera_interest_window", photoId,
                    Config.INTEREST_WINDOW_SECONDS.get(), computerId);
        }

        // A fresh random nonce per request, so upload packets carrying any other nonce match
        // nothing in pending.
        UUID nonce = UUID.randomUUID();
        int resolution = Config.PHOTO_RESOLUTION.get();
        float fov = (float) settings.fov();
        CaptureRequest request = new CaptureRequest(photoId, nonce, renderer.m_20148_(),
                renderer.m_36316_().getName(), level.m_46472_(), gpsPos,
                computerId, settings.label(), resolution, yaw, pitch, fov,
                requester == null ? null : requester.m_20148_(), sink,
                System.currentTimeMillis() + Config.captureTimeoutMillis());
        pending.put(nonce, request);
        // Set when the job is handed out rather than when it succeeds, so a renderer that timed
        // out is still skipped on the next round.
        lastRenderer = renderer.m_20148_();

        // The resolution sent here is the one finish later demands of the returned image.
        ModNetwork.sendTo(renderer, new CaptureRequestPacket(nonce, lens.f_82479_, lens.f_82480_, lens.f_82481_,
                yaw, pitch, fov, resolution));
        CCCamera.LOGGER.debug("Scatto {} affidato a {}", PhotoId.shortForm(photoId), request.rendererName);
        return photoId;
    }

    /** Punto appena davanti alla faccia frontale della fotocamera. */
    public static Vec3 lensPosition(BlockPos cameraPos, Direction facing) {
        // Adds the facing's unit normal scaled by 0.55 to the block position, which clears the
        // block's half-width of 0.5.
        return Vec3.m_82512_(cameraPos).m_82549_(Vec3.m_82528_(facing.m_122436_()).m_82490_(0.55D));
    }

    /**
     * Più vicino entro il raggio; il giro successivo lo salta, a meno che
     * sia l'unico disponibile. Gli spettatori invisibili non vengono scelti.
     */
    @Nullable
    private ServerPlayer chooseRenderer(ServerLevel level, BlockPos cameraPos) {
        double radius = Config.CAPTURE_RADIUS.get();
        // Squared so it can be compared with the squared distances below without a square root.
        double radiusSq = radius * radius;
        Vec3 center = Vec3.m_82512_(cameraPos);

        ServerPlayer best = null;
        double bestDistance = Double.MAX_VALUE;
        // Two candidates are tracked in one pass: the nearest overall and the nearest that is not
        // the previous renderer.
        ServerPlayer bestExcludingLast = null;
        double bestDistanceExcludingLast = Double.MAX_VALUE;
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_5833_() && player.m_20145_()) {
                continue;
            }
            double distance = player.m_20182_().m_82557_(center);
            if (distance > radiusSq) {
                continue;
            }
            // The strict comparison means that on equal distance the player met first in the
            // iteration wins.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = player;
            }
            // While lastRenderer is null, the equals check is false for every player, so both
            // candidates are the same.
            if (!player.m_20148_().equals(lastRenderer) && distance < bestDistanceExcludingLast) {
                bestDistanceExcludingLast = distance;
                bestExcludingLast = player;
            }
        }
        // If A, 3 blocks away, served last and B is 10 blocks away, B is chosen; if A is the only
        // player in range, A is chosen.
        return bestExcludingLast != null ? bestExcludingLast : best;
    }

    // --- Upload dal client ------------------------------------------------------

    public void onUploadStart(ServerPlayer player, UUID nonce, int totalBytes) {
        CaptureRequest request = pending.get(nonce);
        // Messages for unknown nonces or from anyone but the assigned renderer are ignored without
        // a reply.
        if (request == null || !request.renderer.equals(player.m_20148_())) {
            return;
        }
        int max = Config.MAX_UPLOAD_BYTES.get();
        // A size of zero or less, or one above the limit, ends the request with too_large.
        if (totalBytes <= 0 || totalBytes > max) {
            fail(nonce, "too_large", "immagine di " + totalBytes + " byte oltre il limite di " + max);
            return;
        }
        // The buffer is sized once from the declared total; a repeated start replaces it and
        // restarts the count.
        request.buffer = new byte[totalBytes];
        request.received = 0;
        request.sizeKnown = true;
    }

    /** I pezzi devono arrivare in ordine: offset == received. */
    public void onUploadChunk(ServerPlayer player, UUID nonce, int offset, byte[] data) {
        CaptureRequest request = pending.get(nonce);
        if (request == null || !request.renderer.equals(player.m_20148_()) || !request.sizeKnown) {
            return;
        }
        // Chunks must be contiguous: with 100 bytes, 0..40 then 40..100 completes the upload, but
        // a chunk at offset 50 after 40 bytes, or any empty chunk, fails it.
        if (offset != request.received || data.length == 0 || offset + data.length > request.buffer.length) {
            fail(nonce, "bad_upload", "pezzo di immagine fuori sequenza o oltre i limiti dichiarati");
            return;
        }
        System.arraycopy(data, 0, request.buffer, offset, data.length);
        request.received += data.length;
        // Because a chunk can never pass the buffer end, completion is reached exactly when
        // received equals the buffer length.
        if (request.complete()) {
            finish(player.f_8924_, request);
        }
    }

    public void onUploadFailed(ServerPlayer player, UUID nonce, String reason) {
        CaptureRequest request = pending.get(nonce);
        if (request == null || !request.renderer.equals(player.m_20148_())) {
            return;
        }
        fail(nonce, "client_error", reason);
    }

    /** Validazione e archiviazione della foto completa. */
    private void finish(MinecraftServer server, CaptureRequest request) {
        // Removed before validation, so every result below ends the request and tick cannot report
        // it a second time.
        pending.remove(request.nonce);

        // probe yields width and height, or null when the bytes cannot be read as an image.
        int[] size = PhotoStore.probe(request.buffer);
        if (size == null) {
            notifyCamera(server, request, false, "immagine illeggibile");
            return;
        }
        // The image must be square at exactly the requested resolution; for example, 512x512
        // passes only when 512 was requested.
        if (size[0] != request.resolution || size[1] != request.resolution) {
            notifyCamera(server, request, false, "risoluzione " + size[0] + "x" + size[1]
                    + " diversa da quella richiesta");
            return;
        }

        PhotoStore store = PhotoStore.get(server);
        PhotoMeta meta = store.store(request.photoId, request.buffer, size[0], size[1],
                request.dimension.m_135782_().toString(),
                request.cameraPos.m_123341_(), request.cameraPos.m_123342_(), request.cameraPos.m_123343_(),
                request.yaw, request.pitch, request.fov,
                request.computerId, request.label, request.rendererName);
        // A null result from the store is treated as a failed write.
        if (meta == null) {
            notifyCamera(server, request, false, "salvataggio su disco fallito");
            return;
        }
        CCCamera.LOGGER.info("Foto {} archiviata ({} byte, resa da {})",
                PhotoId.shortForm(request.photoId), request.buffer.length, request.rendererName);
        notifyCamera(server, request, true, "");
    }

    private void fail(UUID nonce, String code, String detail) {
        // remove returns null when finish, tick or an earlier fail already closed the request, so
        // it is reported only once.
        CaptureRequest request = pending.remove(nonce);
        if (request == null) {
            return;
        }
        // The server comes from a global holder; when it is null, the request is dropped without
        // any notification.
        MinecraftServer server = CCCamera.ServerEvents.server();
        if (server != null) {
            notifyCamera(server, request, false, code + ": " + detail);
        }
    }

    /** Informa la fotocamera (a blocco o in mano) e il giocatore che ha chiesto lo scatto. */
    private void notifyCamera(MinecraftServer server, CaptureRequest request, boolean ok, String error) {
        // Handheld shots report to their sink. Block shots report only if the chunk is loaded and
        // a camera block entity is still there; otherwise only the requester hears about it.
        if (request.sink != null) {
            request.sink.onCaptureFinished(request.photoId, ok, error);
        } else {
            ServerLevel level = server.m_129880_(request.dimension);
            if (level != null && level.m_46749_(request.cameraPos)
                    && level.m_7702_(request.cameraPos) instanceof CameraBlockEntity camera) {
                camera.onCaptureFinished(request.photoId, ok, error);
            }
        }
        notifyRequester(server, request, ok, error);
    }

    /** Feedback a schermo per chi ha chiesto lo scatto. */
    private void notifyRequester(MinecraftServer server, CaptureRequest request, boolean ok, String error) {
        if (request.requester == null) {
            return;
        }
        // A requester who has gone offline gets nothing.
        ServerPlayer player = server.m_6846_().m_11259_(request.requester);
        if (player == null) {
            return;
        }
        ModNetwork.sendTo(player, ok
                ? ShotStatusPacket.ready(request.photoId)
                : ShotStatusPacket.failed(error));
    }

    // --- Watchdog ---------------------------------------------------------------

    /** Chiude gli scatti scaduti o il cui renderer non è più connesso. */
    public void tick(MinecraftServer server) {
        if (pending.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        // Expired requests are collected first and notified after the loop, so the callbacks run
        // outside the iteration over pending.
        List<CaptureRequest> expired = new ArrayList<>();
        Iterator<Map.Entry<UUID, CaptureRequest>> iterator = pending.entrySet().iterator();
        while (iterator.hasNext()) {
            CaptureRequest request = iterator.next().getValue();
            boolean timedOut = request.deadline <= now;
            // The renderer lookup only happens for requests that have not yet timed out; both
            // cases are closed with the same message.
            boolean rendererGone = !timedOut && server.m_6846_().m_11259_(request.renderer) == null;
            if (timedOut || rendererGone) {
                iterator.remove();
                expired.add(request);
            }
        }
        for (CaptureRequest request : expired) {
            CCCamera.LOGGER.warn("Scatto {} scaduto senza immagine da {}",
                    PhotoId.shortForm(request.photoId), request.rendererName);
            notifyCamera(server, request, false, "timeout: il client incaricato non ha consegnato l'immagine");
        }
    }

    /** Scatto rifiutato prima dell'invio, con un codice macchina. */
    public static final class CaptureException extends Exception {
        /**
         * Short machine-readable reason, such as no_renderer or busy, alongside the readable
         * message.
         */
        public final String code;

        public CaptureException(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
