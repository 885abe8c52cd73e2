// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.world.level.block;

public class SoundType {
    /** METAL. */
    public static final SoundType f_56743_ = new SoundType();
}
