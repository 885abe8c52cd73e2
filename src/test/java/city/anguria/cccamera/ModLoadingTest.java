/*
 * Loads the mod through its main class and checks that each registration lands where the game
 * looks it up. It covers both blocks and their block entities under shared ids, three items, a
 * creative tab with three entries and the pocket upgrade serialiser. It also covers a network
 * channel named after the mod's main id and a single ComputerCraft provider.
 */
package city.anguria.cccamera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import city.anguria.cccamera.net.ModNetwork;
import city.anguria.cccamera.registry.ModRegistries;

import dan200.computercraft.api.ForgeComputerCraftAPI;
import dan200.computercraft.api.pocket.PocketUpgradeSerialiser;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

import org.junit.jupiter.api.Test;

class ModLoadingTest {

    @Test
    void loadingThroughCCCameraRegistersEverything() {
        ModLoader.load(CCCamera.class);
        ResourceLocation camera = CCCamera.id("computer_camera");
        ResourceLocation exposer = CCCamera.id("photographic_digital_exposer");
        // assertSame proves the registry holds the very object ModRegistries hands out, not merely
        // an equal one.
        assertSame(ModRegistries.COMPUTER_CAMERA.get(), ForgeRegistries.BLOCKS.getValue(camera));
        assertSame(ModRegistries.PHOTOGRAPHIC_DIGITAL_EXPOSER.get(), ForgeRegistries.BLOCKS.getValue(exposer));
        assertTrue(ForgeRegistries.ITEMS.getKeys().containsAll(List.of(camera, exposer, CCCamera.id("ender_photographic_camera"))));
        assertSame(ModRegistries.CAMERA_BE.get(), ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(camera));
        assertSame(ModRegistries.EXPOSER_BE.get(), ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(exposer));
        assertEquals(3, ForgeRegistry.of(Registries.f_279569_).getValue(CCCamera.id("main")).displayItems().size());
        assertSame(ModRegistries.ENDER_PHOTOGRAPHIC_UPGRADE.get(),
                ForgeRegistry.of(PocketUpgradeSerialiser.registryId()).getValue(CCCamera.id("ender_photographic")));
        assertEquals(CCCamera.id("main"), ModNetwork.CHANNEL.getName());
        // Exactly one provider is expected, so a second registration during loading would fail
        // this check.
        assertEquals(1, ForgeComputerCraftAPI.providers().size());
    }
}
