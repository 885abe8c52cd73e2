package city.anguria.cccamera.photo;

import city.anguria.cccamera.Config;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nullable;

/**
 * Registro in memoria dei codici abbreviati a sei cifre che rimandano a una
 * foto. Ogni codice vale per un tempo configurato.
 *
 * <p>Niente persistenza: se il server si riavvia, i codici vecchi non valgono
 * più.
 */
public final class ShortCodeRegistry {

    private static final ShortCodeRegistry INSTANCE = new ShortCodeRegistry();

    public static ShortCodeRegistry get() {
        return INSTANCE;
    }

    /** Tentativi di trovare un codice libero prima di riusarne uno. */
    private static final int MAX_ATTEMPTS = 64;

    /**
     * The expiry is absolute wall-clock time in milliseconds.
     */
    public record Entry(String photoId, long expiresAt, String issuedTo) {
        /** Millisecondi rimasti prima che il codice cessi di valere. */
        public long remainingMillis() {
            // Clamped at zero: an expired entry reads 0, never a negative value.
            return Math.max(0L, expiresAt - System.currentTimeMillis());
        }
    }

    private final Map<String, Entry> codes = new HashMap<>();
    private final Random random = new SecureRandom();

    private ShortCodeRegistry() {
    }

    /**
     * Emette un codice a sei cifre per {@code photoId}, con la durata di vita
     * configurata. Se esiste già un codice valido per la stessa foto e lo
     * stesso {@code issuedTo}, restituisce quello.
     */
    public synchronized String issue(String photoId, String issuedTo) {
        // Expired codes are purged first, so they are neither returned as existing nor treated as
        // taken.
        purge();
        long ttl = Config.shortCodeTtlMillis();

        for (Map.Entry<String, Entry> existing : codes.entrySet()) {
            Entry entry = existing.getValue();
            // A reused code keeps its original expiry; asking again does not extend it.
            if (entry.photoId.equals(photoId) && entry.issuedTo.equals(issuedTo)) {
                return existing.getKey();
            }
        }

        // Cerca un codice casuale non ancora in uso.
        String code = null;
        for (int i = 0; i < MAX_ATTEMPTS && code == null; i++) {
            // Zero-padded to six digits: 42 becomes "000042".
            String candidate = String.format("%06d", random.nextInt(1_000_000));
            if (!codes.containsKey(candidate)) {
                code = candidate;
            }
        }
        if (code == null) {
            // Nessun codice libero trovato: si riusa quello che scade prima.
            String oldest = null;
            long soonest = Long.MAX_VALUE;
            for (Map.Entry<String, Entry> e : codes.entrySet()) {
                if (e.getValue().expiresAt < soonest) {
                    soonest = e.getValue().expiresAt;
                    oldest = e.getKey();
                }
            }
            // The reused code is overwritten and from now on points to the new photo, not its
            // previous one.
            code = oldest != null ? oldest : "000000";
        }

        codes.put(code, new Entry(photoId, System.currentTimeMillis() + ttl, issuedTo));
        return code;
    }

    /**
     * Revoca tutti i codici emessi per {@code photoId}.
     */
    public synchronized void revokeFor(String photoId) {
        // This removes the photo's codes for every issuedTo.
        codes.entrySet().removeIf(e -> e.getValue().photoId.equals(photoId));
    }

    /** Id della foto per un codice, oppure {@code null} se è sconosciuto o scaduto. */
    @Nullable
    public synchronized String resolve(String code) {
        purge();
        Entry entry = codes.get(normalise(code));
        return entry == null ? null : entry.photoId;
    }

    /** Voce completa per un codice, oppure {@code null} se è sconosciuto o scaduto. */
    @Nullable
    public synchronized Entry lookup(String code) {
        purge();
        return codes.get(normalise(code));
    }

    /** Scarta tutti i codici. */
    public synchronized void clear() {
        codes.clear();
    }

    /** Elimina le voci scadute. */
    private void purge() {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<String, Entry>> it = codes.entrySet().iterator();
        while (it.hasNext()) {
            // Expiry is inclusive, matching an expiry equal to now.
            if (it.next().getValue().expiresAt <= now) {
                it.remove();
            }
        }
    }

    /**
     * Riduce un codice scritto a mano alle sole cifre, ignorando spazi e
     * trattini. Restituisce una stringa vuota se contiene altri caratteri o
     * non ha esattamente sei cifre.
     */
    private static String normalise(String code) {
        // "123-456" and "12 34 56" both become "123456". Any other character, or a count other
        // than six digits, yields a string that no issued code can equal.
        if (code == null) return "";
        StringBuilder sb = new StringBuilder(6);
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            } else if (c != ' ' && c != '-') {
                // Qualsiasi altro carattere rende il codice non valido.
                return "";
            }
        }
        return sb.length() == 6 ? sb.toString() : "";
    }
}
