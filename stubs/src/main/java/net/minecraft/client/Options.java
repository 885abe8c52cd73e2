// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.client;

public class Options {
    private CameraType cameraType = CameraType.FIRST_PERSON;
    private final OptionInstance<Boolean> bobView = new OptionInstance<>(true);

    /** getCameraType(). */
    public CameraType m_92176_() { return cameraType; }

    /** setCameraType(type). */
    public void m_92157_(CameraType type) { cameraType = type; }

    /** bobView(). */
    public OptionInstance<Boolean> m_231830_() { return bobView; }

    /** getEffectiveRenderDistance(), in chunks. */
    public int m_193772_() { return 12; }
}
