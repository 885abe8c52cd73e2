// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.world.level.storage;

public final class LevelResource {
    /** ROOT: the world folder itself. */
    public static final LevelResource f_78182_ = new LevelResource(".");

    private final String id;

    private LevelResource(String id) {
        this.id = id;
    }

    public String m_78187_() { return id; }
}
