/*
 * Drives the whole capture path and its failures. A computer calls makePhoto, a player's client
 * near the camera renders the shot, and the client uploads it to the server in chunks. The server
 * then stores a PNG, a thumbnail and the metadata, and the computer gets a cccamera_photo event.
 * Refusals reach Lua as errors prefixed with a reason, such as cooldown, busy or no_renderer.
 * Failures after acceptance arrive as false events: too_large, or timeout when the renderer leaves
 * or never answers. The static helpers are shared with other test classes.
 */
package city.anguria.cccamera;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import city.anguria.cccamera.GameHarness.Computer;
import city.anguria.cccamera.capture.CaptureManager;
import city.anguria.cccamera.photo.PhotoMeta;
import city.anguria.cccamera.photo.PhotoStore;

import com.mojang.authlib.GameProfile;

import dan200.computercraft.api.lua.LuaException;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class CaptureTest {

    /** A camera 3 blocks north of the player, facing north, taking 16 px photos. */
    static BlockPos camera(GameHarness h, int x) {
        // The resolution is global config, set again on each call; GameHarness.close restores the
        // default.
        Config.PHOTO_RESOLUTION.set(16);
        // The harness player stands at z 0.5 looking north, so z -3 lies 3.5 blocks ahead of them.
        return h.placeCamera(new BlockPos(x, 64, -3));
    }

    static Object[] photoEvent(Computer c, String id) {
        // Returns the first matching event for this id, or null while none has arrived.
        return c.computer().events().stream()
                .filter(e -> e[0].equals("cccamera_photo") && e[1].equals(id)).findFirst().orElse(null);
    }

    /** Steps until the shot's cccamera_photo event reaches the computer. */
    static Object[] result(GameHarness h, Computer c, String id) {
        // runUntil throws an AssertionError after 2000 steps without the event.
        h.runUntil(() -> photoEvent(c, id) != null);
        return photoEvent(c, id);
    }

    static void assertLuaError(String prefix, Computer c, String method) {
        LuaException e = assertThrows(LuaException.class, () -> c.call(method));
        // The full message is passed along so that a failure shows which error actually came back.
        assertTrue(e.getMessage().startsWith(prefix), e.getMessage());
    }

    /** A player with no client: capture requests sent to it are lost. */
    static ServerPlayer joinWithoutClient(GameHarness h, double z) {
        // The player is added to the server's player list but has no client. It counts as a
        // possible renderer, yet it never answers a request.
        ServerPlayer player = new ServerPlayer(h.server, h.level, new GameProfile(UUID.randomUUID(), "Other"));
        h.server.m_6846_().placeNewPlayer(player);
        player.setPos(0.5D, 64.0D, z);
        return player;
    }

    @Test
    void aComputerShotIsRenderedUploadedInChunksAndArchived() throws Exception {
        try (GameHarness h = new GameHarness()) {
            // Chunks of 16 bytes sent one per tick make the upload span many ticks.
            Config.NETWORK_CHUNK_BYTES.set(16);
            Config.CHUNKS_PER_TICK.set(1);
            BlockPos pos = camera(h, 0);
            Computer c = h.computerUnder(pos);
            c.call("setPitch", -20);
            c.call("setFov", 50);
            String id = (String) c.call("makePhoto");

            // A successful shot carries true and an empty error string.
            assertArrayEquals(new Object[] {"cccamera_photo", id, true, ""}, result(h, c, id));
            List<String> names = c.computer().events().stream().map(e -> (String) e[0]).toList();
            // The interest window is announced before the photo result.
            assertTrue(names.indexOf("cccamera_interest_window") < names.indexOf("cccamera_photo"));
            assertArrayEquals(new Object[] {"cccamera_interest_window", id, 30, 1},
                    c.computer().pullEvent("cccamera_interest_window"));
            assertEquals(0, CaptureManager.get().pendingCount());

            PhotoMeta meta = PhotoStore.get(h.server).meta(id);
            // The north-facing camera records yaw -180. The computer id is 1 because it is the
            // harness's first computer.
            assertEquals(List.of("minecraft:overworld", 0, 64, -3, -180.0F, -20.0F, 50.0F, 16, 1, "Tester"),
                    List.of(meta.dimension, meta.x, meta.y, meta.z, meta.yaw, meta.pitch, meta.fov,
                            meta.width, meta.computerId, meta.renderedBy));
            // More than three 16-byte chunks means the upload took at least four.
            assertTrue(meta.bytes > 3 * 16, "the upload took several chunks");
            Path photo = h.world.resolve("cccamera/photos/" + id + ".png");
            assertEquals(meta.bytes, Files.size(photo));
            BufferedImage image = ImageIO.read(photo.toFile());
            assertEquals(16, image.getWidth());
            // The 0xFFFFFF mask drops alpha, so only the centre pixel's RGB is compared.
            assertEquals(0, image.getRGB(8, 8) & 0xFFFFFF);
            // The thumbnail is 64 px wide, even though the photo is only 16.
            assertEquals(64, ImageIO.read(h.world.resolve("cccamera/thumbs/" + id + ".png").toFile()).getWidth());
        }
    }

    @Test
    void refusalsReachLuaAsErrors() throws Exception {
        try (GameHarness h = new GameHarness()) {
            // With one slot, any shot in flight makes other cameras busy.
            Config.MAX_CONCURRENT_CAPTURES.set(1);
            Computer a = h.computerUnder(camera(h, 0));
            Computer b = h.computerUnder(camera(h, 3));
            a.call("makePhoto");
            // Camera a is refused for its own cooldown before any busy check.
            assertLuaError("cooldown: ", a, "makePhoto");
            assertLuaError("busy: ", b, "makePhoto");
            // At z 40.5 the player is out of reach, so camera b finds no renderer.
            h.player.setPos(0.5D, 64.0D, 40.5D);
            assertLuaError("no_renderer: ", b, "makePhoto");
            // Only a's accepted shot is counted; the refused calls add nothing.
            assertEquals(1, PhotoStore.get(h.server).taken());
        }
    }

    @Test
    void anUploadOverTheLimitFailsTheShot() throws Exception {
        try (GameHarness h = new GameHarness()) {
            // The 20-byte limit is smaller than any encoded photo here, so the shot is accepted
            // but its upload fails.
            Config.MAX_UPLOAD_BYTES.set(20);
            Computer c = h.computerUnder(camera(h, 0));
            String id = (String) c.call("makePhoto");
            Object[] event = result(h, c, id);
            assertEquals(false, event[2]);
            assertTrue(((String) event[3]).startsWith("too_large: "), (String) event[3]);
            assertEquals(0, CaptureManager.get().pendingCount());
            // A failed upload leaves nothing in the archive.
            assertFalse(PhotoStore.get(h.server).has(id));
        }
    }

    @Test
    void theNextShotSkipsTheLastRendererAndFailsWhenItsRendererLeaves() throws Exception {
        try (GameHarness h = new GameHarness()) {
            // A cooldown of 0 lets the same camera shoot again at once.
            Config.CAPTURE_COOLDOWN_TICKS.set(0);
            Computer c = h.computerUnder(camera(h, 0));
            String first = (String) c.call("makePhoto");
            assertEquals(true, result(h, c, first)[2]);
            // Farther than the player, who rendered the last shot.
            ServerPlayer other = joinWithoutClient(h, 8.5D);
            String second = (String) c.call("makePhoto");
            // The second shot went to the client-less player, so no result arrives.
            h.steps(10);
            assertNull(photoEvent(c, second));
            // Once its renderer leaves, the shot fails on the next tick, without waiting out the
            // timeout.
            h.server.m_6846_().m_11286_(other);
            h.step();
            Object[] event = photoEvent(c, second);
            assertEquals(false, event[2]);
            assertTrue(((String) event[3]).startsWith("timeout: "), (String) event[3]);
            assertEquals(0, CaptureManager.get().pendingCount());
        }
    }

    @Test
    void onlyInvisibleSpectatorsAreSkippedAndUndeliveredShotsTimeOut() throws Exception {
        try (GameHarness h = new GameHarness()) {
            Config.CAPTURE_COOLDOWN_TICKS.set(0);
            // A timeout of one second is short enough to wait out with a real sleep.
            Config.CAPTURE_TIMEOUT_SECONDS.set(1);
            Computer c = h.computerUnder(camera(h, 0));
            // At z 60.5 the harness player is out of reach, which leaves other as the only
            // candidate.
            h.player.setPos(0.5D, 64.0D, 60.5D);
            ServerPlayer other = joinWithoutClient(h, -6.5D);
            other.setInvisible(true);
            // An invisible non-spectator is still chosen as renderer.
            String invisible = (String) c.call("makePhoto");
            other.setInvisible(false);
            other.setSpectator(true);
            // A visible spectator is still chosen too.
            String spectator = (String) c.call("makePhoto");
            other.setInvisible(true);
            // Only a player who is both invisible and a spectator is skipped, which leaves no
            // renderer.
            assertLuaError("no_renderer: ", c, "makePhoto");

            h.steps(5);
            assertEquals(2, CaptureManager.get().pendingCount());
            // The timeout runs on wall-clock time: after sleeping 1.1 s, a single step fails both
            // shots.
            GameHarness.sleep(1100);
            h.step();
            for (String id : List.of(invisible, spectator)) {
                Object[] event = photoEvent(c, id);
                assertEquals(false, event[2]);
                assertTrue(((String) event[3]).startsWith("timeout: "), (String) event[3]);
            }
            assertEquals(0, CaptureManager.get().pendingCount());
        }
    }
}
