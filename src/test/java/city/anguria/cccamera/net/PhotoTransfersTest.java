/*
 * Checks photo transfers from server to client. A queued photo goes as a header and fixed-size
 * chunks, a set number per tick, and becomes a texture matching the source once the last chunk is
 * in. A player's queue ignores repeats, keeps at most 32 requests and drops extras silently. A
 * request for an unknown id or a missing file is answered as unavailable without being queued.
 */
package city.anguria.cccamera.net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import city.anguria.cccamera.CCCamera;
import city.anguria.cccamera.Config;
import city.anguria.cccamera.GameHarness;
import city.anguria.cccamera.client.ClientPhotoCache;
import city.anguria.cccamera.photo.PhotoId;
import city.anguria.cccamera.photo.PhotoStore;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class PhotoTransfersTest {

    /** 64x64 of noise, so the PNG stays about 12 KB. */
    private static BufferedImage noise() {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // The fixed seed gives the same noise, and so the same PNG length, on every run.
        Random random = new Random(7);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) image.setRGB(x, y, random.nextInt());
        }
        return image;
    }

    private static byte[] png(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String archive(GameHarness h, byte[] png) {
        PhotoStore store = PhotoStore.get(h.server);
        // Stores the PNG as a 64 by 64 photo under a freshly allocated id, rendered by Tester.
        String id = store.allocateId();
        store.store(id, png, 64, 64, "minecraft:overworld", 0, 64, 0, 0.0F, 0.0F, 70.0F, 1, "", "Tester");
        return id;
    }

    private static ResourceLocation texture(String prefix, String id) {
        return CCCamera.id(prefix + id.toLowerCase(Locale.ROOT));
    }

    @Test
    void aFileGoesAsAHeaderThenChunksPerTick() throws Exception {
        try (GameHarness h = new GameHarness()) {
            Config.NETWORK_CHUNK_BYTES.set(1024);
            Config.CHUNKS_PER_TICK.set(2);
            BufferedImage image = noise();
            byte[] png = png(image);
            String id = archive(h, png);
            UUID uuid = h.player.m_20148_();
            // Ticks needed is the chunk count halved and rounded up. For example, a 12,300-byte
            // PNG makes 13 chunks of 1024 bytes and so takes 7 ticks at 2 chunks per tick.
            int ticks = ((png.length + 1023) / 1024 + 1) / 2;
            assertTrue(ticks > 3, "several ticks of chunks");

            PhotoTransfers.get().enqueue(h.player, id, false);
            // One tick short of that, the photo is still pending and has no texture; the final
            // tick delivers it.
            h.steps(ticks - 1);
            assertEquals(List.of(id), PhotoTransfers.get().pendingFor(uuid));
            assertNull(h.client.m_91097_().getTexture(texture("photo/", id)));
            h.step();
            assertEquals(List.of(), PhotoTransfers.get().pendingFor(uuid));
            DynamicTexture arrived = (DynamicTexture) h.client.m_91097_().getTexture(texture("photo/", id));
            // The texture's pixels must equal the source image's, so the chunks were joined whole
            // and in order.
            assertArrayEquals(image.getRGB(0, 0, 64, 64, null, 0, 64), arrived.m_117991_().m_85118_());
        }
    }

    @Test
    void queuesAreBoundedWithoutDuplicatesAndMissingFilesAreAnswered() throws Exception {
        try (GameHarness h = new GameHarness()) {
            byte[] png = png(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB));
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < 33; i++) ids.add(archive(h, png));
            UUID uuid = h.player.m_20148_();
            PhotoTransfers transfers = PhotoTransfers.get();

            transfers.enqueue(h.player, ids.get(0), false);
            transfers.enqueue(h.player, ids.get(0), false);
            transfers.enqueue(h.player, ids.get(0), true);
            // A repeat request for the photo is ignored, but its thumbnail is a separate entry, so
            // the id is listed twice.
            assertEquals(List.of(ids.get(0), ids.get(0)), transfers.pendingFor(uuid));
            h.runUntil(() -> transfers.pendingFor(uuid).isEmpty());

            // 33 thumbnails asked at once: the 33rd is dropped, with no notice
            for (String id : ids) transfers.enqueue(h.player, id, true);
            // subList(0, 32) stops before index 32, so exactly the first 32 requests are pending.
            assertEquals(ids.subList(0, 32), transfers.pendingFor(uuid));
            h.runUntil(() -> transfers.pendingFor(uuid).isEmpty());
            h.step();
            for (String id : ids.subList(1, 32)) assertNotNull(h.client.m_91097_().getTexture(texture("thumb/", id)));
            assertNull(h.client.m_91097_().getTexture(texture("thumb/", ids.get(32))));
            // The dropped request leaves neither a texture nor an unavailable mark on the client.
            assertFalse(ClientPhotoCache.isUnavailable(ids.get(32), true));

            // an id the archive lacks, and a photo whose file is gone, are answered as unavailable
            String unknown = PhotoId.next(ids.get(32));
            Files.delete(PhotoStore.get(h.server).photoPath(ids.get(1)));
            transfers.enqueue(h.player, unknown, true);
            transfers.enqueue(h.player, ids.get(1), false);
            // Neither request is queued; their unavailable answers reach the client on the next
            // tick.
            assertEquals(List.of(), transfers.pendingFor(uuid));
            h.step();
            assertTrue(ClientPhotoCache.isUnavailable(unknown, true));
            assertTrue(ClientPhotoCache.isUnavailable(ids.get(1), false));
            // Only the full photo file was deleted, so the thumbnail of that id is not marked.
            assertFalse(ClientPhotoCache.isUnavailable(ids.get(1), true));
        }
    }
}
