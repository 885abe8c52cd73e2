// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    /** save(tag). */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty(). */
    public void m_77762_() { dirty = true; }

    /** setDirty(value). */
    public void m_77760_(boolean value) { dirty = value; }

    /** isDirty(). */
    public boolean m_77764_() { return dirty; }
}
