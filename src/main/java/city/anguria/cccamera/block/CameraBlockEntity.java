/*
 * Holds a camera's saved settings, the id of its last photo and a tick cooldown, and starts
 * captures through CaptureManager. serverTick counts the cooldown down, takePhoto refuses while it
 * is above zero and restarts it from Config once a capture has begun, and onCaptureFinished
 * reports each outcome as a cccamera_photo event on the peripheral. Settings and the last photo id
 * go into the saved tag; the cooldown does not.
 */
package city.anguria.cccamera.block;

import city.anguria.cccamera.Config;
import city.anguria.cccamera.capture.CameraSettings;
import city.anguria.cccamera.capture.CaptureManager;
import city.anguria.cccamera.capture.CaptureSink;
import city.anguria.cccamera.peripheral.CameraPeripheral;
import city.anguria.cccamera.registry.ModRegistries;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Block entity di una fotocamera: impostazioni salvate e peripheral collegata. */
public class CameraBlockEntity extends BlockEntity implements CaptureSink {

    private final CameraSettings settings = new CameraSettings();
    @Nullable private CameraPeripheral peripheral;
    /**
     * Ticks left before another photo is allowed; 0 means ready. It is not written to the tag, so
     * a loaded camera starts at 0.
     */
    private int cooldown;
    private String lastPhotoId = "";

    public CameraBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistries.CAMERA_BE.get(), pos, state);
    }

    /**
     * Counts down by one per call and stops at 0, e.g. a cooldown of 40 reaches 0 after 40 calls.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, CameraBlockEntity be) {
        if (be.cooldown > 0) be.cooldown--;
    }

    public CameraSettings settings() { return settings; }
    public String lastPhotoId() { return lastPhotoId; }
    public int cooldown() { return cooldown; }
    /**
     * Built on first use and then reused; onRemoved clears it so the next call builds a fresh one.
     */
    public CameraPeripheral peripheral() {
        if (peripheral == null) peripheral = new CameraPeripheral(this);
        return peripheral;
    }

    public Direction facing() {
        BlockState s = m_58900_();
        return s.m_61138_(CameraBlock.FACING) ? s.m_61143_(CameraBlock.FACING) : Direction.NORTH;
    }

    public String takePhoto(int requesterId) throws CaptureManager.CaptureException {
        return takePhoto(requesterId, null);
    }

    /**
     * Checks run in order: a level that is not a ServerLevel fails with no_server, then a positive
     * cooldown fails with cooldown, and only then does the capture begin. If begin throws,
     * cooldown and lastPhotoId keep their old values.
     */
    public String takePhoto(int requesterId, @Nullable ServerPlayer owner)
            throws CaptureManager.CaptureException {
        if (!(f_58857_ instanceof ServerLevel sl)) {
            throw new CaptureManager.CaptureException("no_server", "la fotocamera non e' su un mondo del server");
        }
        if (cooldown > 0) {
            throw new CaptureManager.CaptureException("cooldown", "fotocamera in riarmo per altri " + cooldown + " tick");
        }
        String id = CaptureManager.get().begin(sl, m_58899_(), facing(), settings, requesterId, owner);
        // Set only after begin returns, so a failed capture does not start the cooldown.
        cooldown = Config.CAPTURE_COOLDOWN_TICKS.get();
        lastPhotoId = id;
        m_6596_();
        return id;
    }

    @Override
    public void onCaptureFinished(String photoId, boolean ok, String error) {
        // Goes through peripheral() rather than the field, so an event still has a target after
        // onRemoved has cleared it.
        peripheral().queueEvent("cccamera_photo", photoId, ok, error);
    }

    /** Dimentica la peripheral collegata. */
    public void onRemoved() {
        peripheral = null;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Settings", settings.save());
        tag.m_128359_("LastPhoto", lastPhotoId);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Settings are only loaded when the tag has them; otherwise the current values stay.
        if (tag.m_128441_("Settings")) settings.load(tag.m_128469_("Settings"));
        lastPhotoId = tag.m_128461_("LastPhoto");
    }
}
