// Stand-in for the host (ComputerCraft): written from the mod's callers, not ComputerCraft's code.
package dan200.computercraft.api;

import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.IPeripheralProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public final class ForgeComputerCraftAPI {
    private static final List<IPeripheralProvider> PROVIDERS = new CopyOnWriteArrayList<>();

    private ForgeComputerCraftAPI() {}

    public static void registerPeripheralProvider(IPeripheralProvider provider) {
        PROVIDERS.add(provider);
    }

    /** The first peripheral a registered provider offers for the block at pos, seen from side. */
    @Nullable
    public static IPeripheral getPeripheral(Level level, BlockPos pos, Direction side) {
        for (IPeripheralProvider provider : PROVIDERS) {
            IPeripheral peripheral = provider.getPeripheral(level, pos, side).resolve().orElse(null);
            if (peripheral != null) return peripheral;
        }
        return null;
    }

    public static List<IPeripheralProvider> providers() { return PROVIDERS; }
}
