/*
 * Feeds the client cache a PNG split by hand into two halves. Only a header followed by chunks at
 * the expected offsets and within the declared length builds a texture, and only on the next
 * frame. A complete file that is not a valid image marks the id unavailable instead.
 */
package city.anguria.cccamera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import city.anguria.cccamera.CCCamera;
import city.anguria.cccamera.GameHarness;
import city.anguria.cccamera.photo.PhotoId;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Locale;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class ClientPhotoCacheTest {

    @Test
    void onlyTheRightSequenceMakesATextureAndBadDataIsUnavailable() throws Exception {
        try (GameHarness h = new GameHarness()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", out);
            byte[] png = out.toByteArray();
            // For an odd length the second half is one byte longer, since integer division rounds
            // down.
            int half = png.length / 2;
            byte[] first = Arrays.copyOfRange(png, 0, half);
            byte[] second = Arrays.copyOfRange(png, half, png.length);
            String id = PhotoId.first();
            ResourceLocation location = CCCamera.id("photo/" + id.toLowerCase(Locale.ROOT));
            TextureManager textures = h.client.m_91097_();

            ClientPhotoCache.onHeader(id, false, png.length);
            // The second half arrives out of sequence, the first half repeats an offset already
            // filled, and the padded second half overruns the length given in the header.
            ClientPhotoCache.onChunk(id, false, half, second);
            ClientPhotoCache.onChunk(id, false, 0, first);
            ClientPhotoCache.onChunk(id, false, 0, first);
            ClientPhotoCache.onChunk(id, false, half, Arrays.copyOf(second, second.length + 1));
            h.client.frame();
            assertNull(textures.getTexture(location), "a skipped, repeated or oversized chunk counts for nothing");
            // The accepted first half still counts after those rejected chunks, so this one
            // correct second half completes the file.
            ClientPhotoCache.onChunk(id, false, half, second);
            h.client.frame();
            assertNotNull(textures.getTexture(location));
            assertEquals(location, ClientPhotoCache.get(id, false));
            assertFalse(ClientPhotoCache.isUnavailable(id, false));

            String broken = PhotoId.next(id);
            ClientPhotoCache.onHeader(broken, true, 4);
            ClientPhotoCache.onChunk(broken, true, 0, new byte[] {1, 2, 3, 4});
            h.client.frame();
            // Photos and thumbnails are tracked apart by the boolean, so only the thumbnail of
            // broken is marked.
            assertTrue(ClientPhotoCache.isUnavailable(broken, true));
            assertNull(ClientPhotoCache.get(broken, true));
            assertNull(textures.getTexture(CCCamera.id("thumb/" + broken.toLowerCase(Locale.ROOT))));
        }
    }
}
