/*
 * Opens the gallery by using a camera block and presses its Shoot button. The shot is taken for
 * the player, shown first as shooting and then as ready with its short form. It is claimed at
 * once, so it opens no interest window, yet the computer under the camera still gets its photo
 * event. A second press after the player moves away draws the failure message and takes nothing.
 */
package city.anguria.cccamera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import city.anguria.cccamera.GameHarness.Computer;
import city.anguria.cccamera.client.GalleryScreen;
import city.anguria.cccamera.photo.PhotoId;
import city.anguria.cccamera.photo.PhotoStore;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class ShootButtonTest {

    /**
     * Compares the resolved text with the strings drawn in the client's last frame.
     */
    static boolean drawn(GameHarness h, Component text) {
        return h.client.lastFrame.texts.contains(text.getString());
    }

    @Test
    void theGalleryShootButtonTakesAShotForThePlayer() throws Exception {
        try (GameHarness h = new GameHarness()) {
            BlockPos pos = CaptureTest.camera(h, 0);
            Computer c = h.computerUnder(pos);
            h.player.useBlock(pos);
            h.runUntil(() -> h.client.f_91080_ instanceof GalleryScreen);

            h.click(Component.m_237115_("gui.cccamera.shoot").getString());
            h.step();
            assertTrue(drawn(h, Component.m_237115_("message.cccamera.shooting")));
            PhotoStore store = PhotoStore.get(h.server);
            h.runUntil(() -> store.count() == 1);
            String id = store.lastId();
            h.runUntil(() -> h.client.lastFrame.texts.contains(id));
            assertTrue(drawn(h, Component.m_237110_("message.cccamera.shot_ready", PhotoId.shortForm(id))));
            // Shots from the button are claimed straight away, so nothing is left awaiting
            // interest.
            assertTrue(store.isClaimed(id));
            assertEquals(List.of(), store.awaitingInterest());
            assertNull(c.computer().pullEvent("cccamera_interest_window"));
            assertEquals(id, c.computer().pullEvent("cccamera_photo")[1]);

            h.player.setPos(0.5D, 64.0D, 20.5D);
            h.click(Component.m_237115_("gui.cccamera.shoot").getString());
            h.runUntil(() -> drawn(h, Component.m_237110_("message.cccamera.shot_failed",
                    "sei troppo lontano dalla fotocamera")));
            // The taken counter stays at 1, so the failed attempt was not counted.
            assertEquals(1, store.taken());
        }
    }
}
