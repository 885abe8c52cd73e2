// Stand-in for the host (Forge): written from the mod's callers, not Forge's code.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Every registry, vanilla or modded, by its key. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private static final Map<ResourceKey<?>, ForgeRegistry<?>> ALL = new HashMap<>();

    private final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();

    private ForgeRegistry(ResourceKey<Registry<V>> key) {
        this.key = key;
    }

    @SuppressWarnings("unchecked")
    public static <V> ForgeRegistry<V> of(ResourceKey<? extends Registry<V>> key) {
        return (ForgeRegistry<V>) ALL.computeIfAbsent(key, k -> new ForgeRegistry<>((ResourceKey<Registry<V>>) key));
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() { return key; }

    /**
     * An unknown id gives null here even for a registry with a default entry, where Forge's
     * getValue returns that default.
     */
    @Override
    @Nullable
    public V getValue(ResourceLocation id) { return entries.get(id); }

    @Override
    public boolean containsKey(ResourceLocation id) { return entries.containsKey(id); }

    @Override
    public Set<ResourceLocation> getKeys() { return entries.keySet(); }

    void register(ResourceLocation id, V value) {
        if (entries.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration " + id);
    }
}
