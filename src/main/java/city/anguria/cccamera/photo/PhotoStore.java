package city.anguria.cccamera.photo;

import city.anguria.cccamera.CCCamera;
import city.anguria.cccamera.Config;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Magazzino server-side delle foto: un indice {@link PhotoMeta} salvato come
 * {@link SavedData} nell'overworld, e i file PNG con le miniature su disco.
 *
 * <p>Gli identificativi sono validati prima di essere usati come chiave, e i
 * file vengono scritti su un temporaneo e poi rinominati.
 */
public final class PhotoStore extends SavedData {

    private static final String DATA_NAME = "cccamera_photos";

    // ---------------------------------------------------------------------
    //  Stato in memoria
    // ---------------------------------------------------------------------

    /** Indice ordinato per identificativo. */
    private final TreeMap<String, PhotoMeta> index = new TreeMap<>();

    /** L'ultimo identificativo assegnato, anche se la foto nel frattempo è
     *  stata cancellata: il successivo parte sempre da qui. */
    @Nullable
    private String lastId;

    /** Quanti identificativi sono stati assegnati in tutto. */
    private long taken;

    /** Finestre di interesse delle foto, per identificativo. */
    private final Map<String, Interest> interests = new HashMap<>();

    /** Riferimento al server, indispensabile per le cartelle. Non è
     *  persistito. */
    private transient MinecraftServer server;

    // ---------------------------------------------------------------------
    //  Accesso
    // ---------------------------------------------------------------------

