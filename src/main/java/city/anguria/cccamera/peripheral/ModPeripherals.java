/*
 * Links the camera and exposer block entities to CC:Tweaked peripherals. register installs one
 * provider that looks up the block entity at the queried position and offers its peripheral.
 * peripheralOf does the same type dispatch directly, for callers that already hold a block entity.
 */
package city.anguria.cccamera.peripheral;

import city.anguria.cccamera.block.CameraBlockEntity;
import city.anguria.cccamera.block.ExposerBlockEntity;

import dan200.computercraft.api.ForgeComputerCraftAPI;
import dan200.computercraft.api.peripheral.IPeripheral;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.util.LazyOptional;

/** Esposizione delle periferiche dei due blocchi. */
public final class ModPeripherals {

    /**
     * Type names that the peripherals report to Lua through getType.
     */
    public static final String CAMERA_TYPE = "computer_camera";
    public static final String EXPOSER_TYPE = "photographic_digital_exposer";

    private ModPeripherals() {}

    /** Registra il provider di periferiche sull'API di CC:Tweaked. */
    public static void register() {
        ForgeComputerCraftAPI.registerPeripheralProvider((level, pos, side) -> {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof CameraBlockEntity camera) {
                // The LazyOptional supplier calls peripheral() only when it is resolved. The side
                // argument is ignored, so every face gives the same peripheral.
                return LazyOptional.of(camera::peripheral).cast();
            }
            if (be instanceof ExposerBlockEntity exposer) {
                return LazyOptional.of(exposer::peripheral).cast();
            }
            return LazyOptional.empty();
        });
    }

    /** Periferica di un block entity, se ne espone una. */
    @Nullable
    public static IPeripheral peripheralOf(BlockEntity be) {
        if (be instanceof CameraBlockEntity camera) {
            return camera.peripheral();
        }
        if (be instanceof ExposerBlockEntity exposer) {
            return exposer.peripheral();
        }
        return null;
    }
}
