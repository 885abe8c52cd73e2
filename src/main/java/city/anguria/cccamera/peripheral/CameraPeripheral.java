package city.anguria.cccamera.peripheral;

import city.anguria.cccamera.block.CameraBlockEntity;
import city.anguria.cccamera.capture.CameraSettings;
import city.anguria.cccamera.capture.CaptureManager;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IPeripheral;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;

/** Periferica esposta da un {@link CameraBlockEntity} (tipo {@code computer_camera}). */
public class CameraPeripheral extends PhotoPeripheral {

    private final CameraBlockEntity camera;

    public CameraPeripheral(CameraBlockEntity camera) {
        super(camera);
        this.camera = camera;
    }

    @Override
    public String getType() {
        return ModPeripherals.CAMERA_TYPE;
    }

    @Override
    public boolean equals(@Nullable IPeripheral other) {
        // Two wrappers of the same block entity instance are equal, so a computer sees them as one
        // peripheral.
        return other instanceof CameraPeripheral that && that.camera == this.camera;
    }

    // ---- Scatto, identificazione e diagnostica ----

    /** Scatta una foto e restituisce il suo fotoid. */
    @LuaFunction(mainThread = true)
    public final String makePhoto(IComputerAccess computer) throws LuaException {
        try {
            // Runs on the server thread (mainThread = true). Capture failures reach Lua as "code:
            // message".
            return camera.takePhoto(computer.getID());
        } catch (CaptureManager.CaptureException e) {
            throw new LuaException(e.code + ": " + e.getMessage());
        }
    }

    /** Alias: equivale a makePhoto(). */
    @LuaFunction(mainThread = true)
    public final String takePhoto(IComputerAccess computer) throws LuaException {
        // Gives the same result and raises the same errors as makePhoto.
        return makePhoto(computer);
    }

    /** Restituisce l'ultimo fotoid locale, oppure null. */
    @LuaFunction(mainThread = true)
    @Nullable
    public final String getLastLocalPhoto() {
        // An empty id means no photo has been taken yet, and Lua gets nil.
        String id = camera.lastPhotoId();
        return id.isEmpty() ? null : id;
    }

    /** Ritorna x, y, z della posizione GPS del blocco. */
    @LuaFunction(mainThread = true)
    public final Object[] getGps() {
        BlockPos pos = camera.m_58899_();
        return new Object[] {pos.m_123341_(), pos.m_123342_(), pos.m_123343_()};
    }

    /** Id della dimensione corrente, ad esempio "minecraft:overworld". */
    @LuaFunction(mainThread = true)
    public final String getDimension() {
        // Returns an empty string while the block entity has no level.
        return camera.m_58904_() == null ? "" : camera.m_58904_().m_46472_().m_135782_().toString();
    }

    /** Cooldown rimanente della camera. */
    @LuaFunction(mainThread = true)
    public final int getCooldown() {
        return camera.cooldown();
    }

    // ---- Impostazioni di inquadratura ----

    /** FOV configurato. */
    @LuaFunction(mainThread = true)
    public final double getFov() {
        return camera.settings().fov();
    }

    @LuaFunction(mainThread = true)
    public final void setFov(double fov) {
        // Every setter makes this same call after changing the settings. Getters never make it.
        camera.settings().setFov(fov);
        camera.m_6596_();
    }

    /** Scostamento orizzontale relativo alla direzione del blocco, in gradi. */
    @LuaFunction(mainThread = true)
    public final void setYaw(double degrees) {
        camera.settings().setYawOffset(degrees);
        camera.m_6596_();
    }

    @LuaFunction(mainThread = true)
    public final double getYaw() {
        return camera.settings().yawOffset();
    }

    /** Scostamento verticale relativo alla direzione del blocco, in gradi. */
    @LuaFunction(mainThread = true)
    public final void setPitch(double degrees) {
        camera.settings().setPitchOffset(degrees);
        camera.m_6596_();
    }

    @LuaFunction(mainThread = true)
    public final double getPitch() {
        return camera.settings().pitchOffset();
    }

    // ---- Etichetta leggibile ----

    /** Imposta un'etichetta leggibile (opzionale). */
    @LuaFunction(mainThread = true)
    public final void setLabel(Optional<String> label) {
        // An absent label is stored as the empty string, which getLabel reports as null.
        camera.settings().setLabel(label.orElse(""));
        camera.m_6596_();
    }

    /** Restituisce l'etichetta impostata, oppure null se vuota. */
    @LuaFunction(mainThread = true)
    @Nullable
    public final String getLabel() {
        String label = camera.settings().label();
        return label.isEmpty() ? null : label;
    }

    /** Ritorna inquadratura e direzione. */
    @LuaFunction(mainThread = true)
    public final Map<String, Object> getFraming() {
        CameraSettings settings = camera.settings();
        // A new map is built on each call, so every call gives Lua a new table.
        Map<String, Object> map = new HashMap<>();
        map.put("facing", camera.facing().m_122433_());
        map.put("yaw", settings.yawOffset());
        map.put("pitch", settings.pitchOffset());
        map.put("fov", settings.fov());
        // The absolute angles come from the current facing. If the facing changes, they change
        // even though the offsets stay the same.
        map.put("absoluteYaw", settings.yawFor(camera.facing()));
        map.put("absolutePitch", settings.pitchFor(camera.facing()));
        return map;
    }
}
