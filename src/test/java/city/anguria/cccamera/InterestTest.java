/*
 * Checks the interest window that follows each shot. A photo waits unclaimed for a set number of
 * seconds, and the first computer to claim it or notify interest becomes its owner. A photo nobody
 * claims before the window ends is deleted along with its thumbnail and short code, and a
 * cccamera_discarded event announces it.
 */
package city.anguria.cccamera;

import static city.anguria.cccamera.ArchiveLuaTest.camera;
import static city.anguria.cccamera.ArchiveLuaTest.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import city.anguria.cccamera.GameHarness.Computer;
import city.anguria.cccamera.photo.PhotoStore;
import city.anguria.cccamera.photo.ShortCodeRegistry;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class InterestTest {

    @Test
    void theFirstClaimWins() throws Exception {
        try (GameHarness h = new GameHarness()) {
            BlockPos pos = camera(h);
            Computer c = h.computerUnder(pos);
            // Both computers sit under the same camera, and the store names them computer:1 and
            // computer:2 in creation order, as the claimedBy checks at the end show.
            Computer other = h.computerUnder(pos);
            String a = h.shoot(c);
            String b = h.shoot(c);
            Object awaiting = c.call("getAwaitingInterest");
            assertEquals(2, ((Map<?, ?>) awaiting).size());
            assertEquals(a, row(awaiting, 1).get("id"));
            assertEquals(b, row(awaiting, 2).get("id"));
            assertTrue((Double) row(awaiting, 1).get("secondsLeft") > 25);
            assertTrue((Double) c.call("getInterestRemaining", a) > 25);
            assertEquals(false, c.call("isClaimed", a));

            // Claiming with the lowercased id succeeds, so ids are matched without regard to case.
            assertEquals(true, c.call("claim", a.toLowerCase()));
            // Once a photo is claimed, further notices or claims for it return false.
            // notifyInterest on a photo still waiting returns true and records that computer as
            // owner, as claimedBy(b) shows.
            assertEquals(false, c.call("notifyInterest", a));
            assertEquals(false, other.call("claim", a));
            assertEquals(true, other.call("notifyInterest", b));
            assertEquals(true, c.call("isClaimed", a));
            // A claimed photo has no remaining time and drops out of the awaiting table.
            assertNull(c.call("getInterestRemaining", a));
            assertEquals(Map.of(), c.call("getAwaitingInterest"));
            assertEquals("computer:1", PhotoStore.get(h.server).claimedBy(a));
            assertEquals("computer:2", PhotoStore.get(h.server).claimedBy(b));
        }
    }

    @Test
    void anUnclaimedPhotoIsDiscardedAfterTheWindow() throws Exception {
        try (GameHarness h = new GameHarness()) {
            // A one-second window lets the test outlast it with a 1.1 second sleep and 20 ticks.
            Config.INTEREST_WINDOW_SECONDS.set(1);
            Computer c = h.computerUnder(camera(h));
            String kept = h.shoot(c);
            c.call("claim", kept);
            String dropped = h.shoot(c);
            String code = ShortCodeRegistry.get().issue(dropped, "Tester");
            PhotoStore store = PhotoStore.get(h.server);
            assertTrue(Files.isRegularFile(store.photoPath(dropped)));

            GameHarness.sleep(1100);
            h.steps(20);
            // The event carries a table of discarded ids keyed from 1, their count and the reason
            // no_interest, and the claimed photo is left alone.
            assertEquals(List.of("cccamera_discarded", Map.of(1, dropped), 1, "no_interest"), List.of(h.awaitEvent(c.computer(), "cccamera_discarded")));
            assertFalse(Files.exists(store.photoPath(dropped)));
            assertFalse(Files.exists(store.thumbPath(dropped)));
            assertNull(c.call("resolveShortCode", code));
            assertEquals(false, c.call("hasPhoto", dropped));
            assertEquals(List.of(kept), store.ids());
            // The discard is announced once only.
            assertNull(c.computer().pullEvent("cccamera_discarded"));
        }
    }
}
