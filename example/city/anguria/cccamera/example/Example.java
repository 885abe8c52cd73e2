/*
 * Runs the mod end to end in one process. It loads the mod, starts a server in a world folder (the
 * first argument, or a new temporary directory) and joins one player, then places a camera and two
 * screen blocks. It then drives two advanced computers through their peripherals. The camera
 * computer's makePhoto call returns an id, and the loop ticks server and client until a
 * cccamera_photo event reaches that computer. Only then does the screen computer claim and show
 * the id, after which two console commands run and the server is stopped.
 */
package city.anguria.cccamera.example;

import city.anguria.cccamera.CCCamera;
import city.anguria.cccamera.registry.ModRegistries;

import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.core.ServerComputer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoader;

/**
 * Does the host's part, through the stand-in host: loads the mod as Forge would, starts a server
 * with one player, and lets two computers take a photo and show it on a 2x1 screen.
 */
public final class Example {

    private Example() {}

    public static void main(String[] args) throws Exception {
        // Only the first argument is read; without one, each run gets a fresh empty world folder,
        // so nothing from an earlier run is seen.
        Path world = args.length > 0 ? Path.of(args[0]) : Files.createTempDirectory("cccamera-world");
        // The mod is loaded before the server object is created and started.
        ModLoader.load(CCCamera.class);
        MinecraftServer server = new MinecraftServer(world);
        server.start();
        Minecraft client = Minecraft.m_91087_();
        ServerPlayer player = client.join(server, "Fotografo");
        ServerLevel level = server.m_129783_();

        // The player stands at the origin looking north: the camera, placed in front, looks north
        // too, away from the player; the two screens are placed to the player's right.
        player.setPos(0.5D, 64.0D, 0.5D);
        player.setRot(180.0F, 0.0F);
        BlockPos cameraPos = new BlockPos(0, 64, -2);
        player.placeBlock(new ItemStack(ModRegistries.COMPUTER_CAMERA_ITEM.get()), cameraPos);
        ItemStack exposer = new ItemStack(ModRegistries.PHOTOGRAPHIC_DIGITAL_EXPOSER_ITEM.get());
        // Both exposers come from the same ItemStack and stand side by side at x 3 and 4 in one
        // row, differing only in x.
        player.placeBlock(exposer, new BlockPos(3, 64, -3));
        player.placeBlock(exposer, new BlockPos(4, 64, -3));

        // Distinct ids 1 and 2 keep the two computers apart, and each collects its own events.
        ServerComputer cameraComputer = new ServerComputer(server, 1, ComputerFamily.ADVANCED);
        IPeripheral camera = cameraComputer.attach(level, cameraPos.m_121945_(Direction.WEST), Direction.EAST);
        ServerComputer screenComputer = new ServerComputer(server, 2, ComputerFamily.ADVANCED);
        // The screen computer is one block below the exposer at x 3 and attaches facing up toward
        // it.
        IPeripheral screen = screenComputer.attach(level, new BlockPos(3, 63, -3), Direction.UP);

        // The first return value is taken as the photo id; the loop below then waits for the
        // cccamera_photo event on this same computer.
        String id = (String) cameraComputer.call(camera, "makePhoto")[0];
        System.out.println("makePhoto() = " + id);
        // At most 2000 rounds with a 5 ms sleep each, so about 10 seconds plus tick time before
        // giving up. Each round ticks the server, ticks the client and renders a frame. If no
        // event arrives, the calls below still run with the same id.
        for (int i = 0; i < 2000 && cameraComputer.events().stream().noneMatch(e -> e[0].equals("cccamera_photo")); i++) {
            server.tick();
            client.tick();
            client.frame();
            Thread.sleep(5);
        }

        // claim is called before show, and both only after the wait above.
        System.out.println("claim(id) = " + screenComputer.call(screen, "claim", id)[0]);
        System.out.println("show(id) = " + screenComputer.call(screen, "show", id)[0]);
        cameraComputer.events().forEach(e -> System.out.println("camera computer event: " + Arrays.toString(e)));
        screenComputer.events().forEach(e -> System.out.println("screen computer event: " + Arrays.toString(e)));
        System.out.println("getDisplayed() = " + screenComputer.call(screen, "getDisplayed")[0]);
        System.out.println("getSize() = " + Arrays.toString(screenComputer.call(screen, "getSize")));

        for (String command : new String[] {"cccamera info", "cccamera list"}) {
            CommandSourceStack console = server.m_129893_();
            server.runCommand(console, command);
            System.out.println("/" + command);
            // All output lines of a command are printed before its failure lines, so the two are
            // not interleaved in the order they happened.
            console.output.forEach(line -> System.out.println(line));
            console.failures.forEach(line -> System.out.println(line));
        }
        server.stop();
        // Printed last so the folder can be found even when a temporary directory was made.
        System.out.println("world folder: " + world);
    }
}
