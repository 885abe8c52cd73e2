// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    /** asItem(). */
    Item m_5456_();
}
