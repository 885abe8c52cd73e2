/*
 * Turns a pocket computer upgrade into a camera peripheral that Lua programs, and the player
 * holding the pocket, can drive. The mode and the shot settings both live in the upgrade NBT: the
 * settings are loaded once in the constructor and written back after every setter, while the mode
 * is re-read from the tag on each call. Every mode change goes through setMode, which updates the
 * tag, torch, client, sound and Lua event together. A shot needs a holder and a finished cooldown,
 * then hands capture to CaptureManager with this object as sink, so the result comes back later as
 * a cccamera_photo event.
 */
package city.anguria.cccamera.pocket;

import city.anguria.cccamera.Config;
import city.anguria.cccamera.capture.CameraSettings;
import city.anguria.cccamera.capture.CaptureManager;
import city.anguria.cccamera.capture.CaptureSink;
import city.anguria.cccamera.net.ModNetwork;
import city.anguria.cccamera.net.packet.OpenGalleryPacket;
import city.anguria.cccamera.net.packet.PocketModePacket;
import city.anguria.cccamera.net.packet.ShotStatusPacket;
import city.anguria.cccamera.peripheral.PhotoPeripheral;
import city.anguria.cccamera.photo.GallerySessions;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.pocket.IPocketAccess;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

/**
 * Pocket Photographic Camera — il peripheral della pocket, su
 * {@link IPocketAccess}: niente blocco, si rifiuta di scattare se non
 * c'e' nessuno con la pocket in mano.
 *
 * <p>Aggiunge le funzioni di modalita': il cambio passa sempre per
 * {@link #setMode}, cosi' torcia e stato del client restano coerenti.</p>
 */
public class PocketCameraPeripheral extends PhotoPeripheral implements CaptureSink {

    private final IPocketAccess access;
    private final CameraSettings settings = new CameraSettings();

    /**
     * Empty until the first successful shot; getLastLocalPhoto turns the empty string into nil.
     */
    private String lastPhotoId = "";
    private long lastShotAt = 0L;
    /**
     * Starts at a value no colour uses, so the first applyLight call always reaches
     * access.setLight.
     */
    private int light = Integer.MIN_VALUE;

    public PocketCameraPeripheral(IPocketAccess access) {
        super(null);
        this.access = access;
        // La camera parte con lo stato salvato nell'upgrade-NBT.
        this.settings.load(access.getUpgradeNBTData());
    }

    @Override
    public String getType() {
        return "pocket_camera";
    }

    @Override
    public boolean equals(@Nullable IPeripheral other) {
        // Two peripherals are equal only when they wrap the same pocket access object, not merely
        // an equal one.
        return other instanceof PocketCameraPeripheral o && o.access == this.access;
    }

    @Override
    @Nullable
    protected MinecraftServer server() {
        var level = access.getLevel();
        // Gives null while the pocket has no level, so callers of server() must handle a missing
        // server.
        return level == null ? null : level.m_7654_();
    }

    // ---- stato della pocket --------------------------------------------

    /** Il player che ha la pocket in mano, o null se nessuno. */
    @Nullable
    ServerPlayer holder() {
        Entity owner = access.getEntity();
        return owner instanceof ServerPlayer player ? player : null;
    }

    PocketMode mode() {
        return PocketMode.read(access.getUpgradeNBTData());
    }

