package city.anguria.cccamera.photo;

import city.anguria.cccamera.block.CameraBlockEntity;
import city.anguria.cccamera.capture.PocketCameraHook;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Sessioni di visione della galleria, mantenute solo lato server. Una sessione vive mentre il
 * giocatore tiene l'archivio aperto.
 *
 * <p>{@code close()} rimuove la sessione. Senza che l'utente la chiuda, la sessione scade da
 * sola dopo {@code TTL_MILLIS}, alla verifica successiva.</p>
 */
public final class GallerySessions {

    /** Oltre questa durata la sessione si chiude da sola alla prossima verifica. */
    private static final long TTL_MILLIS = 10 * 60 * 1000L;

    /** Distanza massima fra giocatore e telecamera mentre l'archivio e' in visione. */
    private static final double MAX_REACH = 8.0;

    /** Sessioni aperte, per UUID del giocatore. */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    private GallerySessions() {}

    /**
     * @param dimension dimensione del giocatore all'apertura; il giocatore deve restarci per
     *     mantenere la sessione. {@code null} per la Pocket Camera.
     * @param camera    posizione della telecamera; la distanza viene ricontrollata ad ogni verifica.
     *     {@code null} per la Pocket Camera.
     * @param openedAt  milliseconds del sistema al momento dell'apertura, per il TTL.
     */
    private record Session(
        @Nullable ResourceKey<Level> dimension,
        @Nullable BlockPos camera,
        long openedAt
    ) {}

    /**
     * This replaces any earlier session for the player and restarts the TTL.
     */
    public static void openAtCamera(ServerPlayer player, BlockPos camera) {
        SESSIONS.put(
            player.m_20148_(),
            new Session(
                player.m_9236_().m_46472_(),
                camera.m_7949_(),
                System.currentTimeMillis()
            )
        );
    }

    /**
     * Apertura dalla Pocket Camera: niente telecamera ancorata, niente controllo di dimensione
     * o di reach. La sessione resta valida finche' il giocatore tiene la fotocamera in modalita'
     * camera.
     */
    public static void openForPocket(ServerPlayer player) {
        // This also replaces an existing session for the player, and the Pocket session has no
        // dimension or camera.
        SESSIONS.put(
            player.m_20148_(),
            new Session(null, null, System.currentTimeMillis())
        );
    }

    public static void close(ServerPlayer player) {
        SESSIONS.remove(player.m_20148_());
    }

    /** Svuota tutte le sessioni. */
    public static void clear() {
        SESSIONS.clear();
    }

    public static boolean isOpen(ServerPlayer player) {
        Session session = SESSIONS.get(player.m_20148_());
        if (session == null) return false;
        // TTL_MILLIS is 600000 ms, ten minutes. Expiry is only checked here, so a session that is
        // never checked stays in the map until close or clear.
        if (System.currentTimeMillis() - session.openedAt > TTL_MILLIS) {
            // Scaduta: rimuove la sessione.
            SESSIONS.remove(player.m_20148_());
            return false;
        }
        BlockPos camera = session.camera;
        // A false result does not remove a Pocket session, so it counts as open again if the
        // player goes back to camera mode within the TTL.
        if (camera == null) {
            // Sessione Pocket: vincolata alla modalita' camera della fotocamera tenuta in mano.
            return PocketCameraHook.Holder.holdsCameraMode(player);
        }
        // The dimension is checked before distance, because a distance to a camera in another
        // dimension means nothing.
        if (!player.m_9236_().m_46472_().equals(session.dimension)) {
            SESSIONS.remove(player.m_20148_());
            return false;
        }
        // Squared distances avoid a square root: a reach of 8 blocks becomes 64.
        if (player.m_20238_(Vec3.m_82512_(camera)) > MAX_REACH * MAX_REACH) {
            SESSIONS.remove(player.m_20148_());
            return false;
        }
        // E' anche necessario che la telecamera esista ancora: il blocco potrebbe essere stato
        // rotto mentre la sessione era aperta.
        if (!(player.m_9236_().m_7702_(camera) instanceof CameraBlockEntity)) {
            SESSIONS.remove(player.m_20148_());
            return false;
        }
        return true;
    }
}
