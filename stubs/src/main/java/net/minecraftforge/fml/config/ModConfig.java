// Stand-in for the host (Forge): written from the mod's callers, not Forge's code.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;

        public String extension() { return name().toLowerCase(java.util.Locale.ROOT); }
    }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ForgeConfigSpec spec, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }
}
