// Stand-in for the host (Forge): written from the mod's callers, not Forge's code.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    @Nullable T value;

    RegistryObject(ResourceLocation id) {
        this.id = id;
    }

    /** The registered value; fails before its registry event. */
    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Registry Object not present: " + id);
        return value;
    }

    public ResourceLocation getId() { return id; }

    public boolean isPresent() { return value != null; }
}
