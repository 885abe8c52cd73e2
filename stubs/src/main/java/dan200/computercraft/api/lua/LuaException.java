// Stand-in for the host (ComputerCraft): written from the mod's callers, not ComputerCraft's code.
package dan200.computercraft.api.lua;

public class LuaException extends Exception {
    public LuaException(String message) {
        super(message);
    }
}
