package city.anguria.cccamera;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import city.anguria.cccamera.registry.ModRegistries;

import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.core.ServerComputer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoader;

/**
 * The mod loaded through CCCamera into the stand-in host, a server on its own world folder and
 * one player with the client. Tests build on it; {@link #close()} stops the server and puts the
 * config back to its defaults.
 */
public final class GameHarness implements AutoCloseable {

    public final Path world;
    public final MinecraftServer server;
    public final Minecraft client;
    public final ServerPlayer player;
    public final ServerLevel level;
    private int nextComputerId = 1;

    public GameHarness() {
        this(newWorld());
    }

    /** A server on this world folder, with the player at 0.5 64 0.5 looking north. */
    public GameHarness(Path world) {
        ModLoader.load(CCCamera.class);
        this.world = world;
        server = new MinecraftServer(world);
        server.start();
        client = Minecraft.m_91087_();
        player = client.join(server, "Tester");
        level = server.m_129783_();
        player.setPos(0.5D, 64.0D, 0.5D);
        player.setRot(180.0F, 0.0F);
    }

    private static Path newWorld() {
        try {
            return Files.createTempDirectory("cccamera-test");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** One server tick, one client tick and one frame. */
    public void step() {
        server.tick();
        client.tick();
        client.frame();
    }

    /** Steps until the condition holds, giving background work a moment between steps. */
    public void runUntil(BooleanSupplier condition) {
        for (int i = 0; i < 2000; i++) {
            if (condition.getAsBoolean()) return;
            step();
            sleep(2);
        }
        throw new AssertionError("condition not reached");
    }

    /** Steps until the computer has an event of that name, and takes it: the name, then its arguments. */
    public Object[] awaitEvent(ServerComputer computer, String name) {
        Object[][] event = new Object[1][];
        runUntil(() -> (event[0] = computer.pullEvent(name)) != null);
        return event[0];
    }

    /** The computer takes a photo; its cccamera_photo event says the photo is stored. */
    public String shoot(Computer c) throws Exception {
        String id = (String) c.call("makePhoto");
        assertArrayEquals(new Object[] {"cccamera_photo", id, true, ""}, awaitEvent(c.computer(), "cccamera_photo"));
        return id;
    }

    /** Clicks the button of the open screen that has this label. */
    public void click(String label) {
        AbstractWidget button = client.f_91080_.widgets().stream()
                .filter(w -> w.m_6035_().getString().equals(label)).findFirst().orElseThrow();
        assertTrue(client.click(button.x() + 1, button.y() + 1));
    }

    public void steps(int count) {
        for (int i = 0; i < count; i++) step();
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The player places a camera here; it looks the way the player looks. */
    public BlockPos placeCamera(BlockPos pos) {
        player.placeBlock(new ItemStack(ModRegistries.COMPUTER_CAMERA_ITEM.get()), pos);
        return pos;
    }

    public BlockPos placeExposer(BlockPos pos) {
        player.placeBlock(new ItemStack(ModRegistries.PHOTOGRAPHIC_DIGITAL_EXPOSER_ITEM.get()), pos);
        return pos;
    }

    /** A computer below the block at pos, attached to its peripheral. */
    public Computer computerUnder(BlockPos pos, ComputerFamily family) {
        ServerComputer computer = new ServerComputer(server, nextComputerId++, family);
        IPeripheral peripheral = computer.attach(level, pos.m_6625_(1), Direction.UP);
        return new Computer(computer, peripheral);
    }

    public Computer computerUnder(BlockPos pos) {
        return computerUnder(pos, ComputerFamily.ADVANCED);
    }

    /** Runs a command at the given permission level; what it sends back is on the source. */
    public CommandSourceStack command(int permission, String command) {
        CommandSourceStack source = new CommandSourceStack(server, level, new Vec3(0.5D, 64.0D, 0.5D), permission, "Tester");
        server.runCommand(source, command);
        return source;
    }

    @Override
    public void close() {
        server.stop();
        for (ForgeConfigSpec.ConfigValue<?> value : Config.SPEC.values()) reset(value);
    }

    private static <T> void reset(ForgeConfigSpec.ConfigValue<T> value) {
        value.set(value.getDefault());
    }

    /** A computer and the peripheral it is attached to, as Lua would call it. */
    public record Computer(ServerComputer computer, IPeripheral peripheral) {
        public Object call(String method, Object... args) throws Exception {
            Object[] result = computer.call(peripheral, method, args);
            return result.length == 0 ? null : result[0];
        }

        public Object[] callAll(String method, Object... args) throws Exception {
            return computer.call(peripheral, method, args);
        }
    }
}
