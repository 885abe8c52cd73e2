package city.anguria.cccamera.net;

import city.anguria.cccamera.Config;
import city.anguria.cccamera.net.packet.PhotoDataPacket;
import city.anguria.cccamera.net.packet.PhotoUnavailablePacket;
import city.anguria.cccamera.photo.PhotoStore;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Streams photo files to clients in chunks, a few packets per player per tick. Each player
 * has a queue of transfers, and every server tick a few chunks go out for each of them.
 */
public final class PhotoTransfers {

    /**
     * Single shared instance. All queues live here, keyed by player UUID.
     */
    private static final PhotoTransfers INSTANCE = new PhotoTransfers();

    /** Bound on transfers waiting for one player; extra requests are dropped, not queued. */
    private static final int MAX_QUEUED_PER_PLAYER = 32;

    public static PhotoTransfers get() {
        return INSTANCE;
    }

    /**
     * A player's entry exists only while it has jobs. Tick removes empty and offline entries.
     */
    private final Map<UUID, Deque<Job>> queues = new HashMap<>();

    private PhotoTransfers() {}

    /**
     * One file being sent. data holds the whole payload from enqueue time, and offset is the next
     * byte to send and only grows.
     */
    private static final class Job {
        final String photoId;
        final boolean thumbnail;
        final byte[] data;
        int offset;

        Job(String photoId, boolean thumbnail, byte[] data) {
            this.photoId = photoId;
            this.thumbnail = thumbnail;
            this.data = data;
        }

        boolean done() {
            return offset >= data.length;
        }
    }

    /**
     * Queue a transfer of this photo's full data (or thumbnail) to the player. Sends an "I
     * don't have it" notice if it's missing on disk.
     */
    public void enqueue(ServerPlayer player, String photoId, boolean thumbnail) {
        PhotoStore store = PhotoStore.get(player.f_8924_);
        byte[] data = thumbnail ? store.readThumbnail(photoId) : store.readPhoto(photoId);
        // A null read means the file is missing. The client gets an unavailable notice and nothing
        // is queued.
        if (data == null) {
            ModNetwork.sendTo(player, new PhotoUnavailablePacket(photoId, thumbnail));
            return;
        }
        Deque<Job> queue = queues.computeIfAbsent(player.m_20148_(), u -> new ArrayDeque<>());
        // Both the size check and the duplicate check drop silently: the client gets neither
        // header nor notice.
        if (queue.size() >= MAX_QUEUED_PER_PLAYER) {
            return; // queue full, request dropped
        }
        for (Job existing : queue) {
            if (existing.photoId.equals(photoId) && existing.thumbnail == thumbnail) {
                return; // already queued
            }
        }
        // The header goes out only for a newly queued job, so each accepted transfer gets exactly
        // one header before any of its chunks.
        queue.add(new Job(photoId, thumbnail, data));
        // Header first, carrying the total size.
        ModNetwork.sendTo(player, PhotoDataPacket.header(photoId, thumbnail, data.length));
    }

    /** Pump each player's queue: up to {@code chunks-per-tick} chunks of {@code chunk-bytes}. */
    public void tick(MinecraftServer server) {
        if (queues.isEmpty()) {
            return;
        }
        int chunkSize = Config.NETWORK_CHUNK_BYTES.get();
        int perTick = Config.CHUNKS_PER_TICK.get();
        Iterator<Map.Entry<UUID, Deque<Job>>> it = queues.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Deque<Job>> entry = it.next();
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            if (player == null) {
                it.remove(); // offline
                continue;
            }
            Deque<Job> queue = entry.getValue();
            // Only the head job is sent from, and the next job can start within the same tick.
            // Example: with chunk-bytes 32768 and 3 per tick, a 40000-byte file goes as 32768 +
            // 7232, then the third send starts the next job.
            for (int sent = 0; sent < perTick && !queue.isEmpty(); sent++) {
                Job job = queue.peek();
                // An empty file still gets one zero-length chunk, after which done() is true and
                // the job is polled.
                int length = Math.min(chunkSize, job.data.length - job.offset);
                byte[] chunk = new byte[length];
                System.arraycopy(job.data, job.offset, chunk, 0, length);
                ModNetwork.sendTo(player,
                        PhotoDataPacket.chunk(job.photoId, job.thumbnail, job.offset, chunk));
                job.offset += length;
                if (job.done()) {
                    queue.poll();
                }
            }
            if (queue.isEmpty()) {
                it.remove();
            }
        }
    }

    /** Photo ids still transferring to this player. */
    public List<String> pendingFor(UUID player) {
        Deque<Job> queue = queues.get(player);
        if (queue == null) {
            return List.of();
        }
        List<String> ids = new ArrayList<>(queue.size());
        for (Job job : queue) {
            ids.add(job.photoId);
        }
        return ids;
    }

    /** Drop everything. */
    public void clear() {
        queues.clear();
    }
}
