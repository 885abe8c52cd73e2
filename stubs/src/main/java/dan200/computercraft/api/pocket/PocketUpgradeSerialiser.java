// Stand-in for the host (ComputerCraft): written from the mod's callers, not ComputerCraft's code.
package dan200.computercraft.api.pocket;

import com.google.gson.JsonObject;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Makes pocket upgrades from their data files. */
public interface PocketUpgradeSerialiser<T extends IPocketUpgrade> {
    ResourceKey<Registry<PocketUpgradeSerialiser<?>>> REGISTRY_ID =
            ResourceKey.m_135788_(new ResourceLocation("computercraft", "pocket_upgrade_serialiser"));

    T fromJson(ResourceLocation id, JsonObject object);

    static ResourceKey<Registry<PocketUpgradeSerialiser<?>>> registryId() { return REGISTRY_ID; }

    static <T extends IPocketUpgrade> PocketUpgradeSerialiser<T> simple(Function<ResourceLocation, T> factory) {
        return (id, object) -> factory.apply(id);
    }
}
