package city.anguria.cccamera.capture;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Uno scatto in corso: dal comando al renderer fino all'archiviazione.
 */
public final class CaptureRequest {

    public final String photoId;
    /**
     * The key of CaptureManager's pending map and the id carried by every upload packet.
     */
    public final UUID nonce;

    /** Chi deve renderizzare. */
    public final UUID renderer;
    public final String rendererName;

    /** Dove sta la fotocamera, e quindi dove finisce il dato GPS. */
    public final ResourceKey<Level> dimension;
    public final BlockPos cameraPos;
    public final int computerId;
    public final String label;

    public final int resolution;
    public final float yaw;
    public final float pitch;
    public final float fov;

    /** Giocatore che ha chiesto lo scatto a mano, se c'è. */
    @Nullable
    public final UUID requester;

    /**
     * Destinatario del risultato quando non è la fotocamera a blocco:
     * la fotocamera in mano. {@code null} per le fotocamere a blocco.
     */
    @Nullable
    public final CaptureSink sink;

    /** Scadenza (epoch ms) oltre la quale la cattura va abortita. */
    public final long deadline;

    /**
     * Upload state, written only by CaptureManager in this package. buffer stays null until
     * sizeKnown is set.
     */
    byte[] buffer;
    int received;
    /**
     * Guards every access to buffer, because chunks can arrive before the upload size.
     */
    boolean sizeKnown;

    CaptureRequest(String photoId, UUID nonce, UUID renderer, String rendererName,
            ResourceKey<Level> dimension, BlockPos cameraPos, int computerId, String label,
            int resolution, float yaw, float pitch, float fov,
            @Nullable UUID requester, @Nullable CaptureSink sink, long deadline) {
        this.photoId = photoId;
        this.nonce = nonce;
        this.renderer = renderer;
        this.rendererName = rendererName;
        this.dimension = dimension;
        this.cameraPos = cameraPos;
        this.computerId = computerId;
        this.label = label;
        this.resolution = resolution;
        this.yaw = yaw;
        this.pitch = pitch;
        this.fov = fov;
        this.requester = requester;
        this.sink = sink;
        this.deadline = deadline;
    }

    public boolean complete() {
        // sizeKnown is checked first, so a null buffer is never read. The chunk bounds check keeps
        // received from passing buffer.length, so >= acts as ==.
        return sizeKnown && received >= buffer.length;
    }
}
