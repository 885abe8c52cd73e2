package city.anguria.cccamera.photo;

import city.anguria.cccamera.CCCamera;
import city.anguria.cccamera.Config;
import city.anguria.cccamera.peripheral.PeripheralEvents;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

/**
 * The scheduled cleanup of the archive.
 *
 * <p>Driven by the server tick. Every {@code CHECK_EVERY_TICKS} it discards photos nobody
 * claimed inside the reclamation window ({@code interestWindowSeconds}) and deletes photos whose
 * announced deadline has passed.</p>
 *
 * <p>Every {@code pruneIntervalTicks}, {@link #announce(MinecraftServer)} moves eligible photos
 * into the {@code pendingDeletionAt} state and signals the event.</p>
 */
public final class PhotoJanitor {

    private static final PhotoJanitor INSTANCE = new PhotoJanitor();

    /**
     * At the usual 20 ticks per second, this is about one check a second.
     */
    private static final int CHECK_EVERY_TICKS = 20;

    /**
     * This counts ticks since onServerStarted or reset, not game time.
     */
    private long ticks;
    private long nextAnnouncement;

    public static PhotoJanitor get() {
        return INSTANCE;
    }

    private PhotoJanitor() {}

    public void onServerStarted(MinecraftServer server) {
        this.ticks = 0;
        // The first announcement comes after 1200 ticks, a minute at 20 ticks per second.
        this.nextAnnouncement = 20L * 60L;
    }

    public void reset() {
        this.ticks = 0;
        // With nextAnnouncement at 0, the first tick after a reset announces at once.
        this.nextAnnouncement = 0;
    }

    public void tick(MinecraftServer server) {
        this.ticks++;

        // Annuncio periodico delle foto eleggibili per l'eliminazione.
        if (this.ticks >= this.nextAnnouncement) {
            // The next announcement is scheduled before announce runs, so an exception inside
            // announce does not make it repeat every tick.
            this.nextAnnouncement = this.ticks + Config.pruneIntervalTicks();
            this.announce(server);
        }

        if (this.ticks % CHECK_EVERY_TICKS == 0) {
            // Photos discarded for lack of interest are gone before collect runs within the same
            // tick.
            this.dropDisinterested(server);
            this.collect(server);
        }
    }

    /**
     * Annuncia le foto eleggibili, fissando la scadenza alla fine del periodo di grazia;
     * l'eliminazione avviene piu' avanti, in {@code collect}.
     */
    public void announce(MinecraftServer server) {
        PhotoStore store = PhotoStore.get(server);

        List<PhotoMeta> eligible = store.pruneCandidates();
        long grace = Config.PRUNE_GRACE_SECONDS.get() * 1000L;
        // All photos announced in one batch share a single deadline.
        long deadline = System.currentTimeMillis() + grace;
        Map<Integer, String> announced = new HashMap<>();
        int position = 1;
        for (PhotoMeta meta : eligible) {
            // An existing deadline is kept, so repeated announcements never postpone a deletion.
            // The photo is still listed in the event.
            if (meta.pendingDeletionAt() <= 0L) {
                meta.setPendingDeletionAt(deadline);
            }
            announced.put(position++, meta.id);
        }
        // The store is flagged whenever something was listed, even if every deadline was already
        // set.
        if (!announced.isEmpty()) {
            // Le scadenze fanno parte dell'archivio.
            store.m_77762_(); // setDirty
        }

        // This is broadcast even when nothing is eligible, so listeners get one event per
        // interval, with a count of 0 in that case.
        PeripheralEvents.broadcast(
            "cccamera_prune",
            announced,
            announced.size(),
            Config.PRUNE_GRACE_SECONDS.get(),
            Config.KEEP_LAST_PHOTOS.get()
        );
        if (!announced.isEmpty()) {
            CCCamera.LOGGER.info("{} foto annunciate per l'eliminazione fra {} secondi",
                announced.size(), Config.PRUNE_GRACE_SECONDS.get());
        }
    }

    /** Drops photos nobody claimed inside the reclamation window. */
    private void dropDisinterested(MinecraftServer server) {
        PhotoStore store = PhotoStore.get(server);
        List<String> expired = store.expiredInterests(System.currentTimeMillis());
        if (expired.isEmpty()) {
            return;
        }

        Map<Integer, String> discarded = new HashMap<>();
        int position = 1;
        for (String id : expired) {
            store.discardForDisinterest(id);
            // The photo's short code is revoked along with the photo, so it no longer resolves to
            // a discarded id.
            ShortCodeRegistry.get().revokeFor(id);
            discarded.put(position++, id);
        }
        CCCamera.LOGGER.info("{} foto scartate: nessun computer le ha reclamate entro {} s",
            discarded.size(), Config.INTEREST_WINDOW_SECONDS.get());
        PeripheralEvents.broadcast("cccamera_discarded", discarded, discarded.size(), "no_interest");
    }

    private void collect(MinecraftServer server) {
        PhotoStore store = PhotoStore.get(server);
        // Elimina le foto la cui scadenza già comunicata è passata.
        List<PhotoMeta> expired = store.expiredForDeletion(System.currentTimeMillis());
        if (expired.isEmpty()) {
            return;
        }

        Map<Integer, String> deleted = new HashMap<>();
        int position = 1;
        for (PhotoMeta meta : expired) {
            // A failed delete is skipped: its short code stays and it is not reported.
            if (!store.delete(meta.id)) {
                continue;
            }
            ShortCodeRegistry.get().revokeFor(meta.id);
            deleted.put(position++, meta.id);
        }
        if (!deleted.isEmpty()) {
            CCCamera.LOGGER.info("{} foto eliminate dall'archivio", deleted.size());
            // Unlike cccamera_prune, this event is only sent when at least one photo was deleted.
            PeripheralEvents.broadcast("cccamera_deleted", deleted, deleted.size());
        }
    }
}
