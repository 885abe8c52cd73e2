// Stand-in for the host (Forge): written from the mod's callers, not Forge's code.
package net.minecraftforge.eventbus.api;

public class Event {
}
