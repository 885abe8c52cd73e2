package city.anguria.cccamera.pocket;

import city.anguria.cccamera.capture.PocketCameraHook;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

/**
 * Registro delle pocket-camera in camera-mode tenute in mano dai player.
 * Ogni voce viene rinnovata da {@link PocketCameraUpgrade#update} e
 * {@link PocketCameraUpgrade#onRightClick} e scade dopo
 * {@link #FRESH_MILLIS} ms senza rinnovo.
 */
public final class PocketCameras implements PocketCameraHook {

    private static final long FRESH_MILLIS = 3000L;

    /**
     * One entry per player UUID; a later seen() replaces the earlier camera.
     */
    private static final Map<UUID, Seen> HOLDERS = new HashMap<>();

    private record Seen(PocketCameraPeripheral camera, long at) {
    }

    private PocketCameras() {
    }

    public static void install() {
        PocketCameraHook.Holder.install(new PocketCameras());
    }

    /** Registra (o rinnova) la camera tenuta dal player. */
    static void seen(ServerPlayer player, PocketCameraPeripheral camera) {
        HOLDERS.put(player.m_20148_(), new Seen(camera, System.currentTimeMillis()));
    }

    /** Svuota il registro. */
    public static void clear() {
        HOLDERS.clear();
    }

    /** Dimentica la camera del player. */
    public static void forget(ServerPlayer player) {
        HOLDERS.remove(player.m_20148_());
    }

    @Nullable
    private static PocketCameraPeripheral fresh(ServerPlayer player) {
        Seen seen = HOLDERS.get(player.m_20148_());
        if (seen == null) {
            return null;
        }
        // Stale entries are dropped only when looked up. An entry seen at t is still fresh at
        // t+3000 and gone at t+3001.
        if (System.currentTimeMillis() - seen.at() > FRESH_MILLIS) {
            HOLDERS.remove(player.m_20148_());
            return null;
        }
        return seen.camera();
    }

    @Override
    public boolean holdsCameraMode(ServerPlayer player) {
        return fresh(player) != null;
    }

    @Override
    public boolean shoot(ServerPlayer player) {
        // No fresh camera means the shot is not handled and false is returned.
        PocketCameraPeripheral camera = fresh(player);
        if (camera == null) {
            return false;
        }
        camera.shootManually(player);
        return true;
    }

    /** Cambia la modalita' della pocket-camera registrata per il player. */
    @Override
    public boolean switchMode(ServerPlayer player) {
        PocketCameraPeripheral camera = fresh(player);
        if (camera == null) {
            return false;
        }
        // The entry is left in place; in computer mode update no longer renews it, so it expires
        // after FRESH_MILLIS.
        camera.setMode(camera.mode().other());
        return true;
    }
}
