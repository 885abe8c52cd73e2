/*
 * Declares the mod's deferred registers under the "cccamera" namespace for blocks, items, block
 * entity types, creative tabs and ComputerCraft pocket upgrades, and queues every entry as a
 * supplier. Suppliers run only when Forge fires each registry's registration event. Because of
 * that, the entries that call get() on other RegistryObjects (block items, block entity types, the
 * tab) read them lazily rather than during class initialisation. register(bus) must be called on
 * the mod event bus for any of these entries to exist.
 */
package city.anguria.cccamera.registry;

import city.anguria.cccamera.block.CameraBlock;
import city.anguria.cccamera.block.CameraBlockEntity;
import city.anguria.cccamera.block.ExposerBlock;
import city.anguria.cccamera.block.ExposerBlockEntity;
import city.anguria.cccamera.pocket.PocketCameraUpgrade;

import dan200.computercraft.api.pocket.PocketUpgradeSerialiser;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Static holder only; the private constructor at the end keeps it from being instantiated.
 */
public final class ModRegistries {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "cccamera");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "cccamera");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(
            ForgeRegistries.BLOCK_ENTITY_TYPES, "cccamera");
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, "cccamera");
    public static final DeferredRegister<PocketUpgradeSerialiser<?>> POCKET_UPGRADES = DeferredRegister.create(
            PocketUpgradeSerialiser.registryId(), "cccamera");

    /**
     * Returns a new Properties on each call, so the exposer can chain an extra setting onto its
     * copy without changing the camera's properties.
     */
    private static BlockBehaviour.Properties machineProperties() {
        return BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283818_)
                .m_60913_(2.0F, 6.0F)
                .m_60918_(SoundType.f_56743_)
                .m_60999_();
    }

    public static final RegistryObject<Block> COMPUTER_CAMERA = BLOCKS.register(
            "computer_camera",
            () -> new CameraBlock(machineProperties()));

    /**
     * Same base properties as the camera, plus one extra builder call whose lambda gives the
     * constant 6 for every block state.
     */
    public static final RegistryObject<Block> PHOTOGRAPHIC_DIGITAL_EXPOSER = BLOCKS.register(
            "photographic_digital_exposer",
            () -> new ExposerBlock(machineProperties().m_60953_(state -> 6)));

    /**
     * Each block item reuses its block's id, and COMPUTER_CAMERA.get() runs only inside the
     * supplier, after the block has been registered.
     */
    public static final RegistryObject<Item> COMPUTER_CAMERA_ITEM = ITEMS.register(
            "computer_camera",
            () -> new BlockItem(COMPUTER_CAMERA.get(), new Item.Properties()));

    public static final RegistryObject<Item> PHOTOGRAPHIC_DIGITAL_EXPOSER_ITEM = ITEMS.register(
            "photographic_digital_exposer",
            () -> new BlockItem(PHOTOGRAPHIC_DIGITAL_EXPOSER.get(), new Item.Properties()));

    /**
     * A plain Item with no block and no behaviour defined in this file; it is only listed in the
     * creative tab below.
     */
    public static final RegistryObject<Item> ENDER_PHOTOGRAPHIC_CAMERA_ITEM = ITEMS.register(
            "ender_photographic_camera",
            () -> new Item(new Item.Properties()));

    /**
     * Ties this block entity type to the single camera block, so CameraBlockEntity instances are
     * created for that block only.
     */
    public static final RegistryObject<BlockEntityType<CameraBlockEntity>> CAMERA_BE = BLOCK_ENTITIES.register(
            "computer_camera",
            () -> BlockEntityType.Builder.m_155273_(CameraBlockEntity::new, COMPUTER_CAMERA.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<ExposerBlockEntity>> EXPOSER_BE = BLOCK_ENTITIES.register(
            "photographic_digital_exposer",
            () -> BlockEntityType.Builder.m_155273_(ExposerBlockEntity::new, PHOTOGRAPHIC_DIGITAL_EXPOSER.get()).m_58966_(null));

    /**
     * PocketUpgradeSerialiser.simple turns the PocketCameraUpgrade constructor reference into the
     * serialiser that ComputerCraft uses to create the upgrade.
     */
    public static final RegistryObject<PocketUpgradeSerialiser<PocketCameraUpgrade>> ENDER_PHOTOGRAPHIC_UPGRADE =
            POCKET_UPGRADES.register("ender_photographic", () -> PocketUpgradeSerialiser.simple(PocketCameraUpgrade::new));

    /**
     * The icon and contents lambdas call get() only when the tab is built or shown, by which point
     * the items are registered.
     */
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("main", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.cccamera"))
            .m_257737_(() -> new ItemStack(COMPUTER_CAMERA_ITEM.get()))
            .m_257501_((params, output) -> {
                output.m_246326_(COMPUTER_CAMERA_ITEM.get());
                output.m_246326_(PHOTOGRAPHIC_DIGITAL_EXPOSER_ITEM.get());
                output.m_246326_(ENDER_PHOTOGRAPHIC_CAMERA_ITEM.get());
            })
            .m_257652_());

    /**
     * Attaches each register to the bus; an entry in a register that is not added here would never
     * be registered, and calling get() on it would fail.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        TABS.register(bus);
        POCKET_UPGRADES.register(bus);
    }

    private ModRegistries() {
    }
}
