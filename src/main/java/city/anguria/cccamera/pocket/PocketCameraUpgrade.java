package city.anguria.cccamera.pocket;

import city.anguria.cccamera.registry.ModRegistries;

import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.pocket.AbstractPocketUpgrade;
import dan200.computercraft.api.pocket.IPocketAccess;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Pocket Photographic Camera — l'upgrade della pocket.
 *
 * <p>Il peripheral e' {@link PocketCameraPeripheral}. La torcia (light)
 * mostra la modalita' della camera: nessuna luce = computer, colorata =
 * camera mode.
 */
public class PocketCameraUpgrade extends AbstractPocketUpgrade {

    public PocketCameraUpgrade(ResourceLocation id) {
        super(id, new ItemStack(ModRegistries.ENDER_PHOTOGRAPHIC_CAMERA_ITEM.get()));
    }

    @Override
    @Nullable
    public IPeripheral createPeripheral(IPocketAccess access) {
        return new PocketCameraPeripheral(access);
    }

    @Override
    public void update(IPocketAccess access, @Nullable IPeripheral peripheral) {
        // The peripheral may be null or of another type.
        if (!(peripheral instanceof PocketCameraPeripheral camera)) {
            return;
        }
        // La torcia segue la modalita' salvata nell'upgrade-NBT.
        PocketMode mode = camera.mode();
        // Runs on every update; applyLight skips unchanged colours.
        camera.applyLight(mode);
        // In camera-mode si rinnova il registro di chi tiene la pocket.
        if (mode.isCamera()) {
            ServerPlayer holder = camera.holder();
            if (holder != null) {
                // Renewing on every update keeps the entry well within the registry's 3000 ms
                // freshness window.
                PocketCameras.seen(holder, camera);
            }
        }
    }

    @Override
    public boolean onRightClick(Level level, IPocketAccess access, @Nullable IPeripheral peripheral) {
        if (!(peripheral instanceof PocketCameraPeripheral camera)) {
            return false;
        }
        ServerPlayer holder = camera.holder();
        if (holder == null) {
            // With no holding player the click is not handled.
            return false;
        }
        if (holder.m_36341_()) {
            // Shift+click destro: cambia modalita' senza aprire il viewfinder.
            camera.setMode(camera.mode().other());
            // Mode is read again after the switch; the holder is registered only if the pocket is
            // now in camera mode.
            if (camera.mode().isCamera()) {
                PocketCameras.seen(holder, camera);
            }
            return true;
        }
        // In computer-mode il click resta al pocket computer.
        if (!camera.mode().isCamera()) {
            return false;
        }
        // Registered before the viewfinder opens, so shots and mode switches can find the camera
        // at once.
        PocketCameras.seen(holder, camera);
        camera.openViewfinderForHolder();
        return true;
    }
}
