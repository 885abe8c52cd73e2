/*
 * Checks photo ids, which are 64 letters A to Z read as a base-26 number with A as zero. next
 * increments an id with carry, normalise and validate clean and check it, and sequenceOf converts
 * it to a long that saturates.
 */
package city.anguria.cccamera.photo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class PhotoIdTest {

    private static final String A62 = "A".repeat(62);

    @Test
    void nextCarriesAndStopsWhenExhausted() {
        // next accepts lowercase input with a dash every 16 characters, so it normalises before
        // incrementing.
        assertEquals(A62 + "AB", PhotoId.next("a".repeat(64).replaceAll("(.{16})(?!$)", "$1-")));
        assertEquals(A62 + "BA", PhotoId.next(A62 + "AZ"));
        // Z is the last digit, so a run of Z wraps to A and carries into the digit before it.
        assertEquals("B" + "A".repeat(63), PhotoId.next("A" + "Z".repeat(63)));
        assertThrows(ArithmeticException.class, () -> PhotoId.next("Z".repeat(64)));
    }

    @Test
    void normaliseAndValidate() {
        assertEquals("ABCDE1", PhotoId.normalise(" a-b_c d e1"));
        assertEquals("", PhotoId.normalise(null));
        assertEquals(A62 + "QZ", PhotoId.validate("aaaa aaaa_" + "a".repeat(54) + "-qz"));
        // Each of these is rejected: null, 63 or 65 letters, a digit, and a letter outside A to Z.
        // normalise keeps digits, but validate does not accept them.
        for (String bad : new String[] {null, "A".repeat(63), "A".repeat(65), A62 + "A1", A62 + "A\u00c9"}) {
            assertThrows(IllegalArgumentException.class, () -> PhotoId.validate(bad));
        }
    }

    @Test
    void sequenceOfReadsBase26AndSaturates() {
        assertEquals(0L, PhotoId.sequenceOf(PhotoId.first()));
        // BB at the end reads 1 × 26 + 1 = 27.
        assertEquals(27L, PhotoId.sequenceOf(A62 + "BB"));
        // 26^13 still fits in a long, 26^14 does not
        assertEquals(2481152873203736576L, PhotoId.sequenceOf("A".repeat(50) + "B" + "A".repeat(13)));
        assertEquals(Long.MAX_VALUE, PhotoId.sequenceOf("A".repeat(49) + "B" + "A".repeat(14)));
        assertEquals(Long.MAX_VALUE, PhotoId.sequenceOf("Z".repeat(64)));
        assertThrows(IllegalArgumentException.class, () -> PhotoId.sequenceOf("A"));
    }
}
