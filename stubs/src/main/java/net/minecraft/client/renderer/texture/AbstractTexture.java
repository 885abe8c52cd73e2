// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    @Override
    public void close() {
    }
}
