// Stand-in for the host (ComputerCraft): written from the mod's callers, not ComputerCraft's code.
package dan200.computercraft.api.peripheral;

import javax.annotation.Nullable;

public interface IPeripheral {
    String getType();

    boolean equals(@Nullable IPeripheral other);

    default void attach(IComputerAccess computer) {
    }

    default void detach(IComputerAccess computer) {
    }

    @Nullable
    default Object getTarget() { return null; }
}
