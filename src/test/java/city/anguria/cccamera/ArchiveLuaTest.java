/*
 * Checks the archive methods a computer sees through the camera peripheral, using a GameHarness
 * that each test closes when it finishes. Every test places a camera with 16-pixel photos and no
 * cooldown, takes a computer from computerUnder and shoots real photos. It then compares the Lua
 * results: counts, the last id, lookups by grouped id, per-photo info, listPhotos paging and short
 * codes issued through ShortCodeRegistry. Bad ids must raise a LuaException whose message starts
 * with the invalid-id text.
 */
package city.anguria.cccamera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import city.anguria.cccamera.GameHarness.Computer;
import city.anguria.cccamera.photo.ShortCodeRegistry;

import dan200.computercraft.api.lua.LuaException;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class ArchiveLuaTest {

    /** A camera north of the player, ready for quick small shots. */
    static BlockPos camera(GameHarness h) {
        // The config is changed before the camera is placed. A small side and zero cooldown let
        // two shots follow each other quickly, and 16 is the width getPhotoInfo later reports.
        Config.PHOTO_RESOLUTION.set(16);
        Config.CAPTURE_COOLDOWN_TICKS.set(0);
        return h.placeCamera(new BlockPos(0, 64, -3));
    }

    static String grouped(String id) {
        // Lowercases the id and adds a hyphen after every 8 characters except at the end;
        // "ABCDEFGH12345678" becomes "abcdefgh-12345678". The tests pass ids in this form to show
        // that lookups accept it.
        return id.toLowerCase().replaceAll("(.{8})(?!$)", "$1-");
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> row(Object table, int key) {
        // Lua tables come back as maps keyed by 1-based integer positions, so row(t, 1) is the
        // first row.
        return ((Map<Integer, Map<String, Object>>) table).get(key);
    }

    @Test
    void luaReadsTheArchive() throws Exception {
        try (GameHarness h = new GameHarness()) {
            Computer c = h.computerUnder(camera(h));
            assertEquals(0, c.call("getPhotoCount"));
            assertNull(c.call("getLastPhoto"));
            String a = h.shoot(c);
            String b = h.shoot(c);
            assertEquals(2, c.call("getPhotoCount"));
            // getTakenCount comes back as the double 2.0 while getPhotoCount is an int, so each
            // assertion uses the matching boxed type.
            assertEquals(2.0, c.call("getTakenCount"));
            assertEquals(b, c.call("getLastPhoto"));
            assertEquals(true, c.call("hasPhoto", grouped(a)));
            // A well-formed id that matches no photo gives false here and null below, not an
            // error.
            assertEquals(false, c.call("hasPhoto", "Z".repeat(64)));
            assertNull(c.call("getPhotoInfo", "Z".repeat(64)));

            @SuppressWarnings("unchecked")
            Map<String, Object> info = (Map<String, Object>) c.call("getPhotoInfo", grouped(a));
            assertEquals(a, info.get("id"));
            assertEquals(Map.of("x", 0, "y", 64, "z", -3, "dimension", "minecraft:overworld"), info.get("gps"));
            // fov is the defaultFov of 70 from Config.
            assertEquals(Map.of("yaw", -180.0F, "pitch", 0.0F, "fov", 70.0F), info.get("framing"));
            assertEquals(16, info.get("width"));
            assertEquals(1, info.get("computerId"));
            assertEquals(false, info.get("claimed"));
            // Read right after the shots, so nearly all of the 30-second interest window is left;
            // the lower bound allows up to 5 seconds for the shots.
            double left = (Double) info.get("interestSecondsLeft");
            assertTrue(left > 25 && left <= 30, "seconds left " + left);
        }
    }

    @Test
    void listPhotosPagesNewestFirstWithClampedArguments() throws Exception {
        try (GameHarness h = new GameHarness()) {
            Computer c = h.computerUnder(camera(h));
            String a = h.shoot(c);
            String b = h.shoot(c);
            Object all = c.call("listPhotos");
            assertEquals(2, ((Map<?, ?>) all).size());
            // Newest first: b, shot last, is row 1 and a is row 2.
            assertEquals(b, row(all, 1).get("id"));
            assertEquals(a, row(all, 2).get("id"));
            // The arguments are limit then offset, so limit 1 from offset 1 skips b and returns
            // only a, keyed 1.
            Object second = c.call("listPhotos", 1, 1);
            assertEquals(List.of(1), List.copyOf(((Map<?, ?>) second).keySet()));
            assertEquals(a, row(second, 1).get("id"));
            // limit 0 counts as 1 and a negative offset as 0
            Object clamped = c.call("listPhotos", 0, -5);
            assertEquals(1, ((Map<?, ?>) clamped).size());
            assertEquals(b, row(clamped, 1).get("id"));
            // A limit above the number of photos returns every photo.
            assertEquals(2, ((Map<?, ?>) c.call("listPhotos", 1000)).size());
            // An offset equal to the photo count yields an empty table, not nil.
            assertEquals(Map.of(), c.call("listPhotos", 5, 2));
        }
    }

    @Test
    void shortCodesResolveAndBadIdsAreRefused() throws Exception {
        try (GameHarness h = new GameHarness()) {
            Computer c = h.computerUnder(camera(h));
            String a = h.shoot(c);
            // The code is issued on the registry directly and then resolved from the computer.
            String code = ShortCodeRegistry.get().issue(a, "Tester");
            assertEquals(a, c.call("resolveShortCode", code));
            double left = (Double) c.call("getShortCodeRemaining", code);
            // The default TTL is 120 seconds; the lower bound leaves 5 seconds of slack.
            assertTrue(left > 115 && left <= 120, "seconds left " + left);
            assertNull(c.call("resolveShortCode", "abcdef"));
            assertNull(c.call("getShortCodeRemaining", "abcdef"));

            // The three ids are too short, 64 characters in a refused form, and too long; each
            // must throw from hasPhoto rather than answer false.
            for (String bad : new String[] {"abc", "A".repeat(63) + "1", "A".repeat(65)}) {
                LuaException e = assertThrows(LuaException.class, () -> c.call("hasPhoto", bad));
                assertTrue(e.getMessage().startsWith("identificativo foto non valido"), e.getMessage());
            }
            assertThrows(LuaException.class, () -> c.call("getPhotoInfo", "abc"));
        }
    }
}
