// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/** Placing a block item at a hit position, by a player. */
public class BlockPlaceContext {
    private final Player player;
    private final ItemStack stack;
    private final BlockHitResult hit;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this.player = player;
        this.stack = stack;
        this.hit = hit;
    }

    /** getLevel(). */
    public Level m_43725_() { return player.m_9236_(); }

    /** getClickedPos(). */
    public BlockPos m_8083_() { return hit.m_82425_(); }

    /** getPlayer(). */
    public Player m_43723_() { return player; }

    /** getItemInHand(). */
    public ItemStack m_43722_() { return stack; }

    /** getHorizontalDirection(): where the player faces. */
    public Direction m_8125_() { return Direction.m_122364_(player.m_146908_()); }

    /** getNearestLookingDirection(): the direction closest to the player's look. */
    public Direction m_7820_() { return Direction.nearest(player.m_20154_()); }
}
