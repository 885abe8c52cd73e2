/*
 * Holds the yaw and pitch offsets, field of view and label of one camera, clamping each value as
 * it is set and turning the offsets into absolute angles for a given mounting face. Values
 * round-trip through an NBT compound via save and load, and a missing Fov falls back to the
 * configured default.
 */
package city.anguria.cccamera.capture;

import city.anguria.cccamera.Config;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;

/**
 * Orientamento e opzioni di uno scatto.
 *
 * <p>L'offset di yaw è relativo alla faccia di montaggio, non al nord del
 * mondo.
 */
public final class CameraSettings {

    private double yawOffset;
    private double pitchOffset;
    private double fov = Config.DEFAULT_FOV.get();
    private String label = "";

    public double yawOffset() {
        return yawOffset;
    }

    public void setYawOffset(double yawOffset) {
        // Stored wrapped, so 370 becomes 10 and 190 becomes -170.
        this.yawOffset = wrapDegrees(yawOffset);
    }

    public double pitchOffset() {
        return pitchOffset;
    }

    public void setPitchOffset(double pitchOffset) {
        // This range is wider than the [-90, 90] that pitchFor applies after adding the face base.
        this.pitchOffset = Math.max(-180.0D, Math.min(180.0D, pitchOffset));
    }

    public double fov() {
        return fov;
    }

    public void setFov(double fov) {
        this.fov = Math.max(10.0D, Math.min(150.0D, fov));
    }

    public String label() {
        return label;
    }

    public void setLabel(String label) {
        // A null label becomes empty, and a longer label keeps only its first 64 characters.
        this.label = label == null ? "" : label.substring(0, Math.min(64, label.length()));
    }

    /** Yaw assoluto di Minecraft (gradi) con cui la camera punta verso {@code facing}. */
    public float yawFor(Direction facing) {
        float base = facing.m_122434_().m_122479_() ? facing.m_122435_() : 180f;
        // The sum is wrapped again: a base of 180 with an offset of 30 gives 210, returned as
        // -150.
        return (float) wrapDegrees(base + yawOffset);
    }

    /** Pitch della faccia di montaggio più l'offset, limitato a [-90, 90]. */
    public float pitchFor(Direction facing) {
        float base = switch (facing) {
            case UP -> -90f;
            case DOWN -> 90f;
            default -> 0f;
        };
        // With the UP face, an offset of 30 gives -60, while an offset of -30 gives -120, which is
        // clamped to -90.
        return (float) Math.max(-90.0D, Math.min(90.0D, base + pitchOffset));
    }

    /** Normalizza i gradi nell'intervallo [-180, 180). */
    private static double wrapDegrees(double degrees) {
        // Java's % keeps the sign, so 540 gives 180, shifted to -180, and -540 gives -180, which
        // is kept.
        double wrapped = degrees % 360.0D;
        if (wrapped >= 180.0D) {
            wrapped -= 360.0D;
        }
        if (wrapped < -180.0D) {
            wrapped += 360.0D;
        }
        return wrapped;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("Yaw", yawOffset);
        tag.m_128347_("Pitch", pitchOffset);
        tag.m_128347_("Fov", fov);
        tag.m_128359_("Label", label);
        return tag;
    }

    public void load(CompoundTag tag) {
        // load assigns the fields directly, so the clamps in the setters are not applied to loaded
        // values.
        yawOffset = tag.m_128459_("Yaw");
        pitchOffset = tag.m_128459_("Pitch");
        fov = tag.m_128441_("Fov") ? tag.m_128459_("Fov") : Config.DEFAULT_FOV.get();
        label = tag.m_128461_("Label");
    }
}
