// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.core;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final Vec3i normal;

    Direction(int x, int y, int z) {
        this.normal = new Vec3i(x, y, z);
    }

    /** getOpposite(). */
    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** getCounterClockWise() about the vertical axis. */
    public Direction m_122428_() {
        return switch (this) {
            case NORTH -> WEST;
            case WEST -> SOUTH;
            case SOUTH -> EAST;
            case EAST -> NORTH;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
        };
    }

    public int m_122429_() { return normal.m_123341_(); }

    public int m_122430_() { return normal.m_123342_(); }

    public int m_122431_() { return normal.m_123343_(); }

    /** getName(). */
    public String m_122433_() { return name().toLowerCase(java.util.Locale.ROOT); }

    /** getAxis(). */
    public Axis m_122434_() {
        return m_122429_() != 0 ? Axis.X : m_122430_() != 0 ? Axis.Y : Axis.Z;
    }

    /** toYRot(): SOUTH 0, WEST 90, NORTH 180, EAST 270. */
    public float m_122435_() {
        return switch (this) {
            case SOUTH -> 0F;
            case WEST -> 90F;
            case NORTH -> 180F;
            case EAST -> 270F;
            // DOWN and UP give 0 in this stub; the game's toYRot gives them 270.
            default -> 0F;
        };
    }

    /** getNormal(). */
    public Vec3i m_122436_() { return normal; }

    /** fromYRot(yaw): the horizontal direction a yaw looks along. */
    public static Direction m_122364_(double yaw) {
        int index = Mth.m_14107_(yaw / 90.0D + 0.5D) & 3;
        return new Direction[] {SOUTH, WEST, NORTH, EAST}[index];
    }

    /** getNearest(x, y, z): the direction closest to a vector. */
    public static Direction m_122372_(double x, double y, double z) {
        Direction best = NORTH;
        // From this start a zero vector yields DOWN, the first value; the game starts from
        // Float.MIN_VALUE and yields NORTH.
        double bestDot = -Double.MAX_VALUE;
        for (Direction d : values()) {
            double dot = x * d.m_122429_() + y * d.m_122430_() + z * d.m_122431_();
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    public static Direction nearest(Vec3 v) {
        return m_122372_(v.f_82479_, v.f_82480_, v.f_82481_);
    }

    public enum Axis {
        X, Y, Z;

        /** isVertical(). */
        public boolean m_122478_() { return this == Y; }

        /** isHorizontal(). */
        public boolean m_122479_() { return this != Y; }
    }
}
