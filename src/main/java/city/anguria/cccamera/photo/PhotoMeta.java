/*
 * Stores one photo's fixed capture record plus two mutable states: the hold and the deletion
 * deadline. save and load turn the record into an NBT compound and back using matching string
 * keys. toLua builds a nested map for Lua callers. hold() also withdraws a deletion announcement,
 * but release() does not restore one, so a released photo can only be collected after a later
 * announcement sets a new deadline.
 */
package city.anguria.cccamera.photo;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

/**
 * Photo record: identifier, timestamp in milliseconds, file size, image size, position and
 * framing (yaw, pitch, FOV).
 */
public final class PhotoMeta {
    public final String id;
    /** Sequence number of the photo. */
    public final long sequence;
    public final long takenAt;
    public final long bytes;
    public final int width;
    public final int height;
    public final String dimension;
    public final int x;
    public final int y;
    public final int z;
    public final float yaw;
    public final float pitch;
    public final float fov;
    public final int computerId;
    public final String label;
    public final String renderedBy;

    /**
     * These three fields change together. hold() sets all of them, release() resets them to false,
     * empty and 0, and load restores them straight from the tag.
     */
    private boolean held;
    private String heldBy = "";
    private long heldAt;

    /**
     * Milliseconds at which the photo will be collected, or {@code 0} while it is not announced
     * for deletion.
     */
    private long pendingDeletionAt;

    public PhotoMeta(
        String id,
        long sequence,
        long takenAt,
        long bytes,
        int width,
        int height,
        String dimension,
        int x,
        int y,
        int z,
        float yaw,
        float pitch,
        float fov,
        int computerId,
        String label,
        String renderedBy
    ) {
        this.id = id;
        this.sequence = sequence;
        this.takenAt = takenAt;
        this.bytes = bytes;
        this.width = width;
        this.height = height;
        this.dimension = dimension;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        this.fov = fov;
        this.computerId = computerId;
        // A null label or renderer becomes an empty string, so these fields, the saved tag and the
        // Lua map never carry null.
        this.label = label == null ? "" : label;
        this.renderedBy = renderedBy == null ? "" : renderedBy;
    }

    public boolean isHeld() {
        return this.held;
    }

    public String heldBy() {
        return this.heldBy;
    }

    public long heldAt() {
        return this.heldAt;
    }

    /** Applies the hold and withdraws any existing deletion announcement. */
    public void hold(String by) {
        this.held = true;
        this.heldBy = by == null ? "" : by;
        this.heldAt = System.currentTimeMillis();
        // A held photo must not keep a deadline. PhotoJanitor.announce only sets a deadline when
        // this value is 0 or below, so clearing it here means a fresh grace period once the photo
        // is announced again.
        this.pendingDeletionAt = 0L;
    }

    /** Removes the hold. */
    public void release() {
        // pendingDeletionAt is left as it is, normally the 0 that hold() wrote.
        this.held = false;
        this.heldBy = "";
        this.heldAt = 0L;
    }

    public long pendingDeletionAt() {
        return this.pendingDeletionAt;
    }

    public void setPendingDeletionAt(long when) {
        this.pendingDeletionAt = when;
    }

    /**
     * Every key written here must match the one read in load. A new field needs a write in both
     * places, or it is lost when the archive is reloaded.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Id", this.id);
        tag.m_128356_("Sequence", this.sequence);
        tag.m_128356_("TakenAt", this.takenAt);
        tag.m_128356_("Bytes", this.bytes);
        tag.m_128405_("Width", this.width);
        tag.m_128405_("Height", this.height);
        tag.m_128359_("Dimension", this.dimension);
        tag.m_128405_("X", this.x);
        tag.m_128405_("Y", this.y);
        tag.m_128405_("Z", this.z);
        tag.m_128350_("Yaw", this.yaw);
        tag.m_128350_("Pitch", this.pitch);
        tag.m_128350_("Fov", this.fov);
        tag.m_128405_("ComputerId", this.computerId);
        tag.m_128359_("Label", this.label);
        tag.m_128359_("RenderedBy", this.renderedBy);
        tag.m_128379_("Held", this.held);
        tag.m_128359_("HeldBy", this.heldBy);
        tag.m_128356_("HeldAt", this.heldAt);
        tag.m_128356_("PendingDeletionAt", this.pendingDeletionAt);
        return tag;
    }

    public static PhotoMeta load(CompoundTag tag) {
        // A tag saved without a ComputerId key loads with -1 instead of the tag reader's default.
        // The other keys fall back to whatever defaults the tag reader gives.
        PhotoMeta meta = new PhotoMeta(
            tag.m_128461_("Id"),
            tag.m_128454_("Sequence"),
            tag.m_128454_("TakenAt"),
            tag.m_128454_("Bytes"),
            tag.m_128451_("Width"),
            tag.m_128451_("Height"),
            tag.m_128461_("Dimension"),
            tag.m_128451_("X"),
            tag.m_128451_("Y"),
            tag.m_128451_("Z"),
            tag.m_128457_("Yaw"),
            tag.m_128457_("Pitch"),
            tag.m_128457_("Fov"),
            tag.m_128441_("ComputerId") ? tag.m_128451_("ComputerId") : -1,
            tag.m_128461_("Label"),
            tag.m_128461_("RenderedBy")
        );
        // The hold and deadline fields are assigned directly, not through hold(). This keeps the
        // stored heldAt and pendingDeletionAt instead of resetting heldAt to now and clearing the
        // deadline.
        meta.held = tag.m_128471_("Held");
        meta.heldBy = tag.m_128461_("HeldBy");
        meta.heldAt = tag.m_128454_("HeldAt");
        meta.pendingDeletionAt = tag.m_128454_("PendingDeletionAt");
        return meta;
    }

    /**
     * Representation returned to Lua, for events and for {@code getPhotoInfo}. The map is
     * mutable so the caller can add runtime fields, such as {@code claimed}.
     */
    public Map<String, Object> toLua() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", this.id);
        map.put("sequence", this.sequence);
        map.put("takenAt", this.takenAt);
        map.put("bytes", this.bytes);
        map.put("width", this.width);
        map.put("height", this.height);
        map.put("dimension", this.dimension);

        // The dimension is repeated inside gps, so Lua finds it both at the top level and next to
        // the coordinates.
        Map<String, Object> gps = new HashMap<>();
        gps.put("x", this.x);
        gps.put("y", this.y);
        gps.put("z", this.z);
        gps.put("dimension", this.dimension);
        map.put("gps", gps);

        Map<String, Object> framing = new HashMap<>();
        framing.put("yaw", this.yaw);
        framing.put("pitch", this.pitch);
        framing.put("fov", this.fov);
        map.put("framing", framing);

        map.put("computerId", this.computerId);
        map.put("label", this.label);
        map.put("renderedBy", this.renderedBy);
        map.put("held", this.held);
        map.put("heldBy", this.heldBy);
        // The deadline is exported only while the photo is announced. With the value 0 the key is
        // absent and Lua reads nil, while a deadline of 1700 ms appears as pendingDeletionAt =
        // 1700.
        if (this.pendingDeletionAt > 0L) {
            map.put("pendingDeletionAt", this.pendingDeletionAt);
        }
        return map;
    }
}
