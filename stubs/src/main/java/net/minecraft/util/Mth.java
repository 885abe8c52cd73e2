// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /** clamp(value, min, max). */
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    /** ceil(value). */
    public static int m_14167_(float v) { return (int) Math.ceil(v); }

    /** floor(value). */
    public static int m_14107_(double v) { return (int) Math.floor(v); }

    /** wrapDegrees(value): into [-180, 180). */
    public static double m_14175_(double v) {
        double d = v % 360.0D;
        if (d >= 180.0D) d -= 360.0D;
        if (d < -180.0D) d += 360.0D;
        return d;
    }
}
