// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    public Item(Properties properties) {
    }

    @Override
    public Item m_5456_() { return this; }

    /** inventoryTick(...): each tick while a player carries it. */
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    }

    /** use(...): the player uses it in the air. */
    public InteractionResult m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public static class Properties {
    }
}