    /** Cambio di modalita': NBT + torcia + pacchetto al client + suono + evento Lua. */
    void setMode(PocketMode mode) {
        // Returning early when the mode is unchanged means a repeated request sends no packet,
        // plays no sound and queues no event.
        if (mode() == mode) {
            return;
        }
        CompoundTag nbt = access.getUpgradeNBTData();
        mode.write(nbt);
        // The tag is edited in place, so the access has to be told that it changed or the new mode
        // would not be kept.
        access.updateUpgradeNBTData();
        applyLight(mode);

        ServerPlayer player = holder();
        if (player != null) {
            ModNetwork.sendTo(player, new PocketModePacket(mode.isCamera()));
            // The pitch tells the holder the direction of the change: 1.6 when entering camera
            // mode, 1.1 when going back to computer mode.
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12490_.m_203334_(),
                    SoundSource.PLAYERS, 0.4F, mode.isCamera() ? 1.6F : 1.1F);
        }
        queueEvent("cccamera_pocket_mode", mode.luaName());
    }

    /**
     * Il colore della torcia dice al volo in che modalita' e' la pocket.
     * -1 = nessuna luce (modalita' computer).
     */
    void applyLight(PocketMode mode) {
        int colour = mode.isCamera() ? 0xE0503C : -1;
        // The torch is updated only when the colour actually changes, which avoids redundant
        // setLight calls from the per-tick update.
        if (colour == light) {
            return;
        }
        light = colour;
        access.setLight(colour);
    }

    /**
     * Apre il viewfinder per il player con la pocket in mano; false se
     * nessuno la tiene.
     */
    boolean openViewfinderForHolder() {
        ServerPlayer player = holder();
        if (player == null) {
            return false;
        }
        // The server-side gallery session is opened before the packet is sent, so it already
        // exists when the client reacts.
        GallerySessions.openForPocket(player);
        ModNetwork.sendTo(player, OpenGalleryPacket.forPocket());
        return true;
    }

    private void persistSettings() {
        CompoundTag nbt = access.getUpgradeNBTData();
        CompoundTag saved = settings.save();
        // Merges key by key instead of replacing the tag, so other keys such as CameraMode survive
        // a settings save.
        for (String key : saved.m_128431_()) {
            nbt.m_128365_(key, saved.m_128423_(key));
        }
        access.updateUpgradeNBTData();
    }

    // ---- scatto --------------------------------------------------------

    /** Scatto richiesto dal player stesso; l'esito gli arriva come pacchetto. */
    void shootManually(ServerPlayer player) {
        try {
            // Passes -1 as the computer id because a manual shot has no requesting computer; the
            // player is passed as requester instead.
            String photoId = shoot(-1, player);
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12490_.m_203334_(),
                    SoundSource.PLAYERS, 0.7F, 1.8F);
            ModNetwork.sendTo(player, ShotStatusPacket.started());
            lastPhotoId = photoId;
        } catch (CaptureManager.CaptureException ex) {
            // The client gets the same "code: message" text that a Lua caller would see in its
            // LuaException.
            ModNetwork.sendTo(player, ShotStatusPacket.failed(ex.code + ": " + ex.getMessage()));
        }
    }

    private String shoot(int requesterComputerId, @Nullable ServerPlayer requester)
            throws CaptureManager.CaptureException {
        ServerPlayer player = holder();
        if (player == null) {
            throw new CaptureManager.CaptureException("no_holder",
                    "la pocket non e' in mano a nessuno: non c'e' un punto di ripresa");
        }
        // Converts ticks to milliseconds at 50 ms per tick. For example, 40 ticks give 2000 ms,
        // and a shot taken 500 ms earlier is refused with "1500 ms" left.
        long cooldown = Config.CAPTURE_COOLDOWN_TICKS.get() * 50L;
        long since = System.currentTimeMillis() - lastShotAt;
        if (since < cooldown) {
            throw new CaptureManager.CaptureException("cooldown", "pocket in riarmo per altri " + (cooldown - since) + " ms");
        }
        // Passes this peripheral as CaptureSink, so CaptureManager later calls onCaptureFinished
        // with the same id that is returned here.
        String id = CaptureManager.get().beginHandheld(player, settings, requesterComputerId, requester, this);
        // The cooldown clock is set only after beginHandheld succeeds, so a refused or failed
        // start does not block the next attempt.
        lastShotAt = System.currentTimeMillis();
        lastPhotoId = id;
        return id;
    }

    @Override
    public void onCaptureFinished(String photoId, boolean ok, String error) {
        // Runs when the capture completes, after makePhoto has already returned the id; scripts
        // match the event's photoId against that id.
        queueEvent("cccamera_photo", photoId, ok, error);
    }

    // ---- API del computer ----------------------------------------------

    @LuaFunction(mainThread = true)
    public final String makePhoto(IComputerAccess computer) throws LuaException {
        try {
            // A computer-initiated shot carries the computer id and no requesting player.
            return shoot(computer.getID(), null);
        } catch (CaptureManager.CaptureException ex) {
            throw new LuaException(ex.code + ": " + ex.getMessage());
        }
    }

    // Alias di makePhoto.
    @LuaFunction(mainThread = true)
    public final String takePhoto(IComputerAccess computer) throws LuaException {
        return makePhoto(computer);
    }

    @LuaFunction(mainThread = true)
    @Nullable
    public final String getLastLocalPhoto() {
        return lastPhotoId.isEmpty() ? null : lastPhotoId;
    }

    @LuaFunction(mainThread = true)
    public final String getMode() {
        return mode().luaName();
    }

    @LuaFunction(mainThread = true)
    public final String setMode(String name) throws LuaException {
        // Matching trims the name and ignores case, so " Camera " is accepted and stored as
        // "camera".
        PocketMode requested = PocketMode.byLuaName(name);
        if (requested == null) {
            throw new LuaException("modalita' sconosciuta: usare \"computer\" o \"camera\"");
        }
        // Reuses the central mode change, so a Lua switch also updates the torch, notifies the
        // holder and fires cccamera_pocket_mode.
        setMode(requested);
        return requested.luaName();
    }

    @LuaFunction(mainThread = true)
    public final String toggleMode() {
        // Flips between the two modes and returns the mode now in effect.
        PocketMode next = mode().other();
        setMode(next);
        return next.luaName();
    }

    @LuaFunction(mainThread = true)
    public final boolean openViewfinder() {
        return openViewfinderForHolder();
    }

    @LuaFunction(mainThread = true)
    @Nullable
    public final String getHolder() {
        ServerPlayer player = holder();
        return player == null ? null : player.m_36316_().getName();
    }

    /** Posizione della pocket. */
    @LuaFunction(mainThread = true)
    public final Object[] getGps() {
        // Converts the pocket's position to block coordinates and returns them to Lua as three
        // separate values x, y, z.
        BlockPos pos = BlockPos.m_274446_(access.getPosition());
        return new Object[] { pos.m_123341_(), pos.m_123342_(), pos.m_123343_() };
    }

    @LuaFunction(mainThread = true)
    public final String getDimension() {
        var level = access.getLevel();
        // Returns an empty string, not nil, when the pocket currently has no level.
        return level == null ? "" : level.m_46472_().m_135782_().toString();
    }

    @LuaFunction(mainThread = true)
    public final double getCooldown() {
        long cooldown = Config.CAPTURE_COOLDOWN_TICKS.get() * 50L;
        // Returns the milliseconds still to wait, clamped at 0; since lastShotAt starts at 0, it
        // returns 0 before the first shot.
        return Math.max(0L, cooldown - (System.currentTimeMillis() - lastShotAt));
    }

    /* --- impostazioni di ripresa, salvate nell'upgrade-NBT ---------------- */

    @LuaFunction(mainThread = true)
    public final double getFov() {
        return settings.fov();
    }

    @LuaFunction(mainThread = true)
    public final void setFov(double value) {
        settings.setFov(value);
        // Each setter writes through to the NBT right away, so the setting is restored in the next
        // peripheral built for this pocket.
        persistSettings();
    }

    @LuaFunction(mainThread = true)
    public final void setYaw(double value) {
        settings.setYawOffset(value);
        persistSettings();
    }

    @LuaFunction(mainThread = true)
    public final double getYaw() {
        return settings.yawOffset();
    }

    @LuaFunction(mainThread = true)
    public final void setPitch(double value) {
        settings.setPitchOffset(value);
        persistSettings();
    }

    @LuaFunction(mainThread = true)
    public final double getPitch() {
        return settings.pitchOffset();
    }

    @LuaFunction(mainThread = true)
    public final void setLabel(Optional<String> label) {
        // Calling setLabel with no argument stores an empty label, which getLabel then reports as
        // nil.
        settings.setLabel(label.orElse(""));
        persistSettings();
    }

    @LuaFunction(mainThread = true)
    @Nullable
    public final String getLabel() {
        String label = settings.label();
        return label.isEmpty() ? null : label;
    }

    /**
     * Assetto completo in una chiamata: modalita', offset e fov, piu'
     * l'assetto assoluto (offset + rotazione del player) se qualcuno tiene
     * la pocket in mano.
     */
    @LuaFunction(mainThread = true)
    public final Map<String, Object> getFraming() {
        Map<String, Object> map = new HashMap<>();
        map.put("mode", mode().luaName());
        map.put("yaw", settings.yawOffset());
        map.put("pitch", settings.pitchOffset());
        map.put("fov", settings.fov());
        ServerPlayer player = holder();
        if (player != null) {
            // The absolute values are plain sums with no wrapping: a player yaw of 170 with an
            // offset of 20 gives 190. They are present only while someone holds the pocket.
            map.put("absoluteYaw", player.m_146908_() + settings.yawOffset());
            map.put("absolutePitch", player.m_146909_() + settings.pitchOffset());
        }
        return map;
    }
}
