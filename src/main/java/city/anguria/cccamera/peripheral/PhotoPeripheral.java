package city.anguria.cccamera.peripheral;

import city.anguria.cccamera.photo.PhotoId;
import city.anguria.cccamera.photo.PhotoMeta;
import city.anguria.cccamera.photo.PhotoStore;
import city.anguria.cccamera.photo.ShortCodeRegistry;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IPeripheral;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Common peripheral exposing the photo archive to Lua.
 *
 * <p>Subclasses supply the {@link BlockEntity} target, reported by {@link #getTarget()}.
 * {@link #attach} and {@link #detach} register and remove the computer from the set of attached
 * computers that receive the events.</p>
 */
public abstract class PhotoPeripheral implements IPeripheral {

    /** Attached computers, in their arrival order (hence the insertion ordered {@link LinkedHashSet}). */
    private final Set<IComputerAccess> computers = Collections.synchronizedSet(new LinkedHashSet<>());
    /** Peripheral BlockEntity, or {@code null}. */
    @Nullable protected final BlockEntity blockEntity;

    /**
     * A null block entity is allowed; server() then returns null and every archive function raises
     * a Lua error.
     */
    protected PhotoPeripheral(@Nullable BlockEntity blockEntity) {
        this.blockEntity = blockEntity;
    }

    @Override
    public void attach(IComputerAccess computer) {
        // The set ignores a duplicate attach, so a computer attached twice keeps its first
        // position in the event order.
        this.computers.add(computer);
        PeripheralEvents.attach(computer);
    }

    @Override
    public void detach(IComputerAccess computer) {
        // Removing a computer that is not attached leaves the set unchanged.
        this.computers.remove(computer);
        PeripheralEvents.detach(computer);
    }

    @Override
    @Nullable
    public Object getTarget() {
        return this.blockEntity;
    }

    /** Enqueue a ComputerCraft event on every computer attached to this peripheral. */
    public void queueEvent(String name, Object... arguments) {
        // Iterate over the set under its lock, isolating per-computer failures.
        synchronized (this.computers) {
            for (IComputerAccess computer : this.computers) {
                try {
                    computer.queueEvent(name, arguments);
                } catch (RuntimeException ignored) {
                    // The computer may be shutting down; do not compromise the others.
                }
            }
        }
    }

    /** Snapshot of the attached computers, in order. */
    public List<IComputerAccess> attached() {
        synchronized (this.computers) {
            // The copy is taken under the set's lock, so callers can iterate it freely while
            // computers attach or detach.
            return new ArrayList<>(this.computers);
        }
    }

    /** Minecraft server this peripheral belongs to, or {@code null} without a block entity or level. */
    @Nullable
    protected MinecraftServer server() {
        if (this.blockEntity == null) {
            return null;
        }
        // A block entity without a level has no server, so this returns null rather than failing.
        Level level = this.blockEntity.m_58904_();
        return level == null ? null : level.m_7654_();
    }

    /**
     * Turns a missing server into a Lua error, so archive functions never work on a null store.
     */
    protected PhotoStore store() throws LuaException {
        MinecraftServer server = this.server();
        if (server == null) {
            throw new LuaException("archivio non disponibile");
        }
        return PhotoStore.get(server);
    }

    /**
     * Normalise a photo id and reject it if it is not valid. Accepts the 64 letters written with
     * spaces, hyphens, underscores or in lowercase.
     */
    protected static String requireId(String id) throws LuaException {
        // A null id normalises to an empty string, which fails the length check and raises here.
        // For example, 64 lowercase letters split into groups by hyphens become the 64 uppercase
        // letters.
        String normalised = PhotoId.normalise(id);
        if (!PhotoId.isValid(normalised)) {
            throw new LuaException("identificativo foto non valido: servono 64 lettere da A a Z");
        }
        return normalised;
    }

    // --- Read-only archive and reclamation ---

    /** Number of photos stored now. */
    @LuaFunction(mainThread = true)
    public final int getPhotoCount() throws LuaException { return this.store().count(); }

    /** Total photos taken. */
    @LuaFunction(mainThread = true)
    public final double getTakenCount() throws LuaException { return this.store().taken(); }

    /** Whether the archive contains that id. */
    @LuaFunction(mainThread = true)
    public final boolean hasPhoto(String id) throws LuaException {
        return this.store().has(requireId(id));
    }

    /** Metadata of a photo, or {@code nil} if it does not exist. */
    @LuaFunction(mainThread = true)
    @Nullable
    public final Map<String, Object> getPhotoInfo(String id) throws LuaException {
        // requireId already returns the normalised string: do not re-normalise it.
        String canonical = requireId(id);
        PhotoStore store = this.store();
        PhotoMeta meta = store.meta(canonical);
        if (meta == null) {
            return null;
        }
        Map<String, Object> info = meta.toLua();
        // toLua returns a fresh map on every call, so adding runtime fields here never touches the
        // record.
        info.put("claimed", store.isClaimed(canonical));
        // A negative value means the photo is not in the reclamation window, and the field is then
        // left out.
        double remaining = store.interestRemaining(canonical);
        if (remaining >= 0.0) {
            info.put("interestSecondsLeft", remaining);
        }
        return info;
    }

    /** Paged list of photos, as a metadata array. */
    @LuaFunction(mainThread = true)
    public final Map<Integer, Map<String, Object>> listPhotos(Optional<Integer> limit, Optional<Integer> offset)
            throws LuaException {
        // The limit is clamped to 1..256 and defaults to 16. For example, 0 gives 1, 1000 gives
        // 256 and nil gives 16. A negative offset becomes 0.
        int max = Math.min(256, Math.max(1, limit.orElse(16)));
        int start = Math.max(0, offset.orElse(0));
        List<PhotoMeta> page = this.store().recent(max, start);
        // Keys start at 1, so Lua receives a sequence it can walk with ipairs.
        Map<Integer, Map<String, Object>> result = new HashMap<>();
        for (int index = 0; index < page.size(); index++) {
            result.put(index + 1, page.get(index).toLua());
        }
        return result;
    }

    /** The last photo taken, or {@code nil} if empty. */
    @LuaFunction(mainThread = true)
    @Nullable
    public final String getLastPhoto() throws LuaException { return this.store().lastId(); }

    /** Claim a photo on behalf of the calling computer. */
    @LuaFunction(mainThread = true)
    public final boolean claim(IComputerAccess computer, String id) throws LuaException {
        // The owner string "computer:<id>" is the same one hold writes, so a hold and a claim by
        // one computer share an owner.
        return this.store().claim(requireId(id), "computer:" + computer.getID());
    }

    /** Alias di {@code claim}. */
    @LuaFunction(mainThread = true)
    public final boolean notifyInterest(IComputerAccess computer, String id) throws LuaException {
        // L'interesse si esprime reclamando la foto.
        return this.claim(computer, id);
    }

    /** Whether the photo is claimed. */
    @LuaFunction(mainThread = true)
    public final boolean isClaimed(String id) throws LuaException {
        return this.store().isClaimed(requireId(id));
    }

    /**
     * Secondi residui della finestra di disinteresse, o {@code nil} quando la foto non e' in
     * attesa.
     */
    @LuaFunction(mainThread = true)
    @Nullable
    public final Double getInterestRemaining(String id) throws LuaException {
        // A negative sentinel from the store is reported to Lua as nil.
        double seconds = this.store().interestRemaining(requireId(id));
        return seconds < 0.0 ? null : seconds;
    }

    /** Id complete delle foto in finestra di disinteresse, con i secondi residui. */
    @LuaFunction(mainThread = true)
    public final Map<Integer, Map<String, Object>> getAwaitingInterest() throws LuaException {
        PhotoStore store = this.store();
        Map<Integer, Map<String, Object>> result = new HashMap<>();
        int index = 1;
        for (String id : store.awaitingInterest()) {
            Map<String, Object> row = new HashMap<>();
            row.put("id", id);
            row.put("secondsLeft", store.interestRemaining(id));
            result.put(index++, row);
        }
        return result;
    }

    /**
     * Risolve un codice breve nell'id completo. Restituisce {@code nil} per codici ignoti.
     */
    @LuaFunction(mainThread = true)
    @Nullable
    public final String resolveShortCode(String code) {
        // The code is passed as given, with no normalisation, and an unknown code yields nil
        // rather than an error.
        return ShortCodeRegistry.get().resolve(code);
    }

    /** Secondi residui della finestra di decodifica del codice, o {@code nil} se ignoto. */
    @LuaFunction(mainThread = true)
    @Nullable
    public final Double getShortCodeRemaining(String code) {
        ShortCodeRegistry.Entry entry = ShortCodeRegistry.get().lookup(code);
        // Milliseconds are turned into seconds. For example, 1500 ms gives 1.5.
        return entry == null ? null : entry.remainingMillis() / 1000.0;
    }

    // --- Hold, available only to command computers ---

    /** Place the hold on a photo. */
    @LuaFunction(mainThread = true)
    public final boolean hold(IComputerAccess computer, String id) throws LuaException {
        // The id is checked before the permission, so a malformed id gives the id error even on an
        // ordinary computer.
        String canonical = requireId(id);
        this.requireCommandComputer(computer);
        PhotoStore store = this.store();
        PhotoMeta meta = store.meta(canonical);
        if (meta == null) {
            throw new LuaException("foto inesistente: " + PhotoId.shortForm(canonical));
        }
        // Holding again returns false and broadcasts no event.
        if (meta.isHeld()) {
            return false; // Already held: nothing to do.
        }
        // hold also withdraws any deletion announcement. The photo is then claimed by the same
        // owner, and the store is flagged with m_77762_ before the event goes out.
        meta.hold("computer:" + computer.getID());
        store.claim(canonical, "computer:" + computer.getID());
        store.m_77762_();
        // Event arguments are the full id, true for held, and the id of the computer that acted.
        PeripheralEvents.broadcast("cccamera_hold", canonical, true, computer.getID());
        return true;
    }

    /** Release the hold. */
    @LuaFunction(mainThread = true)
    public final boolean release(IComputerAccess computer, String id) throws LuaException {
        String canonical = requireId(id);
        this.requireCommandComputer(computer);
        PhotoStore store = this.store();
        PhotoMeta meta = store.meta(canonical);
        if (meta == null) {
            throw new LuaException("foto inesistente: " + PhotoId.shortForm(canonical));
        }
        if (!meta.isHeld()) {
            return false;
        }
        // Releasing neither restores the withdrawn deletion deadline nor undoes the claim. The
        // photo can only be scheduled again by a later announce.
        meta.release();
        store.m_77762_();
        PeripheralEvents.broadcast("cccamera_hold", canonical, false, computer.getID());
        return true;
    }

    /** Whether the photo is held. */
    @LuaFunction(mainThread = true)
    public final boolean isHeld(String id) throws LuaException {
        PhotoMeta meta = this.store().meta(requireId(id));
        // A photo that does not exist reports false instead of raising.
        return meta != null && meta.isHeld();
    }

    /** Photos announced for deletion and not held, with their record. */
    @LuaFunction(mainThread = true)
    public final Map<Integer, Map<String, Object>> getPendingDeletions() throws LuaException {
        Map<Integer, Map<String, Object>> result = new HashMap<>();
        int index = 1;
        for (PhotoMeta meta : this.store().indexView().values()) {
            // A pendingDeletionAt of 0 marks a photo that was never announced.
            if (meta.isHeld() || meta.pendingDeletionAt() <= 0L) {
                continue;
            }
            Map<String, Object> row = meta.toLua();
            // The value is clamped at zero because a passed deadline stays listed until collect
            // runs, which is at most once every 20 ticks. For example, a deadline 2500 ms ahead
            // gives 2.5.
            row.put("deletesInSeconds", Math.max(0L, meta.pendingDeletionAt() - System.currentTimeMillis()) / 1000.0);
            result.put(index++, row);
        }
        return result;
    }

    /** {@link CommandComputers#check} wrapper that raises if the computer is not allowed. */
    private void requireCommandComputer(IComputerAccess computer) throws LuaException {
        // The server may be null here; it is handed to CommandComputers.check as it is.
        MinecraftServer server = this.server();
        CommandComputers.Result result = CommandComputers.check(server, computer);
        if (!result.allowed()) {
            throw new LuaException(CommandComputers.message(result));
        }
    }
}
