package city.anguria.cccamera.pocket;

import java.util.Locale;

import net.minecraft.nbt.CompoundTag;

/**
 * Le due modalita' della Pocket Photographic Camera: {@link #COMPUTER} e
 * {@link #CAMERA}. La modalita' e' persistita nell'upgrade-NBT della pocket
 * ({@code CameraMode}).
 */
public enum PocketMode {
    COMPUTER,
    CAMERA;

    private static final String KEY = "CameraMode";

    public boolean isCamera() {
        return this == CAMERA;
    }

    public PocketMode other() {
        return this == CAMERA ? COMPUTER : CAMERA;
    }

    /** Il nome usato dall'API Lua. */
    public String luaName() {
        // Locale.ROOT keeps the names "computer" and "camera" whatever the default locale is.
        return name().toLowerCase(Locale.ROOT);
    }

    public static PocketMode read(CompoundTag nbt) {
        // A null tag or a missing key reads as COMPUTER.
        return nbt != null && nbt.m_128471_(KEY) ? CAMERA : COMPUTER;
    }

    public void write(CompoundTag nbt) {
        // Stored as a boolean, so only these two modes can be persisted.
        nbt.m_128379_(KEY, this == CAMERA);
    }

    public static PocketMode byLuaName(String name) {
        if (name == null) {
            return null;
        }
        // " Camera " matches CAMERA; null or unknown names give null.
        String wanted = name.trim().toLowerCase(Locale.ROOT);
        for (PocketMode mode : values()) {
            if (mode.luaName().equals(wanted)) {
                return mode;
            }
        }
        return null;
    }
}
