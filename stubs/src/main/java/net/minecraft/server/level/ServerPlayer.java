// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    /** server. */
    public final MinecraftServer f_8924_;
    /** The client playing as this player, if any; packets to a player without one are dropped. */
    @Nullable public Minecraft client;
    private boolean spectator;
    @Nullable private ItemStack mainHand;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    /** serverLevel(). */
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    @Override
    public boolean m_5833_() { return spectator; }

    /** getMainHandItem(). */
    @Nullable
    public ItemStack m_21205_() { return mainHand; }

    // A player's actions, as the game does them.

    public void setSpectator(boolean spectator) { this.spectator = spectator; }

    public void setItemInHand(@Nullable ItemStack stack) { mainHand = stack; }

    public InteractionResult placeBlock(ItemStack stack, BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
        return ((BlockItem) stack.m_41720_()).m_40576_(new BlockPlaceContext(this, InteractionHand.MAIN_HAND, stack, hit));
    }

    /**
     * The block's use is called directly, unlike Minecraft, which skips it for a sneaking player
     * holding an item and then falls back to the held item's use on the block.
     */
    public InteractionResult useBlock(BlockPos pos) {
        BlockState state = m_9236_().m_8055_(pos);
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
        return state.m_60734_().m_6227_(state, m_9236_(), pos, this, InteractionHand.MAIN_HAND, hit);
    }

    /**
     * Breaking only clears the block, unlike Minecraft, which also runs the block's break hooks
     * and drops its items.
     */
    public void breakBlock(BlockPos pos) { m_9236_().m_7471_(pos, false); }

    public InteractionResult useItem() {
        return mainHand == null ? InteractionResult.PASS
                : mainHand.m_41720_().m_7203_(m_9236_(), this, InteractionHand.MAIN_HAND);
    }
}
