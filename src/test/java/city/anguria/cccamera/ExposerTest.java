/*
 * Checks how exposer blocks placed next to each other join into rectangular screens. Each piece
 * knows its screen's width and height and its own column and row. A computer on any piece can
 * show, clear or query the screen's photo, and the client copy learns the photo and draws its
 * texture. Using a piece shows an overlay that describes it. Breaking a piece splits the screen,
 * and the configured size limits cut rows of pieces into several screens.
 */
package city.anguria.cccamera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import city.anguria.cccamera.block.ExposerBlockEntity;
import city.anguria.cccamera.photo.PhotoId;
import city.anguria.cccamera.photo.ShortCodeRegistry;

import dan200.computercraft.api.lua.LuaException;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class ExposerTest {

    /** Width, height, column and row of the piece at pos. */
    private static List<Integer> shape(Level level, BlockPos pos) {
        // The list is width, height, column, row, so a list can be compared in one assertion.
        ExposerBlockEntity be = (ExposerBlockEntity) level.m_7702_(pos);
        return List.of(be.width(), be.height(), be.xIndex(), be.yIndex());
    }

    private static String displayed(Level level, BlockPos pos) {
        // Returns "" when no exposer is there, for example before the client copy has the block,
        // so equals checks never hit null.
        return level.m_7702_(pos) instanceof ExposerBlockEntity be ? be.displayedPhoto() : "";
    }

    private static String overlay(GameHarness h, BlockPos pos) {
        // One step after using the block gives the overlay time to reach the client.
        h.player.useBlock(pos);
        h.step();
        return h.client.f_91065_.overlayMessage().getString();
    }

    @Test
    void piecesFormScreensThatShowPhotosOnTheClient() throws Exception {
        try (GameHarness h = new GameHarness()) {
            BlockPos camera = h.placeCamera(new BlockPos(0, 64, -2));
            String id = h.shoot(h.computerUnder(camera));
            // facing south, toward the player: columns grow eastward
            BlockPos origin = h.placeExposer(new BlockPos(0, 64, -4));
            BlockPos right = h.placeExposer(origin.m_7918_(1, 0, 0));
            // The right piece is column 1 of a 2x1 screen.
            assertEquals(List.of(2, 1, 1, 0), shape(h.level, right));
            BlockPos top = h.placeExposer(origin.m_6630_(1));
            BlockPos topRight = h.placeExposer(right.m_6630_(1));
            // Adding the top row turns the two pieces into one 2x2 screen.
            assertEquals(List.of(2, 2, 0, 0), shape(h.level, origin));
            assertEquals(List.of(2, 2, 1, 1), shape(h.level, topRight));

            // The computers sit on different pieces of the same screen: a photo shown through
            // corner is read through screen.
            GameHarness.Computer screen = h.computerUnder(origin);
            GameHarness.Computer corner = h.computerUnder(topRight);
            assertEquals(List.of(2, 2), List.of(corner.callAll("getSize")));
            assertEquals(List.of(1, 1), List.of(corner.callAll("getIndex")));
            assertEquals("south", corner.call("getFacing"));
            assertEquals(true, corner.call("show", id));
            assertEquals(id, screen.call("getDisplayed"));
            screen.call("clear");
            assertNull(screen.call("getDisplayed"));
            // display accepts a lower-case id.
            assertEquals(true, screen.call("display", id.toLowerCase(Locale.ROOT)));
            assertEquals(id, screen.call("getDisplayed"));
            screen.call("clear");
            // An unknown short code gives nil and shows nothing.
            assertNull(screen.call("showShortCode", "nope"));
            assertEquals(id, screen.call("showShortCode", ShortCodeRegistry.get().issue(id, "Tester")));
            // Showing a photo that is not in the archive throws an error naming it in short form,
            // and the screen keeps its photo.
            LuaException missing = assertThrows(LuaException.class, () -> screen.call("show", PhotoId.next(id)));
            assertEquals("foto non in archivio: " + PhotoId.shortForm(PhotoId.next(id)), missing.getMessage());
            assertEquals(id, screen.call("getDisplayed"));

            // the client's copy learns the photo, and its renderer draws it once fetched
            h.runUntil(() -> displayed(h.client.f_91073_, origin).equals(id));
            // The client's renderer has drawn the photo's texture, keyed by the lower-case id.
            h.runUntil(() -> h.client.lastFrameBuffers.stream()
                    .anyMatch(type -> type.texture.equals(CCCamera.id("photo/" + id.toLowerCase(Locale.ROOT)))));
            assertEquals("Screen 2x2, column 1, row 1, facing south: showing " + PhotoId.shortForm(id),
                    overlay(h, topRight));

            // breaking a piece splits the screen; each new origin keeps the photo its cells showed
            h.player.breakBlock(right);
            assertEquals(List.of(1, 2, 0, 1), shape(h.level, top));
            assertEquals(List.of(1, 1, 0, 0), shape(h.level, topRight));
            assertEquals(id, displayed(h.level, origin));
            assertEquals(id, displayed(h.level, topRight));
            // clear through the origin turns off the whole 1x2 screen, so its top piece reports
            // off.
            screen.call("clear");
            assertEquals("Screen 1x2, column 0, row 1, facing south: off", overlay(h, top));
        }
    }

    @Test
    void screensAreRectanglesFromTheBottomLeftWithinTheSizeLimits() {
        try (GameHarness h = new GameHarness()) {
            // a column of two, then a row of three from its foot: a 3x1 below a 1x1
            BlockPos a = new BlockPos(0, 64, -4);
            // A column of two pieces forms a 1x2 screen.
            h.placeExposer(a);
            h.placeExposer(a.m_6630_(1));
            assertEquals(List.of(1, 2, 0, 1), shape(h.level, a.m_6630_(1)));
            // The row grows from the column's foot: the bottom row becomes a 3x1, and the top
            // piece is left as its own 1x1.
            h.placeExposer(a.m_7918_(1, 0, 0));
            h.placeExposer(a.m_7918_(2, 0, 0));
            assertEquals(List.of(3, 1, 0, 0), shape(h.level, a));
            assertEquals(List.of(3, 1, 2, 0), shape(h.level, a.m_7918_(2, 0, 0)));
            assertEquals(List.of(1, 1, 0, 0), shape(h.level, a.m_6630_(1)));

            // 3x2 pieces under a 2x1 limit: each row is a 2x1 and a 1x1
            Config.MAX_SCREEN_WIDTH.set(2);
            Config.MAX_SCREEN_HEIGHT.set(1);
            BlockPos b = new BlockPos(0, 64, -8);
            for (int y = 0; y < 2; y++) {
                for (int x = 0; x < 3; x++) h.placeExposer(b.m_7918_(x, y, 0));
            }
            for (int y = 0; y < 2; y++) {
                assertEquals(List.of(2, 1, 0, 0), shape(h.level, b.m_6630_(y)));
                assertEquals(List.of(2, 1, 1, 0), shape(h.level, b.m_7918_(1, y, 0)));
                assertEquals(List.of(1, 1, 0, 0), shape(h.level, b.m_7918_(2, y, 0)));
            }
        }
    }
}
