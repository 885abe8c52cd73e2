/*
 * Drives the camera's gallery on the client. Using the camera opens a grid of thumbnails, and
 * clicking one shows the full photo with a Short Code button. Pressing that button sends the
 * computer a cccamera_short_code event and shows the code with its expiry. Once the player walks
 * out of reach, the session closes, and later page requests get no reply even back in reach. The
 * Next button reaches every page, both for small pages and for a full page whose last row lies
 * over the buttons.
 */
package city.anguria.cccamera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import city.anguria.cccamera.client.GalleryScreen;
import city.anguria.cccamera.net.ModNetwork;
import city.anguria.cccamera.net.packet.RequestGalleryPacket;

import java.util.Locale;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class GalleryTest {

    private static boolean shows(GameHarness h, String text) {
        // Looks only at text drawn in the last frame.
        return h.client.lastFrame.texts.contains(text);
    }

    @Test
    void cameraOpensGalleryWithThumbnailsDetailAndShortCode() throws Exception {
        try (GameHarness h = new GameHarness()) {
            Config.CAPTURE_COOLDOWN_TICKS.set(0);
            BlockPos camera = h.placeCamera(new BlockPos(0, 64, -2));
            GameHarness.Computer computer = h.computerUnder(camera);
            String id = h.shoot(computer);
            String lower = id.toLowerCase(Locale.ROOT);

            h.player.useBlock(camera);
            // The header counts the archive's photos and names the page shown.
            h.runUntil(() -> h.client.f_91080_ instanceof GalleryScreen && shows(h, "1 photos - page 1"));
            assertTrue(shows(h, "Photo Gallery"));
            h.runUntil(() -> h.client.lastFrame.blits.contains(CCCamera.id("thumb/" + lower)));
            // The thumbnail texture is registered once the grid draws it.
            assertTrue(h.client.m_91097_().getTexture(CCCamera.id("thumb/" + lower)) != null);

            // the first thumbnail of the 427x240 window: gridLeft 6, gridTop -23
            assertTrue(h.client.click(6 + 32, -23 + 32));
            h.runUntil(() -> h.client.lastFrame.blits.contains(CCCamera.id("photo/" + lower)));
            assertTrue(h.client.m_91097_().getTexture(CCCamera.id("photo/" + lower)) != null);
            assertTrue(shows(h, id));
            assertTrue(shows(h, "Press Short Code to get a code for this photo"));

            h.click("Short Code");
            h.runUntil(() -> computer.computer().events().stream().anyMatch(e -> e[0].equals("cccamera_short_code")));
            Object[] event = computer.computer().pullEvent("cccamera_short_code");
            // The event carries the six-digit code, the photo id, the player's name and 120.
            assertEquals(id, event[2]);
            assertEquals("Tester", event[3]);
            assertEquals(120, event[4]);
            String code = (String) event[1];
            assertTrue(code.matches("\\d{6}"), code);
            // The on-screen text starts with the same code.
            h.runUntil(() -> h.client.lastFrame.texts.stream().anyMatch(t -> t.startsWith("Code: " + code + " (expires in 1")));

            // back on the grid, a second photo, then out of reach: no page comes back
            h.click("Back");
            h.shoot(computer);
            // At x 20.5 the player is out of reach, so the request for page 0 gets no answer, and
            // the header still counts one photo though two exist.
            h.player.setPos(20.5D, 64.0D, 0.5D);
            ModNetwork.sendToServer(new RequestGalleryPacket(0));
            h.steps(5);
            assertTrue(shows(h, "1 photos - page 1"));
            h.player.setPos(0.5D, 64.0D, 0.5D);
            ModNetwork.sendToServer(new RequestGalleryPacket(0));
            h.steps(5);
            // Back in reach, a new request is still unanswered.
            assertTrue(shows(h, "1 photos - page 1"), "the session stays closed once the player walked away");
        }
    }

    @Test
    void nextReachesEveryPageOverAFullPageAndBySmallPages() throws Exception {
        try (GameHarness h = new GameHarness()) {
            Config.CAPTURE_COOLDOWN_TICKS.set(0);
            // Seven photos at three per page make pages 1 to 3.
            Config.GALLERY_PAGE_SIZE.set(3);
            BlockPos camera = h.placeCamera(new BlockPos(0, 64, -2));
            GameHarness.Computer computer = h.computerUnder(camera);
            for (int i = 0; i < 7; i++) h.shoot(computer);
            h.player.useBlock(camera);
            h.runUntil(() -> shows(h, "7 photos - page 1"));
            h.click("Next");
            h.runUntil(() -> shows(h, "7 photos - page 2"));
            h.click("Next");
            h.runUntil(() -> shows(h, "7 photos - page 3"));

            // a full first page: its last row lies over the buttons
            Config.GALLERY_PAGE_SIZE.set(24);
            for (int i = 0; i < 18; i++) h.shoot(computer);
            h.client.f_91080_.m_7379_();
            // Using the camera again opens the gallery with the new page size.
            h.player.useBlock(camera);
            h.runUntil(() -> shows(h, "25 photos - page 1"));
            h.click("Next");
            h.runUntil(() -> shows(h, "25 photos - page 2"));
        }
    }
}
