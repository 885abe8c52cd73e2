// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    int m_188503_(int bound);

    /** create(). */
    static RandomSource m_216327_() {
        Random random = new Random();
        return random::nextInt;
    }
}
