// Stand-in for the host (Forge): written from the mod's callers, not Forge's code.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }
}
