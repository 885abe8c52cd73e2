/*
 * Runs /cccamera subcommands as a source at a given permission level and checks the lines they
 * send back, which are Italian messages. The first test drives hold, prune, list, claim, info,
 * release and delete over two photos. The second checks the schermi screen report and its radius.
 * The third checks that low permission and out-of-range arguments stop commands.
 */
package city.anguria.cccamera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import city.anguria.cccamera.photo.PhotoId;
import city.anguria.cccamera.photo.PhotoStore;

import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class CommandTest {

    private static List<String> ok(GameHarness h, String command) {
        CommandSourceStack source = h.command(2, command);
        // Any failure line fails the test, so ok is only for commands expected to succeed.
        assertEquals(List.of(), source.failures);
        return source.output;
    }

    private static List<String> failed(GameHarness h, int permission, String command) {
        CommandSourceStack source = h.command(permission, command);
        // Expects exactly one failure line and no output.
        assertEquals(List.of(), source.output);
        assertEquals(1, source.failures.size());
        return source.failures;
    }

    @Test
    void curatesTheArchive() throws Exception {
        try (GameHarness h = new GameHarness()) {
            Config.PHOTO_RESOLUTION.set(16);
            Config.CAPTURE_COOLDOWN_TICKS.set(0);
            GameHarness.Computer computer = h.computerUnder(h.placeCamera(new BlockPos(0, 64, -2)));
            String a = h.shoot(computer);
            String b = h.shoot(computer);

            // The command accepts a lower-case id, and the reply names the photo in short form.
            assertEquals(List.of("Mantenimento imposto su " + PhotoId.shortForm(a)), ok(h, "cccamera hold " + a.toLowerCase()));
            // With nothing kept, prune announces every photo except the held one, a.
            Config.KEEP_LAST_PHOTOS.set(0);
            assertEquals(List.of("Annuncio di eliminazione emesso ai computer collegati."), ok(h, "cccamera prune"));
            Object[] prune = computer.computer().pullEvent("cccamera_prune");
            // The event carries a table mapping 1 to b, then the count, 1.
            assertEquals(List.of(Map.of(1, b), 1), List.of(prune[1], prune[2]));
            List<String> list = ok(h, "cccamera list");
            assertEquals(2, list.size());
            // b, the newer photo, is listed first. Each line is a date and time, two spaces, the
            // id and a status tag.
            assertTrue(list.get(0).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d  " + b + " \\[in eliminazione]"), list.get(0));
            assertTrue(list.get(1).endsWith("  " + a + " [trattenuta]"), list.get(1));
            // The optional argument caps the list at one line.
            assertEquals(1, ok(h, "cccamera list 1").size());

            assertEquals(List.of("Interesse dichiarato su " + PhotoId.shortForm(a)), ok(h, "cccamera claim " + a));
            // The first claim used up the open interest window, so a second claim fails.
            assertTrue(failed(h, 2, "cccamera claim " + a).get(0).startsWith("Nessuna finestra d'interesse aperta"));
            // The report shows 2 stored and shot, a held, b pending deletion, nothing in flight,
            // and one photo awaiting interest under a 30 s window.
            assertEquals(List.of("CC: Camera", "  foto in archivio: 2 (finestra: 0)", "  scatti totali: 2",
                    "  in mantenimento ostativo: 1", "  in attesa di eliminazione: 1", "  scatti in corso: 0",
                    "  in attesa di interesse: 1 (finestra: 30 s)"), ok(h, "cccamera info"));

            assertEquals(List.of("Mantenimento revocato su " + PhotoId.shortForm(a)), ok(h, "cccamera release " + a));
            // After release, a's line ends with no tag.
            assertTrue(ok(h, "cccamera list").get(1).endsWith("  " + a));
            assertEquals(List.of("Foto " + PhotoId.shortForm(b) + " eliminata."), ok(h, "cccamera delete " + b));
            assertFalse(PhotoStore.get(h.server).has(b));
            // Once b is deleted, both delete and hold report it as missing.
            assertEquals(List.of("Foto inesistente."), failed(h, 2, "cccamera delete " + b));
            assertEquals(List.of("Foto inesistente."), failed(h, 2, "cccamera hold " + b));
        }
    }

    @Test
    void schermiReportsScreensWithinTheRadius() {
        try (GameHarness h = new GameHarness()) {
            // Two side-by-side exposers join into one 2x1 screen, with its origin at the first
            // one.
            h.placeExposer(new BlockPos(0, 64, -3));
            h.placeExposer(new BlockPos(1, 64, -3));
            List<String> report = ok(h, "cccamera schermi");
            assertEquals(List.of("  2x1 rivolto a south, origine 0 64 -3 — spento",
                    "2 blocchi entro 8 compongono 1 schermi."), report);
            // The source stands at 0.5 64 0.5, more than 2 blocks from both pieces, so the smaller
            // radius finds none.
            assertEquals(List.of("Nessuno schermo entro 2 blocchi."), failed(h, 2, "cccamera schermi 2"));
        }
    }

    @Test
    void permissionAndArgumentBoundsStopTheCommand() throws Exception {
        try (GameHarness h = new GameHarness()) {
            // An empty archive is reported as output, not as a failure.
            assertEquals(List.of("Archivio vuoto."), ok(h, "cccamera list"));
            Config.PHOTO_RESOLUTION.set(16);
            String id = h.shoot(h.computerUnder(h.placeCamera(new BlockPos(0, 64, -2))));
            for (String command : List.of("cccamera delete " + id, "cccamera info")) {
                // At permission 0 these subcommands do not parse at all, and the photo survives.
                assertTrue(failed(h, 0, command).get(0).startsWith("Unknown or incomplete command"));
            }
            assertTrue(PhotoStore.get(h.server).has(id));
            for (String command : List.of("cccamera list 0", "cccamera list 51", "cccamera schermi 17")) {
                // A list count of 0 or 51 and a radius of 17 are out of bounds and rejected while
                // parsing.
                assertTrue(failed(h, 2, command).get(0).startsWith("Integer must not be"));
            }
        }
    }
}
