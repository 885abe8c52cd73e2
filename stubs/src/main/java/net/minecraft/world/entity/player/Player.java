// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private boolean sneaking;

    protected Player(Level level, GameProfile profile) {
        super(level, profile.getId());
        this.profile = profile;
    }

    /** getGameProfile(). */
    public GameProfile m_36316_() { return profile; }

    /** isSecondaryUseActive(): sneaking. */
    public boolean m_36341_() { return sneaking; }

    public void setShiftKeyDown(boolean sneaking) { this.sneaking = sneaking; }
}
