/*
 * Exercises the camera upgrade on a pocket computer held by the test player. It shoots from the
 * holder's position and view with the peripheral's yaw and pitch added. It switches between
 * computer and camera mode through Lua calls or by using the item, with the light, overlay and
 * event each switch produces. It also opens the gallery by using the item in camera mode and
 * checks the settings the upgrade keeps in its NBT.
 */
package city.anguria.cccamera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import city.anguria.cccamera.client.GalleryScreen;
import city.anguria.cccamera.photo.PhotoId;
import city.anguria.cccamera.photo.PhotoMeta;
import city.anguria.cccamera.photo.PhotoStore;
import city.anguria.cccamera.pocket.PocketCameraPeripheral;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.pocket.core.PocketServerComputer;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;

import org.junit.jupiter.api.Test;

class PocketCameraTest {

    /** A pocket computer with the camera upgrade, held by the player and ticked once. */
    private static PocketServerComputer pocket(GameHarness h) {
        // The 16-pixel resolution is the width the photo assertions expect.
        Config.PHOTO_RESOLUTION.set(16);
        PocketServerComputer pc = new PocketServerComputer(h.server, 50, ComputerFamily.ADVANCED, CCCamera.id("ender_photographic"));
        h.player.setItemInHand(pc.stack());
        h.step();
        return pc;
    }

    private static Object call(PocketServerComputer pc, String method, Object... args) throws LuaException {
        // Lua calls return an array; this unwraps its first value, or null when a method returns
        // nothing.
        Object[] values = pc.call(pc.peripheral(), method, args);
        return values.length == 0 ? null : values[0];
    }

    private static String overlay(GameHarness h) {
        return h.client.f_91065_.overlayMessage().getString();
    }

    @Test
    void makePhotoShootsFromTheHoldersView() throws Exception {
        try (GameHarness h = new GameHarness()) {
            h.player.setPos(3.5D, 70.0D, -2.5D);
            h.player.setRot(90.0F, 10.0F);
            PocketServerComputer pc = pocket(h);
            call(pc, "setYaw", 30);
            call(pc, "setPitch", -25);
            String id = (String) call(pc, "makePhoto");
            assertEquals(List.of("cccamera_photo", id, true, ""), List.of(h.awaitEvent(pc, "cccamera_photo")));
            PhotoMeta meta = PhotoStore.get(h.server).meta(id);
            // Position is the floor of the player's coordinates, so -2.5 becomes -3. The angles
            // are the player's rotation plus the peripheral's offsets: 90 + 30 = 120 yaw and 10 -
            // 25 = -15 pitch.
            assertEquals(List.of(3, 70, -3, 120.0F, -15.0F, 16), List.of(meta.x, meta.y, meta.z, meta.yaw, meta.pitch, meta.width));

            h.player.setItemInHand(null);
            pc.setHolder(null);
            // With no item in hand and no holder set, makePhoto raises a LuaException whose
            // message starts with the no_holder code.
            LuaException error = assertThrows(LuaException.class, () -> call(pc, "makePhoto"));
            assertTrue(error.getMessage().startsWith("no_holder: "), error.getMessage());
        }
    }

    @Test
    void modeSwitchesLightOverlayAndEvent() throws Exception {
        try (GameHarness h = new GameHarness()) {
            PocketServerComputer pc = pocket(h);
            assertEquals(List.of("computer", -1), List.of(call(pc, "getMode"), pc.getLight()));
            // The mode name is trimmed and matched without case, and the normalised name is
            // returned.
            assertEquals("camera", call(pc, "setMode", " Camera "));
            h.step();
            // Light and overlay change only after a tick, hence the step first; the light goes
            // from -1 to 0xE0503C.
            assertEquals(List.of(0xE0503C, "camera", "Pocket camera: camera mode"), List.of(pc.getLight(), call(pc, "getMode"), overlay(h)));
            assertEquals("camera", pc.pullEvent("cccamera_pocket_mode")[1]);
            call(pc, "setMode", "camera");
            // Setting the mode the camera already has queues no event.
            assertNull(pc.pullEvent("cccamera_pocket_mode"));

            assertEquals("computer", call(pc, "toggleMode"));
            h.step();
            assertEquals(List.of(-1, "Pocket camera: computer mode"), List.of(pc.getLight(), overlay(h)));
            assertEquals("computer", pc.pullEvent("cccamera_pocket_mode")[1]);
            // An unknown mode name is rejected with a LuaException.
            assertThrows(LuaException.class, () -> call(pc, "setMode", "video"));
        }
    }

    @Test
    void sneakUseSwitchesAndUseOpensThePocketGallery() throws Exception {
        try (GameHarness h = new GameHarness()) {
            PocketServerComputer pc = pocket(h);
            // In computer mode a plain use passes, and only a sneaking use switches to camera
            // mode.
            assertEquals(InteractionResult.PASS, h.player.useItem());
            h.player.setShiftKeyDown(true);
            h.player.useItem();
            h.player.setShiftKeyDown(false);
            assertEquals("camera", call(pc, "getMode"));
            h.player.useItem();
            // Two ticks pass before the gallery screen appears on the client.
            h.steps(2);
            assertInstanceOf(GalleryScreen.class, h.client.f_91080_);

            h.click("Shoot");
            String id = (String) h.awaitEvent(pc, "cccamera_photo")[1];
            h.runUntil(() -> h.client.lastFrame.texts.contains("Photo saved: " + PhotoId.shortForm(id)));

            h.click("Switch Mode");
            // Switch Mode closes the screen at once, while the mode and light revert only after
            // the next tick.
            assertNull(h.client.f_91080_);
            h.step();
            assertEquals(List.of("computer", -1), List.of(call(pc, "getMode"), pc.getLight()));
        }
    }

    @Test
    void settingsAreKeptInTheUpgradeData() throws Exception {
        try (GameHarness h = new GameHarness()) {
            PocketServerComputer pc = pocket(h);
            call(pc, "toggleMode");
            call(pc, "setFov", 50);
            // A yaw of 270 is kept as -90, wrapped into the signed half-turn range (270 - 360 =
            // -90).
            call(pc, "setYaw", 270);
            call(pc, "setLabel", "gita");
            CompoundTag nbt = pc.getUpgradeNBTData();
            assertEquals(List.of(50.0D, -90.0D, "gita", true),
                    List.of(nbt.m_128459_("Fov"), nbt.m_128459_("Yaw"), nbt.m_128461_("Label"), nbt.m_128471_("CameraMode")));
            // A new peripheral built on the same computer reads its settings back from the upgrade
            // NBT. The stored CameraMode flag comes back as the mode name camera.
            PocketCameraPeripheral reloaded = new PocketCameraPeripheral(pc);
            assertEquals(List.of(50.0D, -90.0D, "gita", "camera"),
                    List.of(reloaded.getFov(), reloaded.getYaw(), reloaded.getLabel(), reloaded.getMode()));
        }
    }
}
