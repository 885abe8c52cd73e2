// Stand-in for the host (Forge): written from the mod's callers, not Forge's code.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** A class registers its static @SubscribeEvent methods, an object its instance ones. */
    void register(Object target);

    boolean post(Event event);
}
