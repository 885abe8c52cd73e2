// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.pipeline.MainTarget;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/** The one client: plays as one server player, ticked and drawn by whoever runs it. */
public class Minecraft {
    private static Minecraft instance;

    /** ON_OSX. */
    public static final boolean f_91002_ = false;

    public final GameRenderer f_91063_ = new GameRenderer(this);
    public final Gui f_91065_ = new Gui();
    public final Options f_91066_ = new Options();
    public final KeyboardHandler f_91068_ = new KeyboardHandler();
    @Nullable public ClientLevel f_91073_;
    @Nullable public LocalPlayer f_91074_;
    @Nullable public Entity f_91076_;
    @Nullable public HitResult f_91077_;
    @Nullable public Screen f_91080_;
    public final Font font = new Font();
    /** What the screen drew in the last frame, and the render types block entities asked for. */
    public GuiGraphics lastFrame = new GuiGraphics();
    public final List<RenderType> lastFrameBuffers = new ArrayList<>();

    private final TextureManager textureManager = new TextureManager();
    private final RenderTarget mainTarget = new MainTarget(854, 480);
    private final Connection connection = new Connection();
    private final Queue<Runnable> inbound = new ConcurrentLinkedQueue<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    @Nullable private Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers;
    @Nullable private ServerPlayer serverPlayer;

    private Minecraft() {
        RenderSystem.initRenderThread();
    }

    /** getInstance(). */
    public static synchronized Minecraft m_91087_() {
        // The instance is made on first call here; in the game it is made once at start-up, and
        // getInstance only returns it.
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public TextureManager m_91097_() { return textureManager; }

    /** setScreen(screen): the new screen is initialised at the window's size. */
    public void m_91152_(@Nullable Screen screen) {
        f_91080_ = screen;
        // The size is fixed at 427 by 240 here, where Minecraft uses the window's scaled size. The
        // old screen is not told it is removed, unlike Minecraft.
        if (screen != null) screen.m_6575_(this, 427, 240);
    }

    /** getCameraEntity(). */
    @Nullable
    public Entity m_91288_() { return f_91074_; }

    /** getFrameTime(): the partial tick. */
    public float m_91296_() { return 0.0F; }

    /** getMainRenderTarget(). */
    public RenderTarget m_91385_() { return mainTarget; }

    /** Runs the task at the next client tick. */
    public void execute(Runnable task) { tasks.add(task); }

    // The harness's side of the client.

    /** A new player joins the server, played by this client. */
    public ServerPlayer join(MinecraftServer server, String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), new GameProfile(id, name));
        server.m_6846_().placeNewPlayer(player);
        serverPlayer = player;
        player.client = this;
        ServerLevel level = player.m_284548_();
        ClientLevel clientLevel = new ClientLevel(this, level.m_46472_());
        f_91073_ = clientLevel;
        f_91074_ = new LocalPlayer(clientLevel, player.m_36316_());
        // The level's block entities arrive as chunk data: each made through its type, then filled.
        for (BlockEntity be : level.blockEntitiesView()) {
            BlockPos pos = be.m_58899_();
            BlockState state = be.m_58900_();
            var tag = be.m_5995_().m_6426_();
            receive(() -> clientLevel.loadBlockEntity(be.m_58903_(), pos, state, tag));
        }
        return player;
    }

    @Nullable
    public ServerPlayer serverPlayer() { return serverPlayer; }

    /** A packet that arrived for this client, handled at its next tick. */
    public void receive(Runnable packet) { inbound.add(packet); }

    public void blockChanged(BlockPos pos, BlockState state, @Nullable ClientboundBlockEntityDataPacket data) {
        receive(() -> {
            if (f_91073_ == null) return;
            f_91073_.m_7731_(pos, state, 3);
            BlockEntity be = f_91073_.m_7702_(pos);
            if (be != null && data != null) be.onDataPacket(connection, data);
        });
    }

    public void blockEntityData(ClientboundBlockEntityDataPacket data) {
        receive(() -> {
            BlockEntity be = f_91073_ == null ? null : f_91073_.m_7702_(data.m_131703_());
            if (be != null) be.onDataPacket(connection, data);
        });
    }

    public void tick() {
        for (Runnable packet; (packet = inbound.poll()) != null; ) packet.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    /** One frame: block entity renderers, the screen, then the recorded render calls. */
    @SuppressWarnings("unchecked")
    public void frame() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, m_91296_()));
        lastFrameBuffers.clear();
        if (f_91073_ != null) {
            if (renderers == null) renderers = BlockEntityRenderers.m_173598_(new BlockEntityRendererProvider.Context());
            for (BlockEntity be : f_91073_.blockEntitiesView()) {
                BlockEntityRenderer<BlockEntity> renderer = (BlockEntityRenderer<BlockEntity>) renderers.get(be.m_58903_());
                if (renderer != null) {
                    // Every block entity in the client level is drawn at full light with a fresh
                    // pose stack, and its vertices are discarded, so only the render types it
                    // asked for are kept. Minecraft culls by range and view and draws into real
                    // buffers.
                    renderer.m_6922_(be, m_91296_(), new PoseStack(), type -> {
                        lastFrameBuffers.add(type);
                        return new com.mojang.blaze3d.vertex.VertexConsumer.Discarding();
                    }, 0xF000F0, 0);
                }
            }
        }
        GuiGraphics graphics = new GuiGraphics();
        if (f_91080_ != null) f_91080_.m_88315_(graphics, 0, 0, m_91296_());
        lastFrame = graphics;
        RenderSystem.replayQueue();
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, m_91296_()));
    }

    /** Clicks the open screen at a point. */
    public boolean click(double x, double y) {
        return f_91080_ != null && f_91080_.m_6375_(x, y, 0);
    }

    /** The client leaves its server. */
    public void disconnect() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        inbound.clear();
        f_91080_ = null;
        f_91073_ = null;
        f_91074_ = null;
        if (serverPlayer != null) serverPlayer.client = null;
        serverPlayer = null;
    }
}
