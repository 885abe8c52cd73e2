// Stand-in for the host (ComputerCraft): written from the mod's callers, not ComputerCraft's code.
package dan200.computercraft.api.pocket;

import dan200.computercraft.api.peripheral.IPeripheral;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Declares the UpgradeBase methods itself instead of extending it, and lacks isItemSuitable.
 */
public interface IPocketUpgrade {
    ResourceLocation getUpgradeID();

    String getUnlocalisedAdjective();

    ItemStack getCraftingItem();

    @Nullable
    IPeripheral createPeripheral(IPocketAccess access);

    default void update(IPocketAccess access, @Nullable IPeripheral peripheral) {
    }

    default boolean onRightClick(Level level, IPocketAccess access, @Nullable IPeripheral peripheral) {
        return false;
    }
}
