package city.anguria.cccamera.block;

import java.util.HashMap;
import java.util.Map;

/**
 * Conteggio, per ogni foto, di quante origini caricate dei gruppi d'uscita
 * la stanno mostrando.
 */
public final class DisplayedPhotos {

    /**
     * Holds one count per photo id. An entry disappears when its count reaches 0, so containsKey
     * alone means the photo is on screen.
     */
    private static final Map<String, Integer> COUNTS = new HashMap<>();

    private DisplayedPhotos() {}

    static void acquire(String photoId) {
        // Null and empty ids are never counted.
        if (photoId == null || photoId.isEmpty()) return;
        COUNTS.merge(photoId, 1, Integer::sum);
    }

    static void release(String photoId) {
        if (photoId == null || photoId.isEmpty()) return;
        // Releasing an id that is not counted does nothing.
        COUNTS.computeIfPresent(photoId, (id, count) -> count <= 1 ? null : count - 1);
    }

    /** True quando almeno un gruppo caricato mostra questa foto. */
    public static boolean isOnScreen(String photoId) {
        return photoId != null && COUNTS.containsKey(photoId);
    }

    public static void clear() {
        COUNTS.clear();
    }
}
