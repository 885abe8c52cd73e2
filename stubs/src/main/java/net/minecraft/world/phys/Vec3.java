// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.world.phys;

import net.minecraft.core.Vec3i;

/**
 * This stub does not override equals or hashCode, so equal coordinates are not equal vectors,
 * unlike Minecraft's Vec3.
 */
public class Vec3 {
    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    /** scale(factor). */
    public Vec3 m_82490_(double f) { return new Vec3(f_82479_ * f, f_82480_ * f, f_82481_ * f); }

    /** atCenterOf(pos). */
    public static Vec3 m_82512_(Vec3i p) { return new Vec3(p.m_123341_() + 0.5D, p.m_123342_() + 0.5D, p.m_123343_() + 0.5D); }

    /** atLowerCornerOf(pos). */
    public static Vec3 m_82528_(Vec3i p) { return new Vec3(p.m_123341_(), p.m_123342_(), p.m_123343_()); }

    /** add(other). */
    public Vec3 m_82549_(Vec3 o) { return new Vec3(f_82479_ + o.f_82479_, f_82480_ + o.f_82480_, f_82481_ + o.f_82481_); }

    /** distanceToSqr(other). */
    public double m_82557_(Vec3 o) {
        double dx = f_82479_ - o.f_82479_;
        double dy = f_82480_ - o.f_82480_;
        double dz = f_82481_ - o.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public String toString() { return "(" + f_82479_ + ", " + f_82480_ + ", " + f_82481_ + ")"; }
}
