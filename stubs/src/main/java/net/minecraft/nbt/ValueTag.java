// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** A number or string tag. */
final class ValueTag implements Tag {
    final Object value;

    ValueTag(Object value) {
        this.value = value;
    }

    @Override
    public byte m_7060_() {
        if (value instanceof Byte) return 1;
        if (value instanceof Integer) return 3;
        if (value instanceof Long) return 4;
        if (value instanceof Float) return 5;
        if (value instanceof Double) return 6;
        return 8;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (m_7060_()) {
            case 1 -> out.writeByte((Byte) value);
            case 3 -> out.writeInt((Integer) value);
            case 4 -> out.writeLong((Long) value);
            case 5 -> out.writeFloat((Float) value);
            case 6 -> out.writeDouble((Double) value);
            default -> out.writeUTF((String) value);
        }
    }

    static ValueTag readValue(byte type, DataInput in) throws IOException {
        return new ValueTag(switch (type) {
            case 1 -> in.readByte();
            case 3 -> in.readInt();
            case 4 -> in.readLong();
            case 5 -> in.readFloat();
            case 6 -> in.readDouble();
            case 8 -> in.readUTF();
            // Short (2), array (7, 11, 12) and end (0) tag types, which the game reads, throw
            // here.
            default -> throw new IOException("unknown tag type " + type);
        });
    }
}
