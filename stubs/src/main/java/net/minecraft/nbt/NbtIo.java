// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.nbt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Uses the stub's own byte form, not the game's NBT file layout.
 */
public final class NbtIo {
    private NbtIo() {}

    public static CompoundTag read(Path file) throws IOException {
        try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
            return CompoundTag.readCompound(in);
        }
    }

    public static void write(CompoundTag tag, Path file) throws IOException {
        Files.createDirectories(file.getParent());
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
            tag.write(out);
        }
    }
}
