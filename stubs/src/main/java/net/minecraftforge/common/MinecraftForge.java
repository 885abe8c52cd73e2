// Stand-in for the host (Forge): written from the mod's callers, not Forge's code.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    /** The game's event bus (the FORGE bus). */
    public static final IEventBus EVENT_BUS = new EventBus();

    private MinecraftForge() {}
}
