// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    /** register(location, texture). */
    public void m_118495_(ResourceLocation location, AbstractTexture texture) {
        AbstractTexture old = textures.put(location, texture);
        if (old != null && old != texture) old.close();
    }

    /** release(location). */
    public void m_118513_(ResourceLocation location) {
        AbstractTexture old = textures.remove(location);
        if (old != null) old.close();
    }

    /** getTexture(location), or null when none is registered. */
    @Nullable
    public AbstractTexture getTexture(ResourceLocation location) { return textures.get(location); }
}
