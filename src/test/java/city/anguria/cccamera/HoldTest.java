/*
 * Checks holding and releasing photos from Lua. Only a command computer may hold or release,
 * unless the config lists the computer's id. Each successful change sends a cccamera_hold event
 * that names the computer. Held photos are left out of pending deletions. The direct checks in
 * CommandComputers give DENIED for a removed command computer and UNKNOWN when there is no server,
 * unless the command-computer rule is turned off.
 */
package city.anguria.cccamera;

import static city.anguria.cccamera.ArchiveLuaTest.camera;
import static city.anguria.cccamera.ArchiveLuaTest.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import city.anguria.cccamera.GameHarness.Computer;
import city.anguria.cccamera.peripheral.CommandComputers;
import city.anguria.cccamera.peripheral.CommandComputers.Result;
import city.anguria.cccamera.photo.PhotoJanitor;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.core.ServerComputer;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class HoldTest {

    @Test
    void aCommandComputerHoldsAndReleases() throws Exception {
        try (GameHarness h = new GameHarness()) {
            BlockPos pos = camera(h);
            // Both computers sit on the same camera; the harness numbers them 1 (command) and 2
            // (normal).
            Computer command = h.computerUnder(pos, ComputerFamily.COMMAND);
            Computer normal = h.computerUnder(pos, ComputerFamily.NORMAL);
            String a = h.shoot(command);
            LuaException denied = assertThrows(LuaException.class, () -> normal.call("hold", a));
            assertEquals(CommandComputers.message(Result.DENIED), denied.getMessage());
            assertEquals(false, normal.call("isHeld", a));
            // Hold accepts a lower-case id and returns true when it changes something.
            assertEquals(true, command.call("hold", a.toLowerCase()));
            // The event carries the id, the new held state, and 1, the holding computer's id.
            assertEquals(List.of("cccamera_hold", a, true, 1), List.of(h.awaitEvent(command.computer(), "cccamera_hold")));
            assertEquals(true, normal.call("isHeld", a));
            // Holding an already held photo returns false.
            assertEquals(false, command.call("hold", a));
            assertEquals(true, command.call("isClaimed", a));

            // Listing id 2, with spaces around it, lets the normal computer release.
            Config.HOLD_ALLOWED_COMPUTER_IDS.set(List.of(" 2 "));
            assertEquals(true, normal.call("release", a));
            // The event names computer 2, the one that released.
            assertEquals(List.of("cccamera_hold", a, false, 2), List.of(h.awaitEvent(command.computer(), "cccamera_hold")));
            assertEquals(false, normal.call("release", a));
            assertEquals(false, normal.call("isHeld", a));
            // The release that changed nothing sent no event.
            assertNull(command.computer().pullEvent("cccamera_hold"));
            // A string of 64 Z's is not accepted as an id and raises an error.
            assertThrows(LuaException.class, () -> command.call("hold", "Z".repeat(64)));
        }
    }

    @Test
    void pendingDeletionsLeaveOutHeldPhotos() throws Exception {
        try (GameHarness h = new GameHarness()) {
            // With nothing kept, an announcement puts every unheld photo up for deletion.
            Config.KEEP_LAST_PHOTOS.set(0);
            Computer command = h.computerUnder(camera(h), ComputerFamily.COMMAND);
            String a = h.shoot(command);
            String b = h.shoot(command);
            // Nothing is pending before an announcement.
            assertEquals(Map.of(), command.call("getPendingDeletions"));
            PhotoJanitor.get().announce(h.server);
            assertEquals(2, ((Map<?, ?>) command.call("getPendingDeletions")).size());
            command.call("hold", a);
            Object pending = command.call("getPendingDeletions");
            assertEquals(1, ((Map<?, ?>) pending).size());
            assertEquals(b, row(pending, 1).get("id"));
            double left = (Double) row(pending, 1).get("deletesInSeconds");
            // The delay has only just started counting down from 300 seconds.
            assertTrue(left > 295 && left <= 300, "seconds left " + left);
            command.call("release", a);
            // Releasing a does not put it back on the list; only b is still pending.
            assertEquals(1, ((Map<?, ?>) command.call("getPendingDeletions")).size());
        }
    }

    @Test
    void commandComputerRules() {
        try (GameHarness h = new GameHarness()) {
            ServerComputer normal = new ServerComputer(h.server, 7, ComputerFamily.NORMAL);
            // a command computer no longer in the registry
            ServerComputer gone = new ServerComputer(h.server, 8, ComputerFamily.COMMAND);
            gone.remove();
            // A command computer that has been removed is denied.
            assertEquals(Result.DENIED, CommandComputers.check(h.server, gone));
            Result unknown = CommandComputers.check(null, normal);
            assertEquals(Result.UNKNOWN, unknown);
            // With no server the result is UNKNOWN, and its message points to
            // hold.allowedComputerIds.
            assertTrue(CommandComputers.message(unknown).contains("hold.allowedComputerIds"));
            Config.HOLD_REQUIRES_COMMAND_COMPUTER.set(false);
            // With the command-computer rule off, even a normal computer with no server is
            // allowed.
            assertEquals(Result.ALLOWED, CommandComputers.check(null, normal));
        }
    }
}
