// Stand-in for the host (ComputerCraft): written from the mod's callers, not ComputerCraft's code.
package dan200.computercraft.shared.pocket.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.pocket.IPocketAccess;
import dan200.computercraft.api.pocket.IPocketUpgrade;
import dan200.computercraft.api.pocket.PocketUpgradeSerialiser;
import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.core.ServerComputer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistry;

/** A pocket computer with one upgrade, made by the serialiser its data file names. */
public class PocketServerComputer extends ServerComputer implements IPocketAccess {
    private final MinecraftServer server;
    private final IPocketUpgrade upgrade;
    @Nullable private final IPeripheral peripheral;
    private final CompoundTag upgradeData = new CompoundTag();
    private final ItemStack stack = new ItemStack(new PocketItem());
    @Nullable private Entity holder;
    private int light = -1;
    private int upgradeDataChanges;

    public PocketServerComputer(MinecraftServer server, int id, ComputerFamily family, ResourceLocation upgradeId) {
        super(server, id, family);
        this.server = server;
        this.upgrade = makeUpgrade(upgradeId);
        this.peripheral = upgrade.createPeripheral(this);
        // The upgrade's peripheral is attached straight to the computer and kept out of the side
        // map, so remove() does not detach it; ComputerCraft sets it as the computer's back-side
        // peripheral.
        if (peripheral != null) peripheral.attach(this);
    }

    private static IPocketUpgrade makeUpgrade(ResourceLocation id) {
        String path = "/data/" + id.m_135827_() + "/computercraft/pocket_upgrades/" + id.m_135815_() + ".json";
        try (InputStream in = PocketServerComputer.class.getResourceAsStream(path)) {
            if (in == null) throw new IllegalArgumentException("No pocket upgrade " + id);
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            PocketUpgradeSerialiser<?> serialiser = ForgeRegistry.of(PocketUpgradeSerialiser.registryId())
                    .getValue(new ResourceLocation(json.get("type").getAsString()));
            if (serialiser == null) throw new IllegalArgumentException("Unknown pocket upgrade type in " + path);
            return serialiser.fromJson(id, json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Nullable
    public IPeripheral peripheral() { return peripheral; }

    /** The pocket computer as an item a player can hold. */
    public ItemStack stack() { return stack; }

    public void setHolder(@Nullable Entity holder) { this.holder = holder; }

    /** How many times the upgrade said its data changed. */
    public int upgradeDataChanges() { return upgradeDataChanges; }

    @Override
    @Nullable
    public Entity getEntity() { return holder; }

    @Override
    public ServerLevel getLevel() {
        return holder != null && holder.m_9236_() instanceof ServerLevel level ? level : server.m_129783_();
    }

    @Override
    public Vec3 getPosition() { return holder != null ? holder.m_146892_() : new Vec3(0, 0, 0); }

    @Override
    public int getLight() { return light; }

    @Override
    public void setLight(int colour) { light = colour; }

    @Override
    public CompoundTag getUpgradeNBTData() { return upgradeData; }

    /**
     * Only counts the call here; ComputerCraft's pocket computer also writes the changed upgrade
     * data back to its item.
     */
    @Override
    public void updateUpgradeNBTData() { upgradeDataChanges++; }

    private final class PocketItem extends Item {
        PocketItem() {
            super(new Item.Properties());
        }

        @Override
        public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
            holder = entity;
            upgrade.update(PocketServerComputer.this, peripheral);
        }

        @Override
        public InteractionResult m_7203_(Level level, Player player, InteractionHand hand) {
            if (level.f_46443_) return InteractionResult.SUCCESS;
            holder = player;
            return upgrade.onRightClick(level, PocketServerComputer.this, peripheral)
                    ? InteractionResult.CONSUME : InteractionResult.PASS;
        }
    }
}
