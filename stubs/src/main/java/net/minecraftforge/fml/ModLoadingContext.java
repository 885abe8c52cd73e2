// Stand-in for the host (Forge): written from the mod's callers, not Forge's code.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

/** The mod being constructed, and the configs it registers. */
public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    String activeModId = "minecraft";
    private final List<ModConfig> configs = new ArrayList<>();

    public static ModLoadingContext get() { return INSTANCE; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        registerConfig(type, spec, activeModId + "-" + type.extension() + ".toml");
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, fileName));
    }
}
