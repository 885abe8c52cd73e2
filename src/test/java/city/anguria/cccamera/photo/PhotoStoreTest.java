/*
 * Checks the photo store on a live harness. Ids come from a counter that deleting a photo does not
 * rewind. A photo discarded during its interest window is refused when stored later. Pruning
 * spares the newest photos and any held ones, and recent pages through photos newest first from an
 * offset.
 */
package city.anguria.cccamera.photo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import city.anguria.cccamera.Config;
import city.anguria.cccamera.GameHarness;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class PhotoStoreTest {

    /**
     * A 2x2 all-black PNG, matching the width and height passed to store.
     */
    static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "PNG", out);
        return out.toByteArray();
    }

    /**
     * Returns the metadata from store, which is null when the store refuses the photo.
     */
    static PhotoMeta store(PhotoStore store, String id) throws IOException {
        return store.store(id, png(), 2, 2, "minecraft:overworld", 0, 64, 0, 0.0F, 0.0F, 70.0F, 1, "", "Tester");
    }

    static List<String> add(PhotoStore store, int count) throws IOException {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String id = store.allocateId();
            assertNotNull(store(store, id));
            ids.add(id);
        }
        return ids;
    }

    static List<String> ids(List<PhotoMeta> metas) {
        return metas.stream().map(meta -> meta.id).toList();
    }

    @Test
    void idsAreNeverReusedAndARefusedPhotoIsNotStored() throws Exception {
        try (GameHarness h = new GameHarness()) {
            PhotoStore store = PhotoStore.get(h.server);
            String last = add(store, 2).get(1);
            assertTrue(store.delete(last));
            // Deleting the newest photo does not free its id: the next id still follows it.
            assertEquals(PhotoId.next(last), store.allocateId());

            String late = store.allocateId();
            store.openInterestWindow(late);
            store.discardForDisinterest(late);
            // The id was discarded before anything was written, so storing it now returns null and
            // leaves no photo or thumbnail file.
            assertNull(store(store, late));
            assertFalse(store.has(late));
            assertFalse(Files.exists(store.photoPath(late)));
            assertFalse(Files.exists(store.thumbPath(late)));
        }
    }

    @Test
    void pruneCandidatesAndRecentPages() throws Exception {
        try (GameHarness h = new GameHarness()) {
            Config.KEEP_LAST_PHOTOS.set(2);
            PhotoStore store = PhotoStore.get(h.server);
            List<String> ids = add(store, 6);
            store.meta(ids.get(1)).hold("test");
            store.meta(ids.get(4)).hold("test");
            // Newest first: 5 kept, 4 held, 3 kept, 2 candidate, 1 held, 0 candidate.
            assertEquals(List.of(ids.get(0), ids.get(2)), ids(store.pruneCandidates()));

            // recent takes a count and an offset into the newest-first order 5, 4, 3, 2, 1, 0;
            // skipping one and taking two gives 4 and 3.
            assertEquals(List.of(ids.get(4), ids.get(3)), ids(store.recent(2, 1)));
            // A count past the end is cut short, and an offset past the end yields an empty list.
            assertEquals(List.of(ids.get(0)), ids(store.recent(10, 5)));
            assertEquals(List.of(), store.recent(3, 6));
            // A negative offset acts like zero.
            assertEquals(List.of(ids.get(5), ids.get(4)), ids(store.recent(2, -1)));
        }
    }
}
