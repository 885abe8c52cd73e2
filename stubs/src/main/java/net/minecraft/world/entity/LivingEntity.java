// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level, UUID uuid) {
        super(level, uuid);
    }
}
