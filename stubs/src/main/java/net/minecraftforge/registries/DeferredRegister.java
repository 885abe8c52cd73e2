// Stand-in for the host (Forge): written from the mod's callers, not Forge's code.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Entries whose suppliers run when their registry's RegisterEvent comes. */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final String modid;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(ResourceKey<? extends Registry<T>> key, String modid) {
        this.key = key;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryKey(), modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(key, modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(modid, name));
        // Unlike Forge, nothing here rejects a repeated name or a call after the RegisterEvent; a
        // repeated name fails only when ForgeRegistry.register meets it during addEntries.
        entries.put(object, supplier);
        return object;
    }

    public void register(IEventBus bus) {
        bus.register(this);
    }

    @SubscribeEvent
    @SuppressWarnings("unchecked")
    public void addEntries(RegisterEvent event) {
        if (!event.getRegistryKey().equals(key)) return;
        ForgeRegistry<T> registry = ForgeRegistry.of(key);
        for (Map.Entry<RegistryObject<? extends T>, Supplier<? extends T>> entry : entries.entrySet()) {
            T value = entry.getValue().get();
            registry.register(entry.getKey().getId(), value);
            ((RegistryObject<T>) entry.getKey()).value = value;
        }
    }
}