    /**
     * Restituisce il magazzino del mondo, caricandolo dal disco se è la prima
     * volta.
     */
    public static PhotoStore get(MinecraftServer server) {
        // The overworld holds the single copy of the index, so every dimension sees the same
        // photos.
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) {
            throw new IllegalStateException("Overworld non disponibile");
        }
        PhotoStore store = overworld.m_8895_()
                .m_164861_(PhotoStore::load, PhotoStore::new, DATA_NAME);
        // The server reference is not persisted, so it is set again on every call, including for a
        // freshly loaded store; root() needs it before any file access.
        store.server = server;
        return store;
    }

    // ---------------------------------------------------------------------
    //  Persistenza dell'indice
    // ---------------------------------------------------------------------

    private static PhotoStore load(CompoundTag tag) {
        PhotoStore store = new PhotoStore();
        // 10 = tipo compound
        ListTag list = tag.m_128437_("Photos", 10);
        for (int i = 0; i < list.size(); i++) {
            PhotoMeta meta = PhotoMeta.load(list.m_128728_(i));
            // Entries with an invalid id are dropped while loading, so they vanish from the index
            // at the next save.
            if (PhotoId.isValid(meta.id)) {
                store.index.put(meta.id, meta);
            }
        }
        store.lastId = tag.m_128441_("LastId") ? tag.m_128461_("LastId") : null;
        // Un LastId non valido viene scartato.
        if (store.lastId != null && !PhotoId.isValid(store.lastId)) {
            // With LastId dropped, the next allocateId() starts again from PhotoId.first(), while
            // Taken keeps its loaded count.
            store.lastId = null;
        }
        store.taken = tag.m_128454_("Taken");
        ListTag pending = tag.m_128437_("Interests", 10);
        for (int i = 0; i < pending.size(); i++) {
            CompoundTag entry = pending.m_128728_(i);
            String id = entry.m_128461_("Id");
            if (!PhotoId.isValid(id)) continue;
            Interest interest = new Interest(entry.m_128454_("Deadline"));
            interest.claimed = entry.m_128471_("Claimed");
            interest.claimedBy = entry.m_128461_("ClaimedBy");
            interest.refused = entry.m_128471_("Refused");
            store.interests.put(id, interest);
        }
        return store;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (PhotoMeta meta : index.values()) {
            list.add(meta.save());
        }
        tag.m_128365_("Photos", list);
        if (lastId != null) {
            tag.m_128359_("LastId", lastId);
        }
        tag.m_128356_("Taken", taken);
        ListTag pending = new ListTag();
        // Refused windows are saved too, so a photo that arrives late after a restart is still
        // discarded.
        for (Map.Entry<String, Interest> entry : interests.entrySet()) {
            CompoundTag saved = new CompoundTag();
            saved.m_128359_("Id", entry.getKey());
            saved.m_128356_("Deadline", entry.getValue().deadline);
            saved.m_128379_("Claimed", entry.getValue().claimed);
            saved.m_128359_("ClaimedBy", entry.getValue().claimedBy);
            saved.m_128379_("Refused", entry.getValue().refused);
            pending.add(saved);
        }
        tag.m_128365_("Interests", pending);
        return tag;
    }

    /**
     * Finestra di interesse di una foto: la scadenza, se la foto è stata
     * reclamata (e da chi) oppure rifiutata.
     */
    private static final class Interest {
        final long deadline;
        boolean claimed;
        String claimedBy = "";
        boolean refused;

        Interest(long deadline) {
            this.deadline = deadline;
        }
    }

    // ---------------------------------------------------------------------
    //  Identificativi
    // ---------------------------------------------------------------------

    /**
     * Assegna il prossimo identificativo, successivo all'ultimo assegnato, e
     * conta lo scatto.
     */
    public synchronized String allocateId() {
        // Ids always move forward from the last one handed out, even if that photo was deleted or
        // never stored, so a deleted id is not reissued.
        String id = lastId == null ? PhotoId.first() : PhotoId.next(lastId);
        lastId = id;
        taken++;
        m_77762_();
        return id;
    }

    /**
     * Apre la finestra di interesse per la foto appena assegnata, se la
     * configurazione la richiede.
     */
    public synchronized void openInterestWindow(String id) {
        if (!Config.REQUIRE_INTEREST.get()) {
            return;
        }
        // The deadline is absolute wall-clock time: a 30000 ms window opened at 1000 gives
        // deadline 31000. A second call for the same id replaces the window and resets its claim
        // state.
        interests.put(id, new Interest(System.currentTimeMillis() + Config.interestWindowMillis()));
        m_77762_();
    }

    /** Quanti identificativi sono stati assegnati in tutto. */
    public long taken() {
        return taken;
    }

    /** L'ultimo identificativo assegnato, anche se la foto che l'aveva preso
     *  non c'è più. {@code null} finché non se n'è assegnato nessuno. */
    @Nullable
    public String lastId() {
        return lastId;
    }

    /**
     * Reclama la foto per {@code by}.
     *
     * @return {@code true} se la foto era in attesa e ora è reclamata.
     */
    public synchronized boolean claim(String id, String by) {
        Interest interest = interests.get(id);
        if (interest == null) return false;
        // Only the first claim counts: a later claim neither succeeds nor replaces claimedBy.
        if (interest.refused || interest.claimed) return false;
        interest.claimed = true;
        interest.claimedBy = by == null ? "" : by;
        m_77762_();
        return true;
    }

    /** {@code true} se la foto è già stata reclamata o non ha una finestra di
     *  interesse. */
    public synchronized boolean isClaimed(String id) {
        Interest interest = interests.get(id);
        // A photo with no window counts as claimed, so photos taken without the interest
        // requirement pass this check.
        return interest == null || interest.claimed;
    }

    /**
     * Chi ha reclamato la foto, o una stringa vuota se non c'è una finestra di
     * interesse.
     */
    public synchronized String claimedBy(String id) {
        Interest interest = interests.get(id);
        return interest == null ? "" : interest.claimedBy;
    }

    /**
     * Secondi alla scadenza della finestra di interesse, oppure {@code -1} se
     * la finestra non è aperta.
     */
    public synchronized double interestRemaining(String id) {
        Interest interest = interests.get(id);
        if (interest == null || interest.claimed || interest.refused) return -1;
        // The result is clamped at zero, so an overdue window reads 0.0, not a negative value:
        // 5500 ms left gives 5.5.
        return Math.max(0, interest.deadline - System.currentTimeMillis()) / 1000.0;
    }

    /** Foto in attesa di essere reclamate, ordinate per identificativo. */
    public synchronized List<String> awaitingInterest() {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Interest> entry : interests.entrySet()) {
            // Windows past their deadline are still listed here until they are refused.
            if (!entry.getValue().claimed && !entry.getValue().refused) {
                ids.add(entry.getKey());
            }
        }
        // The map has no order of its own, so the list is sorted for a stable result.
        Collections.sort(ids);
        return ids;
    }

    /**
     * Foto né reclamate né rifiutate la cui finestra di interesse è scaduta al
     * {@code now} dato, ordinate per identificativo.
     */
    public synchronized List<String> expiredInterests(long now) {
        List<String> expired = new ArrayList<>();
        for (Map.Entry<String, Interest> entry : interests.entrySet()) {
            Interest interest = entry.getValue();
            // A deadline equal to now already counts as expired.
            if (!interest.claimed && !interest.refused && interest.deadline <= now) {
                expired.add(entry.getKey());
            }
        }
        Collections.sort(expired);
        return expired;
    }

    /**
     * Segna la foto come rifiutata e la cancella. La finestra rifiutata
     * resta, così un file che arriva dopo viene scartato.
     */
    public synchronized void discardForDisinterest(String id) {
        Interest interest = interests.get(id);
        if (interest == null) return;
        // The flag must be set before delete(), which removes only windows that are not refused.
        interest.refused = true;
        delete(id);
        m_77762_();
    }

    /**
     * Rimuove la finestra di interesse di una foto già reclamata.
     */
    private synchronized void closeInterestWindow(String id) {
        Interest interest = interests.get(id);
        // An unclaimed window stays, so a photo stored before it is claimed can still be claimed
        // or refused later.
        if (interest != null && interest.claimed) {
            interests.remove(id);
            m_77762_();
        }
    }

    /** Quante foto sono in attesa di essere reclamate. */
    public synchronized int awaitingInterestCount() {
        return awaitingInterest().size();
    }

    // ---------------------------------------------------------------------
    //  File
    // ---------------------------------------------------------------------

    /** Dove stanno i file: la cartella configurata, altrimenti "cccamera"
     *  sotto la cartella del mondo. */
    private Path root() {
        String configured = Config.STORAGE_DIRECTORY.get();
        // A blank setting counts as unset and falls back to the world folder.
        if (configured != null && !configured.isBlank()) {
            // Percorso esplicito scelto dall'operatore.
            return Path.of(configured.trim());
        }
        return server.m_129843_(LevelResource.f_78182_).resolve("cccamera");
    }

    public Path photoPath(String id) {
        return root().resolve("photos").resolve(id + ".png");
    }

    public Path thumbPath(String id) {
        return root().resolve("thumbs").resolve(id + ".png");
    }

    // ---------------------------------------------------------------------
    //  Lettura
    // ---------------------------------------------------------------------

    @Nullable
    public PhotoMeta meta(String id) {
        // An invalid id returns null without touching the index.
        return PhotoId.isValid(id) ? index.get(id) : null;
    }

    public boolean has(String id) {
        return meta(id) != null;
    }

    public int count() {
        return index.size();
    }

    /** Tutti gli identificativi, in ordine di identificativo. */
    public List<String> ids() {
        return new ArrayList<>(index.keySet());
    }

    /** Le più recenti, in ordine inverso di identificativo, a partire da
     *  {@code offset}. */
    public List<PhotoMeta> recent(int limit, int offset) {
        List<PhotoMeta> all = new ArrayList<>(index.values());
        Collections.reverse(all);
        // An offset past the end gives an empty list. With 10 photos, limit 3 and offset 2 returns
        // the 8th, 7th and 6th by id. A negative limit also gives an empty list; a negative offset
        // counts as 0, as the callers clamp it.
        offset = Math.max(0, offset);
        if (offset >= all.size()) return List.of();
        return new ArrayList<>(all.subList(offset, Math.min(all.size(), offset + Math.max(0, limit))));
    }

    /**
     * Legge una foto completa dal disco.
     *
     * @return i byte PNG, o {@code null} se la foto non esiste o non si legge.
     */
    @Nullable
    public byte[] readPhoto(String id) {
        if (!has(id)) return null;
        try {
            Path path = photoPath(id);
            if (!Files.isRegularFile(path)) return null;
            return Files.readAllBytes(path);
        } catch (IOException e) {
            CCCamera.LOGGER.error("Lettura della foto {} fallita", PhotoId.shortForm(id), e);
            return null;
        }
    }

    /**
     * Restituisce la miniatura, rigenerandola dalla foto completa se il file
     * manca.
     */
    @Nullable
    public byte[] readThumbnail(String id) {
        if (!has(id)) return null;
        try {
            Path path = thumbPath(id);
            if (Files.isRegularFile(path)) {
                return Files.readAllBytes(path);
            }
            byte[] full = readPhoto(id);
            if (full == null) return null;
            byte[] thumb = scale(full, Config.THUMBNAIL_SIZE.get());
            if (thumb != null) {
                // The regenerated thumbnail is written back, so the next read finds the file. If
                // that write throws, this call returns null even though the thumbnail was built.
                writeAtomic(path, thumb);
            }
            return thumb;
        } catch (IOException e) {
            CCCamera.LOGGER.error("Lettura della miniatura {} fallita", PhotoId.shortForm(id), e);
            return null;
        }
    }

    // ---------------------------------------------------------------------
    //  Scrittura
    // ---------------------------------------------------------------------

    /**
     * Salva una foto appena catturata e registra i suoi metadati.
     *
     * @return i metadati appena creati, o {@code null} se la foto era stata
     *     rifiutata o il salvataggio del file è fallito (in tal caso l'indice
     *     resta com'era).
     */
    @Nullable
    public PhotoMeta store(
            String id,
            byte[] png,
            int width,
            int height,
            String dimension,
            int x,
            int y,
            int z,
            float yaw,
            float pitch,
            float fov,
            int computerId,
            String label,
            String renderedBy
    ) {
        Interest interest = interests.get(id);
        // A refused window means interest already expired: nothing is written and the window
        // stays.
        if (interest != null && interest.refused) {
            // Foto già rifiutata: non si salva nessun file.
            CCCamera.LOGGER.debug("Foto {} scartata all'arrivo: nessun interesse", PhotoId.shortForm(id));
            return null;
        }
        try {
            Path photo = photoPath(id);
            // The full photo is written before the index changes, so a failed write leaves the
            // index as it was. A file with the same id is replaced.
            writeAtomic(photo, png);

            byte[] thumb = scale(png, Config.THUMBNAIL_SIZE.get());
            // A thumbnail that cannot be generated does not fail the save; readThumbnail()
            // rebuilds it later.
            if (thumb != null) {
                writeAtomic(thumbPath(id), thumb);
            }

            PhotoMeta meta = new PhotoMeta(
                    id,
                    PhotoId.sequenceOf(id),
                    System.currentTimeMillis(),
                    png.length,
                    width,
                    height,
                    dimension,
                    x,
                    y,
                    z,
                    yaw,
                    pitch,
                    fov,
                    computerId,
                    label,
                    renderedBy
            );
            index.put(id, meta);
            // This runs after the index entry exists, and it closes the window only if it was
            // claimed.
            closeInterestWindow(id);
            m_77762_();
            return meta;
        } catch (IOException e) {
            CCCamera.LOGGER.error("Salvataggio della foto {} fallito", PhotoId.shortForm(id), e);
            return null;
        }
    }

    /**
     * Cancella una foto: prima dall'indice, poi i file.
     *
     * @return {@code true} se la foto era nell'indice.
     */
    public boolean delete(String id) {
        // Una finestra rifiutata resta, così un arrivo tardivo viene scartato.
        Interest interest = interests.get(id);
        // A window that is not refused is removed even when the photo is not in the index.
        if (interest != null && !interest.refused) {
            interests.remove(id);
        }
        PhotoMeta removed = index.remove(id);
        // Only a photo found in the index reaches the file deletion below.
        if (removed == null) return false;
        m_77762_();
        try {
            Files.deleteIfExists(photoPath(id));
            Files.deleteIfExists(thumbPath(id));
        } catch (IOException e) {
            // Il file sopravvive, l'indice no.
            CCCamera.LOGGER.warn("File della foto {} non cancellato", PhotoId.shortForm(id), e);
        }
        return true;
    }

    // ---------------------------------------------------------------------
    //  Pulizia
    // ---------------------------------------------------------------------

    /**
     * Foto non trattenute oltre le ultime {@code KEEP_LAST_PHOTOS}, dalla più
     * vecchia in avanti. Non cancella nulla.
     */
    public List<PhotoMeta> pruneCandidates() {
        // A negative setting counts as zero, which makes every photo not held a candidate.
        int keep = Math.max(0, Config.KEEP_LAST_PHOTOS.get());
        List<PhotoMeta> all = new ArrayList<>(index.values());
        List<PhotoMeta> protectedTail = new ArrayList<>();
        List<PhotoMeta> candidates = new ArrayList<>();
        // The walk goes from the newest id to the oldest. Held photos are skipped: they neither
        // use a protected slot nor become candidates. With ids A to E, keep 2 and C held, E and D
        // are protected and B and A are candidates.
        for (int i = all.size() - 1; i >= 0; i--) {
            PhotoMeta meta = all.get(i);
            if (meta.isHeld()) continue;
            if (protectedTail.size() < keep) {
                protectedTail.add(meta);
            } else {
                candidates.add(meta);
            }
        }
        // Candidates are reversed to run oldest first: A, then B.
        Collections.reverse(candidates);
        return candidates;
    }

    /** Foto non trattenute la cui cancellazione programmata è scaduta al
     *  {@code now} dato. */
    public List<PhotoMeta> expiredForDeletion(long now) {
        List<PhotoMeta> expired = new ArrayList<>();
        for (PhotoMeta meta : index.values()) {
            long deadline = meta.pendingDeletionAt();
            // A deadline of zero or less means no deletion is scheduled. A deadline equal to now
            // already counts as expired.
            if (meta.isHeld() || deadline <= 0 || deadline > now) continue;
            expired.add(meta);
        }
        return expired;
    }

    // ---------------------------------------------------------------------
    //  Input/output
    // ---------------------------------------------------------------------

    /**
     * Scrive su un file temporaneo e rinomina. Il nome temporaneo vive nella
     * stessa cartella di destinazione: la rinomina dev'essere fatta sullo
     * stesso filesystem.
     */
    private static void writeAtomic(Path target, byte[] bytes) throws IOException {
        Files.createDirectories(target.getParent());
        // The temporary name is fixed for each target, so concurrent writes to the same id share
        // it.
        Path tmp = target.resolveSibling(target.getFileName() + ".tmp");
        Files.write(tmp, bytes);
        try {
            // Either way, REPLACE_EXISTING lets a second save of the same id overwrite the first.
            Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException atomicUnsupported) {
            // Alcuni filesystem non permettono la rinomina atomica: si ripiega
            // su una rinomina comune.
            Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Genera la miniatura quadrata (stiracchiata: niente ritagli, l'intera
     * inquadratura resta visibile).
     */
    @Nullable
    static byte[] scale(byte[] png, int size) {
        try {
            BufferedImage source = ImageIO.read(new ByteArrayInputStream(png));
            // ImageIO.read returns null for bytes in a format it does not recognise.
            if (source == null) return null;

            // The RGB type drops any alpha, and the image is stretched to size by size, so a
            // 160×90 photo loses its aspect ratio.
            BufferedImage scaled = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = scaled.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g.drawImage(source, 0, 0, size, size, null);
            g.dispose();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(scaled, "PNG", out);
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            CCCamera.LOGGER.warn("Generazione miniatura fallita", e);
            return null;
        }
    }

    /**
     * Legge larghezza e altezza di un PNG. Restituisce {@code null} se i byte
     * non sono un'immagine decodificabile.
     */
    @Nullable
    public static int[] probe(byte[] png) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
            if (image == null) return null;
            return new int[] {image.getWidth(), image.getHeight()};
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Vista non modificabile dell'indice. */
    public Map<String, PhotoMeta> indexView() {
        // This is a read-only view, not a copy, so it reflects later changes to the index.
        return Collections.unmodifiableMap(index);
    }
}
