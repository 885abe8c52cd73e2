// Stand-in for the host (Forge): written from the mod's callers, not Forge's code.
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
