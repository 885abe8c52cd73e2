// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    /** is(block). */
    public boolean m_60713_(Block other) { return block == other; }

    /** getBlock(). */
    public Block m_60734_() { return block; }

    /** hasBlockEntity(). */
    public boolean m_155947_() { return block instanceof EntityBlock; }

    /** setValue(property, value). */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property) || !property.m_6908_().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property.m_61708_() + " to " + value + " on " + block);
        }
        // Builds a new state each time, unlike Minecraft, where states are shared so == works;
        // equals below compares block and values.
        Map<Property<?>, Comparable<?>> next = new HashMap<>(values);
        next.put(property, value);
        return new BlockState(block, next);
    }

    /** hasProperty(property). */
    public boolean m_61138_(Property<?> property) { return values.containsKey(property); }

    /** getValue(property). */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot get property " + property.m_61708_() + " as it does not exist in " + block);
        }
        return (T) values.get(property);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }

    @Override
    public String toString() { return block + "" + values; }
}
