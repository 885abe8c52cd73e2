// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final UUID uuid;
    private Level level;
    /**
     * Eye position adds a fixed 1.62 to this, unlike Minecraft, where eye height depends on the
     * entity and its pose.
     */
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot;
    private float xRot;
    private boolean invisible;

    protected Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    /** getEyePosition(). */
    public Vec3 m_146892_() { return position.m_82549_(new Vec3(0, 1.62D, 0)); }

    /** getYRot(). */
    public float m_146908_() { return yRot; }

    /** getXRot(). */
    public float m_146909_() { return xRot; }

    /** isInvisible(). */
    public boolean m_20145_() { return invisible; }

    /** getUUID(). */
    public UUID m_20148_() { return uuid; }

    /** position(). */
    public Vec3 m_20182_() { return position; }

    /** blockPosition(). */
    public BlockPos m_20183_() { return BlockPos.m_274446_(position); }

    /** distanceToSqr(point). */
    public double m_20238_(Vec3 point) { return position.m_82557_(point); }

    /** isSpectator(). */
    public boolean m_5833_() { return false; }

    /** level(). */
    public Level m_9236_() { return level; }

    /** getLookAngle(): the unit vector of yaw and pitch. */
    public Vec3 m_20154_() {
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    // What the harness may set.

    public void setLevel(Level level) { this.level = level; }

    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }

    public void setRot(float yaw, float pitch) {
        yRot = yaw;
        xRot = pitch;
    }

    public void setInvisible(boolean invisible) { this.invisible = invisible; }
}
