// Stand-in for the host (ComputerCraft): written from the mod's callers, not ComputerCraft's code.
package dan200.computercraft.api.pocket;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public interface IPocketAccess {
    @Nullable
    Entity getEntity();

    ServerLevel getLevel();

    Vec3 getPosition();

    int getLight();

    /** The light's colour, -1 for none. */
    void setLight(int colour);

    CompoundTag getUpgradeNBTData();

    void updateUpgradeNBTData();
}
