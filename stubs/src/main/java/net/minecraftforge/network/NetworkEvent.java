// Stand-in for the host (Forge): written from the mod's callers, not Forge's code.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    /** A received message's context, on the receiving side's main thread. */
    public static class Context {
        @Nullable private final ServerPlayer sender;
        private boolean handled;

        public Context(@Nullable ServerPlayer sender) {
            this.sender = sender;
        }

        /** The work runs at once: the handler already runs on the receiving side's tick. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean handled) { this.handled = handled; }

        /** The sending player on the server; null on the client. */
        @Nullable
        public ServerPlayer getSender() { return sender; }
    }
}
