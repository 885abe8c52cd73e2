// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    public final String name;
    public final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    /** text(texture). */
    public static RenderType m_110497_(ResourceLocation texture) { return new RenderType("text", texture); }
}
