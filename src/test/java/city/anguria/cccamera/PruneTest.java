/*
 * Keeps one recent photo with a one-second grace, shoots three and holds the first, so only the
 * middle photo is neither recent nor held. The janitor first announces that photo with a
 * cccamera_prune event and lists it as pending. After the grace it deletes the photo's files and
 * short code and sends cccamera_deleted.
 */
package city.anguria.cccamera;

import static city.anguria.cccamera.ArchiveLuaTest.camera;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import city.anguria.cccamera.GameHarness.Computer;
import city.anguria.cccamera.photo.PhotoJanitor;
import city.anguria.cccamera.photo.PhotoStore;
import city.anguria.cccamera.photo.ShortCodeRegistry;

import dan200.computercraft.shared.computer.core.ComputerFamily;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PruneTest {

    @Test
    void announcedPhotosAreDeletedAfterTheGrace() throws Exception {
        try (GameHarness h = new GameHarness()) {
            Config.KEEP_LAST_PHOTOS.set(1);
            Config.PRUNE_GRACE_SECONDS.set(1);
            Computer c = h.computerUnder(camera(h), ComputerFamily.COMMAND);
            String held = h.shoot(c);
            String old = h.shoot(c);
            String newest = h.shoot(c);
            c.call("hold", held);
            String code = ShortCodeRegistry.get().issue(old, "Tester");

            PhotoJanitor.get().reset();
            h.step();
            assertEquals(List.of("cccamera_prune", Map.of(1, old), 1, 1, 1), List.of(h.awaitEvent(c.computer(), "cccamera_prune")));
            assertEquals(1, ((Map<?, ?>) c.call("getPendingDeletions")).size());

            // The 1.1 second sleep outlasts the one-second grace set above.
            GameHarness.sleep(1100);
            assertEquals(List.of("cccamera_deleted", Map.of(1, old), 1), List.of(h.awaitEvent(c.computer(), "cccamera_deleted")));
            PhotoStore store = PhotoStore.get(h.server);
            assertFalse(Files.exists(store.photoPath(old)));
            assertFalse(Files.exists(store.thumbPath(old)));
            assertNull(ShortCodeRegistry.get().resolve(code));
            // The held photo survives even though it is older than the pruned one and outside the
            // single kept slot.
            assertEquals(List.of(held, newest), store.ids());
            assertTrue(Files.isRegularFile(store.photoPath(held)));
            assertEquals(Map.of(), c.call("getPendingDeletions"));
        }
    }
}
