// Stand-in for the host (ComputerCraft): written from the mod's callers, not ComputerCraft's code.
package dan200.computercraft.shared.computer.core;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ComputerRegistry {
    private final List<ServerComputer> computers = new CopyOnWriteArrayList<>();

    public Collection<ServerComputer> getComputers() { return computers; }

    void add(ServerComputer computer) { computers.add(computer); }

    void remove(ServerComputer computer) { computers.remove(computer); }
}
