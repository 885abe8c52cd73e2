package city.anguria.cccamera.photo;

/**
 * The photo identifier is a single 26-base number written as 64 letters from {@code A} to
 * {@code Z}. The successor identifier is this sequence interpreted in base 26, plus one. When
 * the 64 letters are exhausted, an informative error is raised rather than recycling used
 * numbers.
 */
public final class PhotoId {

    /** Fixed length of the identifier, in letters. */
    public static final int LENGTH = 64;

    private static final char FIRST = 'A';
    private static final char LAST = 'Z';
    /**
     * A to Z gives 26 digit values, 0 to 25.
     */
    private static final int BASE = LAST - FIRST + 1;

    private PhotoId() {}

    /** The first identifier of the sequence: 64 {@code A}s. */
    public static String first() {
        return String.valueOf(FIRST).repeat(LENGTH);
    }

    /**
     * The identifier that follows {@code id} in the sequence. Increments with carry: every extra
     * letter widens the space by a factor of 26, so exhaustion stays a purely theoretical case.
     *
     * @throws IllegalArgumentException if {@code id} is not a valid 64-letter identifier
     * @throws ArithmeticException if the 64-letter space is exhausted
     */
    public static String next(String id) {
        // validate normalises first, so next also accepts lowercase or grouped input.
        char[] letters = validate(id).toCharArray();
        // The loop carries from the rightmost letter. For example, "...AZ" becomes "...BA". If all
        // 64 letters are Z, they all wrap to A and the loop ends by throwing.
        for (int index = LENGTH - 1; index >= 0; index--) {
            if (letters[index] != LAST) {
                letters[index]++;
                return new String(letters);
            }
            letters[index] = FIRST;
        }
        throw new ArithmeticException("Spazio degli identificativi foto esaurito (64 lettere sature)");
    }

    public static boolean isValid(String id) {
        // There is no normalisation here, so lowercase or grouped text is rejected. Callers
        // normalise first.
        if (id == null || id.length() != LENGTH) {
            return false;
        }
        for (int index = 0; index < LENGTH; index++) {
            char letter = id.charAt(index);
            if (letter < FIRST || letter > LAST) {
                return false;
            }
        }
        return true;
    }

    /** The identifier if it is valid, otherwise an {@link IllegalArgumentException}. */
    public static String validate(String id) {
        String canonical = normalise(id);
        if (!isValid(canonical)) {
            throw new IllegalArgumentException("Identificativo foto non valido: servono 64 lettere A-Z");
        }
        return canonical;
    }

    /**
     * Regularises what a human writes: removes spaces, hyphens and underscores (the identifier
     * written in groups) and uppercases. Does not verify the length; see {@link #isValid(String)}.
     */
    public static String normalise(String id) {
        if (id == null) {
            // An empty result is never a valid id, so a null id always fails isValid.
            return "";
        }
        StringBuilder builder = new StringBuilder(LENGTH);
        for (int index = 0; index < id.length(); index++) {
            char letter = id.charAt(index);
            // Only these three separators are dropped. Any other character is kept and then
            // rejected by isValid.
            if (letter == ' ' || letter == '-' || letter == '_') {
                continue;
            }
            builder.append(Character.toUpperCase(letter));
        }
        return builder.toString();
    }

    /**
     * Sequence number, that is, the base-26 value of the identifier. It fits while the significant
     * part of the identifier does not exceed roughly 13 letters (26^13 < 2^63); beyond that the
     * value saturates at {@code Long.MAX_VALUE}.
     *
     * @throws IllegalArgumentException if {@code id} is not a valid 64-letter identifier
     */
    public static long sequenceOf(String id) {
        String canonical = validate(id);
        long value = 0L;
        for (int index = 0; index < LENGTH; index++) {
            int digit = canonical.charAt(index) - FIRST;
            // Checked before multiplying, so the value never wraps.
            if (value > (Long.MAX_VALUE - digit) / BASE) {
                return Long.MAX_VALUE; // saturated above every real sequence
            }
            value = value * BASE + digit;
        }
        return value;
    }

    /** Short form of the identifier: first four and last eight letters, enough to recognise it. */
    public static String shortForm(String id) {
        // A null id gives the text "null", and ids of 12 letters or fewer come back whole. A
        // 64-letter id shortens to 4 letters, an ellipsis and 8 letters, 13 characters in all.
        if (id == null || id.length() <= 12) {
            return String.valueOf(id);
        }
        return id.substring(0, 4) + "\u2026" + id.substring(id.length() - 8);
    }
}
