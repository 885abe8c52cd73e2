// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** A level's SavedData, one file per name in its data folder. */
public class DimensionDataStorage {
    private final Path dataFolder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    private Path file(String name) {
        return dataFolder.resolve(name + ".dat");
    }

    /** computeIfAbsent(load, create, name). */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            try {
                Path file = file(name);
                data = Files.isRegularFile(file) ? load.apply(NbtIo.read(file).m_128469_("data")) : create.get();
            } catch (IOException e) {
                // Throws, unlike Minecraft, which logs a failed read or write and goes on.
                throw new UncheckedIOException(e);
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    /** save(): writes each dirty SavedData. */
    public void m_78151_() {
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            SavedData data = entry.getValue();
            if (!data.m_77764_()) continue;
            // Only the data tag goes in the root here; Minecraft also writes a data version and
            // upgrades old files on load.
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", data.m_7176_(new CompoundTag()));
            try {
                NbtIo.write(root, file(entry.getKey()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            data.m_77760_(false);
        }
    }
}
