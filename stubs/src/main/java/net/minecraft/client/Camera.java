// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot;
    private float xRot;

    /** setup(level, entity, detached, mirrored, partialTick): at the entity's eyes. */
    public void m_90575_(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        m_90572_(entity.m_146908_(), entity.m_146909_());
        Vec3 eye = entity.m_146892_();
        m_90584_(eye.f_82479_, eye.f_82480_, eye.f_82481_);
    }

    /** setPosition(x, y, z). */
    protected void m_90584_(double x, double y, double z) { position = new Vec3(x, y, z); }

    /** setRotation(yaw, pitch). */
    protected void m_90572_(float yaw, float pitch) {
        yRot = yaw;
        xRot = pitch;
    }
}
