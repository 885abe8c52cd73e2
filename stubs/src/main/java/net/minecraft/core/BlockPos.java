// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    /** ZERO. */
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** relative(direction). */
    public BlockPos m_121945_(Direction d) { return m_5484_(d, 1); }

    /** relative(direction, distance). */
    public BlockPos m_5484_(Direction d, int n) {
        return new BlockPos(x + d.m_122429_() * n, y + d.m_122430_() * n, z + d.m_122431_() * n);
    }

    /** below(n). */
    public BlockPos m_6625_(int n) { return new BlockPos(x, y - n, z); }

    /** above(n). */
    public BlockPos m_6630_(int n) { return new BlockPos(x, y + n, z); }

    /** offset(dx, dy, dz). */
    public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }

    /** immutable(). */
    public BlockPos m_7949_() { return this; }

    /** betweenClosed(a, b): every position of the box, corners included. */
    public static Iterable<BlockPos> m_121990_(BlockPos a, BlockPos b) {
        List<BlockPos> all = new ArrayList<>();
        for (int px = Math.min(a.x, b.x); px <= Math.max(a.x, b.x); px++) {
            for (int py = Math.min(a.y, b.y); py <= Math.max(a.y, b.y); py++) {
                for (int pz = Math.min(a.z, b.z); pz <= Math.max(a.z, b.z); pz++) {
                    all.add(new BlockPos(px, py, pz));
                }
            }
        }
        return all;
    }

    /** containing(position). */
    public static BlockPos m_274446_(Vec3 v) {
        return new BlockPos((int) Math.floor(v.f_82479_), (int) Math.floor(v.f_82480_), (int) Math.floor(v.f_82481_));
    }
}
