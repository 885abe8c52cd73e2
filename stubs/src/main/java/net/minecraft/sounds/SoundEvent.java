// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    public SoundEvent(ResourceLocation location) {
        this.location = location;
    }
}
