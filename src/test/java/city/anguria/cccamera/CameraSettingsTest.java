/*
 * Checks the camera peripheral's framing rules through Lua calls: fov is clamped, yaw wraps, pitch
 * is clamped, and the label is cut short. Framing, label and last photo survive when a new block
 * entity is loaded from the old one's data. It also checks position, dimension, last-photo and
 * cooldown reporting.
 */
package city.anguria.cccamera;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import city.anguria.cccamera.GameHarness.Computer;
import city.anguria.cccamera.block.CameraBlockEntity;
import city.anguria.cccamera.peripheral.CameraPeripheral;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class CameraSettingsTest {

    @Test
    void framingIsClampedAndWrappedAndKeptThroughSaveAndLoad() throws Exception {
        try (GameHarness h = new GameHarness()) {
            BlockPos pos = CaptureTest.camera(h, 0);
            Computer c = h.computerUnder(pos);
            // 200 is above the fov range, so it is stored as the maximum, 150.
            c.call("setFov", 200);
            assertEquals(150.0D, c.call("getFov"));
            // 5.5 is below the range, so the framing map below reports the minimum, 10.
            c.call("setFov", 5.5D);
            // Yaw wraps into [-180, 180): -181 + 360 = 179.
            c.call("setYaw", -181);
            assertEquals(179.0D, c.call("getYaw"));
            // 540 - 720 = -180, the low end of the wrapped range.
            c.call("setYaw", 540);
            c.call("setPitch", 200);
            c.call("setLabel", "x".repeat(70));
            // Relative angles come back as Double and absolute ones as Float, and Map equality
            // needs the boxed types to match. With the camera facing north, yaw -180 gives
            // absolute yaw 0. Relative pitch reaches 180, but absolute pitch stops at 90.
            assertEquals(Map.of("facing", "north", "yaw", -180.0D, "pitch", 180.0D, "fov", 10.0D,
                    "absoluteYaw", 0.0F, "absolutePitch", 90.0F), c.call("getFraming"));
            assertEquals("x".repeat(64), c.call("getLabel"));
            c.call("setPitch", -200);
            assertEquals(-180.0D, c.call("getPitch"));
            assertEquals(-90.0F, ((Map<?, ?>) c.call("getFraming")).get("absolutePitch"));
            // Taking a photo gives the copy a last photo to carry over.
            String id = (String) c.call("makePhoto");

            CameraBlockEntity be = (CameraBlockEntity) h.level.m_7702_(pos);
            // A fresh entity with the same pos and state, filled from the original's data, stands
            // for a reload.
            CameraBlockEntity loaded = new CameraBlockEntity(pos, be.m_58900_());
            loaded.m_142466_(be.m_187482_());
            CameraPeripheral copy = loaded.peripheral();
            assertEquals(c.call("getFraming"), copy.getFraming());
            assertEquals("x".repeat(64), copy.getLabel());
            assertEquals(id, copy.getLastLocalPhoto());
            // With no argument, the label is cleared and reads back as nil.
            c.call("setLabel");
            assertNull(c.call("getLabel"));
        }
    }

    @Test
    void positionDimensionLastPhotoAndCooldown() throws Exception {
        try (GameHarness h = new GameHarness()) {
            // The config is global; GameHarness.close puts it back to its default.
            Config.CAPTURE_COOLDOWN_TICKS.set(5);
            Computer c = h.computerUnder(CaptureTest.camera(h, 0));
            // getGps returns three values, the block position that CaptureTest.camera used.
            assertArrayEquals(new Object[] {0, 64, -3}, c.callAll("getGps"));
            assertEquals("minecraft:overworld", c.call("getDimension"));
            assertNull(c.call("getLastLocalPhoto"));
            assertEquals(0, c.call("getCooldown"));
            String id = (String) c.call("makePhoto");
            assertEquals(id, c.call("getLastLocalPhoto"));
            assertEquals(5, c.call("getCooldown"));
            // After 3 of the 5 ticks, 2 are left.
            h.steps(3);
            assertEquals(2, c.call("getCooldown"));
            // Three more steps would pass zero, but the count stops at 0.
            h.steps(3);
            assertEquals(0, c.call("getCooldown"));

            // The player moves to the nether level so that placeCamera puts the block there.
            ServerLevel nether = h.server.m_129880_(Level.f_46429_);
            h.player.setLevel(nether);
            BlockPos there = h.placeCamera(new BlockPos(5, 70, 5));
            assertEquals("minecraft:the_nether", ((CameraBlockEntity) nether.m_7702_(there)).peripheral().getDimension());
        }
    }
}
