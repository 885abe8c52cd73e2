// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Takes mixed element types; the game's ListTag throws when an added tag's type differs.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public byte m_7060_() { return 9; }

    byte elementType() { return isEmpty() ? 0 : get(0).m_7060_(); }

    /** getCompound(index). */
    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(elementType());
        out.writeInt(size());
        for (Tag tag : this) tag.write(out);
    }

    static ListTag readList(DataInput in) throws IOException {
        ListTag list = new ListTag();
        byte type = in.readByte();
        int size = in.readInt();
        for (int i = 0; i < size; i++) list.add(Tag.read(type, in));
        return list;
    }
}
