// Stand-in for the host (Forge): written from the mod's callers, not Forge's code.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    private PacketDistributor() {}

    public PacketTarget with(Supplier<T> target) {
        return new PacketTarget((ServerPlayer) target.get());
    }

    public static final class PacketTarget {
        public final ServerPlayer player;

        PacketTarget(ServerPlayer player) {
            this.player = player;
        }
    }
}
