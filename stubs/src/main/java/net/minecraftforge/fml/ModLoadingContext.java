// Stand-in for the host (Forge): written from the mod's callers, not Forge's code.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    public static ModLoadingContext get() { return INSTANCE; }

    /** The stand-in reads and writes no config file: a spec's values keep their defaults until set. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
    }
}
