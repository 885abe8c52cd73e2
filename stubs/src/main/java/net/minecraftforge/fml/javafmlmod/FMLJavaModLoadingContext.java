// Stand-in for the host (Forge): written from the mod's callers, not Forge's code.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public final class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;

    private final IEventBus modBus;

    public FMLJavaModLoadingContext(IEventBus modBus) {
        this.modBus = modBus;
    }

    public static FMLJavaModLoadingContext get() { return current; }

    public static void set(FMLJavaModLoadingContext context) { current = context; }

    public IEventBus getModEventBus() { return modBus; }
}
