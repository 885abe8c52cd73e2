package city.anguria.cccamera.peripheral;

import dan200.computercraft.api.peripheral.IComputerAccess;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Diffusione di eventi verso i computer che hanno agganciato una periferica del mod. */
public final class PeripheralEvents {

    /** Computer agganciati alle periferiche del mod. */
    private static final Set<IComputerAccess> ATTACHED =
            Collections.synchronizedSet(new LinkedHashSet<>());

    private PeripheralEvents() {}

    static void attach(IComputerAccess computer) {
        // This is a set, so attaching the same computer twice keeps one entry, and a single detach
        // removes it.
        ATTACHED.add(computer);
    }

    static void detach(IComputerAccess computer) {
        ATTACHED.remove(computer);
    }

    /** Emette un evento verso tutti i computer agganciati. */
    public static void broadcast(String event, Object... args) {
        // Iterating a synchronized set requires holding its lock. Events go out in the order the
        // computers were attached.
        synchronized (ATTACHED) {
            for (IComputerAccess computer : ATTACHED) {
                try {
                    computer.queueEvent(event, args);
                } catch (RuntimeException ignored) {
                    // un computer che rifiuta l'evento non blocca gli altri
                }
            }
        }
    }

    /** Quanti computer sono agganciati. */
    public static int attachedCount() {
        return ATTACHED.size();
    }
}
