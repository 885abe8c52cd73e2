// Stand-in for the host (Forge): written from the mod's callers, not Forge's code.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Messages are encoded to bytes when sent and decoded at the receiving side's next tick. */
public class SimpleChannel {
    private record Message<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation getName() { return name; }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Message<M> message = new Message<>(index, type, encoder, decoder, handler);
        if (byId.putIfAbsent(index, message) != null) throw new IllegalStateException("Duplicate message id " + index);
        byType.put(type, message);
    }

    /** Server to a client; dropped when the player has no client. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // No network connection is used: the encoded bytes go straight to the player's in-process
        // client, unlike Forge, which sends a packet over the player's connection.
        Minecraft client = target.player.client;
        if (client == null) return;
        byte[] bytes = encode(message);
        client.receive(() -> handle(bytes, null));
    }

    /** Client to the server, as the client's player. */
    public <M> void sendToServer(M message) {
        // The message goes directly to the local client's server-side player in the same process,
        // with no connection or protocol version check as in Forge.
        ServerPlayer sender = Minecraft.m_91087_().serverPlayer();
        if (sender == null) return;
        byte[] bytes = encode(message);
        sender.f_8924_.receive(() -> handle(bytes, sender));
    }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M message) {
        Message<M> registered = (Message<M>) byType.get(message.getClass());
        if (registered == null) throw new IllegalArgumentException("Unregistered message " + message.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(registered.id());
        registered.encoder().accept(message, buf);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return bytes;
    }

    @SuppressWarnings("unchecked")
    private <M> void handle(byte[] bytes, @Nullable ServerPlayer sender) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
        Message<M> registered = (Message<M>) byId.get(buf.m_130242_());
        M message = registered.decoder().apply(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException(buf.readableBytes() + " bytes left over decoding " + registered.type().getSimpleName());
        }
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        registered.handler().accept(message, () -> context);
    }
}
