// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /** use(...). */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** onPlace(...). */
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
    }

    /** onRemove(...): a block entity goes with its block. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        if (state.m_155947_() && !state.m_60713_(newState.m_60734_())) {
            level.m_46747_(pos);
        }
    }

    /** getRenderShape(state). */
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    /** tick(...): a scheduled tick. */
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    /**
     * Only stores the values; no code in this stub reads them, where Minecraft uses them for
     * hardness, sound, map colour and light.
     */
    public static class Properties {
        public MapColor mapColor;
        public float destroyTime;
        public float explosionResistance;
        public SoundType soundType;
        public boolean requiresCorrectToolForDrops;
        public ToIntFunction<BlockState> lightEmission = state -> 0;

        /** of(). */
        public static Properties m_284310_() { return new Properties(); }

        public Properties m_284180_(MapColor colour) {
            mapColor = colour;
            return this;
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = explosionResistance;
            return this;
        }

        public Properties m_60918_(SoundType sound) {
            soundType = sound;
            return this;
        }

        public Properties m_60999_() {
            requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties m_60953_(ToIntFunction<BlockState> light) {
            lightEmission = light;
            return this;
        }
    }
}
