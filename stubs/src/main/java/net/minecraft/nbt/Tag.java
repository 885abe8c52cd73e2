// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** A value in a tag tree. The stand-in writes tags in a small binary form of its own. */
public interface Tag {
    byte m_7060_();

    void write(DataOutput out) throws IOException;

    static Tag read(byte type, DataInput in) throws IOException {
        return switch (type) {
            case 9 -> ListTag.readList(in);
            case 10 -> CompoundTag.readCompound(in);
            default -> ValueTag.readValue(type, in);
        };
    }
}
