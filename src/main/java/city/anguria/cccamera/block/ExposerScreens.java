/*
 * Regroups exposer pieces into screens after a change. rebuildAround takes the changed position
 * and its six neighbors as seeds; collect flood-fills from each seed over pieces with the seed's
 * facing; and assign splits each component into rectangles capped by the maximum width and height
 * in Config. Each piece's shape and indices are written through setScreen, and the old photo is
 * carried onto the new origins. Seeds already inside a recomputed component are skipped, so each
 * component is rebuilt once per call.
 */
package city.anguria.cccamera.block;

import city.anguria.cccamera.Config;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

/**
 * Ricostruzione degli schermi del gruppo d'uscita: i pezzi con lo stesso
 * orientamento si uniscono per adiacenza (su, giu' e lungo l'asse x della
 * facciata) e ogni componente viene divisa in rettangoli, scelti partendo dal
 * basso a sinistra, ognuno dei quali diventa uno schermo; forma e indici
 * (xIndex, yIndex) si salvano su ogni suo pezzo.
 */
public final class ExposerScreens {

    /** Riparo contro gruppi abusivamente enormi. */
    private static final int MAX_GROUP = 4096;

    private ExposerScreens() {}

    public static void rebuildAround(Level level, BlockPos changed) {
        if (level.f_46443_) return;
        // The changed position plus its six neighbors: seven seeds.
        List<BlockPos> seeds = new ArrayList<>(7);
        seeds.add(changed);
        for (Direction direction : Direction.values()) {
            seeds.add(changed.m_121945_(direction));
        }
        Set<BlockPos> recomputed = new HashSet<>();
        for (BlockPos seed : seeds) {
            // A seed that belongs to a component already rebuilt in this call is not collected
            // again.
            if (recomputed.contains(seed)) continue;
            if (!(level.m_7702_(seed) instanceof ExposerBlockEntity be)) continue;
            Direction facing = be.facing();
            List<BlockPos> surfaces = collect(level, seed, facing);
            recomputed.addAll(surfaces);
            assign(level, surfaces, facing);
        }
    }

    private static List<BlockPos> collect(Level level, BlockPos seed, Direction facing) {
        Direction xAxis = facing.m_122428_();
        List<BlockPos> result = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        queue.add(seed.m_7949_());
        seen.add(seed.m_7949_());
        // Stops once MAX_GROUP pieces are found; the pieces still queued beyond that are left out
        // of this rebuild.
        while (!queue.isEmpty() && result.size() < MAX_GROUP) {
            BlockPos pos = queue.poll();
            // Positions that fail the check are still marked seen, so each position is tested at
            // most once.
            if (!isExposer(level, pos, facing)) continue;
            result.add(pos);
            // Joins in both directions along xAxis and up and down, so pieces that differ in depth
            // from the face never join.
            for (Direction d : new Direction[]{xAxis, xAxis.m_122424_(), Direction.UP, Direction.DOWN}) {
                BlockPos next = pos.m_121945_(d).m_7949_();
                if (seen.add(next)) queue.add(next);
            }
        }
        return result;
    }

    private static boolean isExposer(Level level, BlockPos pos, Direction facing) {
        return level.m_7702_(pos) instanceof ExposerBlockEntity be && be.facing() == facing;
    }

    /** Divide la componente in rettangoli e assegna a ogni pezzo forma e indici. */
    private static void assign(Level level, List<BlockPos> surfaces, Direction facing) {
        if (surfaces.isEmpty()) return;
        Direction xAxis = facing.m_122428_();
        int maxWidth = Config.MAX_SCREEN_WIDTH.get();
        int maxHeight = Config.MAX_SCREEN_HEIGHT.get();
        // The minima shift every cell to local coordinates starting at 0,0.
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        for (BlockPos pos : surfaces) {
            minX = Math.min(minX, project(pos, xAxis));
            minY = Math.min(minY, pos.m_123342_());
        }
        Map<Long, BlockPos> cells = new HashMap<>();
        // The photos are read before any setScreen call, because setScreen clears the photo on
        // pieces that stop being origins.
        Map<Long, String> previousPhotos = new HashMap<>();
        for (BlockPos pos : surfaces) {
            long key = key(project(pos, xAxis) - minX, pos.m_123342_() - minY);
            cells.put(key, pos);
            previousPhotos.put(key, photoAt(level, pos));
        }
        Set<Long> used = new HashSet<>();
        List<Long> ordered = new ArrayList<>(cells.keySet());
        // Sorts by row, then by position along the row, so rectangles start from the lowest row
        // and go left to right.
        ordered.sort((a, b) -> {
            int byY = Integer.compare(y(a), y(b));
            return byY != 0 ? byY : Integer.compare(x(a), x(b));
        });
        for (long start : ordered) {
            if (used.contains(start)) continue;
            int x = x(start);
            int y = y(start);
            int width;
            // Grows along the row until a cell is missing or used, or the width reaches maxWidth.
            for (width = 0; width < maxWidth; width++) {
                long candidate = key(x + width, y);
                if (!cells.containsKey(candidate) || used.contains(candidate)) break;
            }
            int height;
            // Adds rows while every cell across the width is present and unused; e.g. cells (0,0),
            // (1,0) and (0,1) give a 2 by 1 screen from (0,0), because (1,1) is missing, and then
            // a 1 by 1 screen at (0,1).
            for (height = 0; height < maxHeight; height++) {
                boolean complete = true;
                for (int dx = 0; dx < width; dx++) {
                    long candidate = key(x + dx, y + height);
                    if (!cells.containsKey(candidate) || used.contains(candidate)) {
                        complete = false;
                        break;
                    }
                }
                if (!complete) break;
            }
            for (int dy = 0; dy < height; dy++) {
                for (int dx = 0; dx < width; dx++) {
                    long cell = key(x + dx, y + dy);
                    used.add(cell);
                    BlockPos pos = cells.get(cell);
                    if (level.m_7702_(pos) instanceof ExposerBlockEntity be) {
                        be.setScreen(width, height, dx, dy);
                    }
                }
            }
            BlockPos originPos = cells.get(start);
            if (level.m_7702_(originPos) instanceof ExposerBlockEntity origin) {
                // The origin takes the photo its own cell showed before, so after a split each new
                // screen whose origin came from the old group shows that photo. An empty previous
                // id leaves the origin's current photo as it is.
                String previous = previousPhotos.getOrDefault(start, "");
                if (!previous.isEmpty()) origin.setDisplayedPhoto(previous);
            }
        }
    }

    private static String photoAt(Level level, BlockPos pos) {
        if (!(level.m_7702_(pos) instanceof ExposerBlockEntity be)) return "";
        ExposerBlockEntity origin = be.origin();
        // Every piece reports the photo of its old group's origin, or "" when that origin cannot
        // be found.
        return origin == null ? "" : origin.displayedPhoto();
    }

    private static int project(BlockPos pos, Direction xAxis) {
        // Position along xAxis, from x and z weighted by the components of xAxis; pieces on one
        // face differ only in this value and in y.
        return pos.m_123341_() * xAxis.m_122429_() + pos.m_123343_() * xAxis.m_122431_();
    }

    private static long key(int x, int y) {
        // Packs x into the high 32 bits and y into the low 32, masked so that a negative y cannot
        // overwrite x; e.g. key(2, 1) is 2 << 32 | 1. x() shifts the value back and y() truncates
        // it.
        return ((long) x << 32) | (y & 0xFFFFFFFFL);
    }

    private static int x(long key) {
        return (int) (key >> 32);
    }

    private static int y(long key) {
        return (int) key;
    }
}
