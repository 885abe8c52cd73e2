/*
 * Fills a world with one claimed and held photo and one still awaiting interest, then closes the
 * harness. It reopens the same world directory in a fresh harness and checks that ids, counters,
 * metadata, the hold, the image file, the open interest window and the next id all come back.
 */
package city.anguria.cccamera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import city.anguria.cccamera.GameHarness.Computer;
import city.anguria.cccamera.photo.PhotoId;
import city.anguria.cccamera.photo.PhotoMeta;
import city.anguria.cccamera.photo.PhotoStore;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class PersistenceTest {

    @Test
    void theArchiveItsWindowsAndHoldsSurviveARestart() throws Exception {
        Path world;
        String held;
        String waiting;
        try (GameHarness h = new GameHarness()) {
            // Zero cooldown lets the two makePhoto calls run back to back.
            Config.CAPTURE_COOLDOWN_TICKS.set(0);
            Computer c = h.computerUnder(CaptureTest.camera(h, 0));
            held = (String) c.call("makePhoto");
            c.call("claim", held);
            waiting = (String) c.call("makePhoto");
            // Photos reach the store some ticks after makePhoto returns, so the game runs until
            // both are there before the level-2 hold command is issued.
            h.runUntil(() -> PhotoStore.get(h.server).count() == 2);
            assertEquals(List.of(), h.command(2, "cccamera hold " + held).failures);
            world = h.world;
        }
        try (GameHarness h = new GameHarness(world)) {
            PhotoStore store = PhotoStore.get(h.server);
            assertEquals(List.of(held, waiting), store.ids());
            assertEquals(2, store.taken());
            assertEquals(waiting, store.lastId());
            PhotoMeta meta = store.meta(held);
            assertTrue(meta.isHeld());
            assertEquals("comando:Tester", meta.heldBy());
            assertEquals(List.of("minecraft:overworld", 0, 64, -3, 16, 1, "Tester"),
                    List.of(meta.dimension, meta.x, meta.y, meta.z, meta.width, meta.computerId, meta.renderedBy));
            assertNotNull(store.readPhoto(held));
            assertEquals(List.of(waiting), store.awaitingInterest());
            assertTrue(store.interestRemaining(waiting) > 0);
            // The id counter survives the restart: the next id follows the last one issued.
            assertEquals(PhotoId.next(waiting), store.allocateId());
        }
    }
}
