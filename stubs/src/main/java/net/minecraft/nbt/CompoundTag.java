// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.nbt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Has no equals, so two tags with equal contents differ, unlike the game's CompoundTag.
 */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte m_7060_() { return 10; }

    private Object value(String key) {
        return tags.get(key) instanceof ValueTag v ? v.value : null;
    }

    private Number number(String key) {
        return value(key) instanceof Number n ? n : 0;
    }

    public void m_128347_(String key, double v) { tags.put(key, new ValueTag(v)); }

    public void m_128350_(String key, float v) { tags.put(key, new ValueTag(v)); }

    public void m_128356_(String key, long v) { tags.put(key, new ValueTag(v)); }

    public void m_128359_(String key, String v) { tags.put(key, new ValueTag(v)); }

    public Tag m_128365_(String key, Tag v) { return tags.put(key, v); }

    public void m_128379_(String key, boolean v) { tags.put(key, new ValueTag((byte) (v ? 1 : 0))); }

    public void m_128405_(String key, int v) { tags.put(key, new ValueTag(v)); }

    public Tag m_128423_(String key) { return tags.get(key); }

    public Set<String> m_128431_() { return tags.keySet(); }

    /** getList(key, element type): empty unless the list holds that type. */
    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag list && (list.isEmpty() || list.elementType() == type) ? list : new ListTag();
    }

    public boolean m_128441_(String key) { return tags.containsKey(key); }

    public int m_128451_(String key) { return number(key).intValue(); }

    public long m_128454_(String key) { return number(key).longValue(); }

    public float m_128457_(String key) { return number(key).floatValue(); }

    public double m_128459_(String key) { return number(key).doubleValue(); }

    public String m_128461_(String key) { return value(key) instanceof String s ? s : ""; }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public boolean m_128471_(String key) { return number(key).byteValue() != 0; }

    /** copy(): a deep copy, through the binary form. */
    public CompoundTag m_6426_() {
        // Any string of more than 65535 encoded bytes makes writeUTF fail, so copy throws where
        // the game's does not.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            write(new DataOutputStream(bytes));
            return readCompound(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(tags.size());
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
    }

    static CompoundTag readCompound(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            byte type = in.readByte();
            String key = in.readUTF();
            tag.tags.put(key, Tag.read(type, in));
        }
        return tag;
    }

    /**
     * Gives a Java map text with ValueTag identity strings, not the game's SNBT.
     */
    @Override
    public String toString() { return tags.toString(); }
}
