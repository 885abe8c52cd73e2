// Stand-in for the host (Minecraft's blaze3d): written from the mod's callers, not the game's code.
package com.mojang.blaze3d.systems;

@FunctionalInterface
public interface RenderCall {
    void execute();
}
