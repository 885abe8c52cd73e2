// Stand-in for the host (ComputerCraft): written from the mod's callers, not ComputerCraft's code.
package dan200.computercraft.shared.computer.core;

public enum ComputerFamily { NORMAL, ADVANCED, COMMAND }
