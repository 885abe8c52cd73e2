// Stand-in for the host (Forge): written from the mod's callers, not Forge's code.
package net.minecraftforge.registries;

import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    @Nullable
    V getValue(ResourceLocation key);

    boolean containsKey(ResourceLocation key);

    Set<ResourceLocation> getKeys();
}
