// Stand-in for the host (Forge): written from the mod's callers, not Forge's code.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Only blocks, items and block entity types are here; Forge's class holds many more registries.
 */
public final class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = ForgeRegistry.of(Keys.BLOCKS);
    public static final IForgeRegistry<Item> ITEMS = ForgeRegistry.of(Keys.ITEMS);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = ForgeRegistry.of(Keys.BLOCK_ENTITY_TYPES);

    private ForgeRegistries() {}

    public static final class Keys {
        public static final ResourceKey<Registry<Block>> BLOCKS = ResourceKey.m_135788_(new ResourceLocation("block"));
        public static final ResourceKey<Registry<Item>> ITEMS = ResourceKey.m_135788_(new ResourceLocation("item"));
        public static final ResourceKey<Registry<BlockEntityType<?>>> BLOCK_ENTITY_TYPES =
                ResourceKey.m_135788_(new ResourceLocation("block_entity_type"));

        private Keys() {}
    }
}
