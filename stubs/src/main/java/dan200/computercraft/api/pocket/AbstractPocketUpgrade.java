// Stand-in for the host (ComputerCraft): written from the mod's callers, not ComputerCraft's code.
package dan200.computercraft.api.pocket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Lacks ComputerCraft's explicit-adjective constructor, and the derived key keeps path slashes
 * that ComputerCraft turns into dots.
 */
public abstract class AbstractPocketUpgrade implements IPocketUpgrade {
    private final ResourceLocation id;
    private final String adjective;
    private final ItemStack stack;

    protected AbstractPocketUpgrade(ResourceLocation id, ItemStack stack) {
        this.id = id;
        this.adjective = "upgrade." + id.m_135827_() + "." + id.m_135815_() + ".adjective";
        this.stack = stack;
    }

    @Override
    public final ResourceLocation getUpgradeID() { return id; }

    @Override
    public final String getUnlocalisedAdjective() { return adjective; }

    @Override
    public final ItemStack getCraftingItem() { return stack; }
}
