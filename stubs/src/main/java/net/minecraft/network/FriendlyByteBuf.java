// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;

public class FriendlyByteBuf extends WrappedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    /** writeBlockPos. */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        // Writes three ints, twelve bytes; the game packs the position into one long, so neither
        // reads the other's.
        writeInt(pos.m_123341_());
        writeInt(pos.m_123342_());
        writeInt(pos.m_123343_());
        return this;
    }

    /** readBlockPos. */
    public BlockPos m_130135_() { return new BlockPos(readInt(), readInt(), readInt()); }

    /** writeEnum. */
    public FriendlyByteBuf m_130068_(Enum<?> value) { return m_130130_(value.ordinal()); }

    /** readEnum. */
    public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[m_130242_()]; }

    /** writeUtf(text, maxLength). */
    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        if (text.length() > maxLength) {
            // The game throws Netty's EncoderException here, and DecoderException for overlong
            // strings and arrays on read.
            throw new IllegalStateException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        return m_130087_(text.getBytes(StandardCharsets.UTF_8));
    }

    /** readUtf(maxLength). */
    public String m_130136_(int maxLength) {
        String text = new String(m_130101_(maxLength * 3), StandardCharsets.UTF_8);
        if (text.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        }
        return text;
    }

    /** writeUUID. */
    public FriendlyByteBuf m_130077_(UUID id) {
        writeLong(id.getMostSignificantBits());
        writeLong(id.getLeastSignificantBits());
        return this;
    }

    /** readUUID. */
    public UUID m_130259_() { return new UUID(readLong(), readLong()); }

    /** writeByteArray. */
    public FriendlyByteBuf m_130087_(byte[] bytes) {
        m_130130_(bytes.length);
        writeBytes(bytes);
        return this;
    }

    /** readByteArray(maxLength). */
    public byte[] m_130101_(int maxLength) {
        int length = m_130242_();
        if (length > maxLength) {
            throw new IllegalStateException("ByteArray with size " + length + " is bigger than allowed " + maxLength);
        }
        byte[] bytes = new byte[length];
        readBytes(bytes);
        return bytes;
    }

    /** writeVarInt. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            writeByte(value & 127 | 128);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    /** readVarInt. */
    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 127) << shift;
            shift += 7;
            // The game throws a plain RuntimeException for this.
            if (shift > 35) throw new IllegalStateException("VarInt too big");
        } while ((b & 128) != 0);
        return value;
    }
}
