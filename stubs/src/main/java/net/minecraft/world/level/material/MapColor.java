// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.world.level.material;

public final class MapColor {
    /** COLOR_GRAY. */
    public static final MapColor f_283818_ = new MapColor(0x4C4C4C);

    public final int col;

    private MapColor(int col) {
        this.col = col;
    }
}
