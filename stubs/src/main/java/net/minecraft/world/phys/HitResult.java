// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }
}
