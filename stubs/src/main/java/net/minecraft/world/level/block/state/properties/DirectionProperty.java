// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.Direction;

public class DirectionProperty extends Property<Direction> {
    private final List<Direction> values;

    protected DirectionProperty(String name, List<Direction> values) {
        super(name);
        this.values = values;
    }

    /** create(name, values). */
    public static DirectionProperty m_61546_(String name, Direction... values) {
        return new DirectionProperty(name, List.of(values));
    }

    @Override
    public Collection<Direction> m_6908_() { return values; }
}
