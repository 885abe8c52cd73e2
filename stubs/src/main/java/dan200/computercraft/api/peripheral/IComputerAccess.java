// Stand-in for the host (ComputerCraft): written from the mod's callers, not ComputerCraft's code.
package dan200.computercraft.api.peripheral;

public interface IComputerAccess {
    int getID();

    void queueEvent(String event, Object... arguments);
}
