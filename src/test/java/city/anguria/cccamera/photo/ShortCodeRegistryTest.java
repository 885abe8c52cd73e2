/*
 * Checks the short-code registry that maps six-digit codes to photo ids. Codes still resolve when
 * typed with separators or padding, one code is kept per photo and player pair, codes lapse after
 * the configured lifetime, and revoking a photo drops all of its codes. After each test the
 * registry is emptied and the TTL setting restored, so no test sees another test's codes or a
 * changed lifetime.
 */
package city.anguria.cccamera.photo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import city.anguria.cccamera.Config;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ShortCodeRegistryTest {

    private static final String PHOTO = PhotoId.first();
    private static final String OTHER = PhotoId.next(PHOTO);
    private final ShortCodeRegistry registry = ShortCodeRegistry.get();

    @AfterEach
    void clear() {
        registry.clear();
        // codesExpire lowers the TTL to one second, and restoring the default keeps later tests'
        // codes from lapsing partway through.
        Config.SHORT_CODE_TTL_SECONDS.set(Config.SHORT_CODE_TTL_SECONDS.getDefault());
    }

    @Test
    void resolveNormalisesWhatIsTyped() {
        String code = registry.issue(PHOTO, "Tester");
        assertTrue(code.matches("\\d{6}"), code);
        assertEquals(PHOTO, registry.resolve(code.substring(0, 3) + "-" + code.substring(3)));
        // For a code 123456, "123-456" and "12 34 56" both resolve to the photo, so dashes and
        // inner spaces are dropped before matching.
        assertEquals(PHOTO, registry.resolve(code.substring(0, 2) + " " + code.substring(2, 4) + " " + code.substring(4)));
        assertEquals("Tester", registry.lookup(" " + code + " ").issuedTo());
        // A letter, five digits, seven digits or null all give null rather than an exception.
        assertNull(registry.resolve(code.substring(0, 3) + "a" + code.substring(3)));
        assertNull(registry.resolve(code.substring(0, 5)));
        assertNull(registry.resolve(code + "0"));
        assertNull(registry.resolve(null));
    }

    @Test
    void aCodeIsReusedForTheSamePhotoAndPlayer() {
        String code = registry.issue(PHOTO, "Tester");
        // Asking again for the same photo and player returns the first code, while another player
        // or another photo gets a new code.
        assertEquals(code, registry.issue(PHOTO, "Tester"));
        String another = registry.issue(PHOTO, "Other");
        assertNotEquals(code, another);
        assertEquals(PHOTO, registry.resolve(another));
        assertNotEquals(code, registry.issue(OTHER, "Tester"));
    }

    @Test
    void codesExpire() throws InterruptedException {
        Config.SHORT_CODE_TTL_SECONDS.set(1);
        String code = registry.issue(PHOTO, "Tester");
        assertTrue(registry.lookup(code).remainingMillis() > 0);
        // 1050 ms is 50 ms past the one-second TTL, so both resolve and lookup must treat the code
        // as gone.
        Thread.sleep(1050);
        assertNull(registry.resolve(code));
        assertNull(registry.lookup(code));
    }

    @Test
    void revokeForDropsEveryCodeOfThePhoto() {
        String mine = registry.issue(PHOTO, "Tester");
        String theirs = registry.issue(PHOTO, "Other");
        String other = registry.issue(OTHER, "Tester");
        // Both players' codes for PHOTO are dropped, but OTHER's code still resolves.
        registry.revokeFor(PHOTO);
        assertNull(registry.resolve(mine));
        assertNull(registry.resolve(theirs));
        assertEquals(OTHER, registry.resolve(other));
    }
}
