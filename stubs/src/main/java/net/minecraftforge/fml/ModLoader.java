// Stand-in for the host (Forge): written from the mod's callers, not Forge's code.
package net.minecraftforge.fml;

import dan200.computercraft.api.pocket.PocketUpgradeSerialiser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/** Loads a mod as Forge does, once per JVM: construct, subscribe, register, set up. */
public final class ModLoader {
    private static boolean loaded;

    private ModLoader() {}

    public static synchronized void load(Class<?> modClass) {
        if (loaded) return;
        loaded = true;
        String modId = modClass.getAnnotation(Mod.class).value();
        IEventBus modBus = new EventBus();
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
        try {
            modClass.getDeclaredConstructor().newInstance();
            for (Class<?> type : classesBeside(modClass)) {
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber == null || !subscriber.modid().equals(modId)
                        || !List.of(subscriber.value()).contains(Dist.CLIENT)) continue;
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to load mod " + modId, e);
        }
        Language.loadNamespace(modId);
        // Only these five registries get a RegisterEvent here, in this fixed order, while Forge
        // posts one for every registry.
        modBus.post(new RegisterEvent(ForgeRegistries.Keys.BLOCKS));
        modBus.post(new RegisterEvent(ForgeRegistries.Keys.ITEMS));
        modBus.post(new RegisterEvent(ForgeRegistries.Keys.BLOCK_ENTITY_TYPES));
        modBus.post(new RegisterEvent(Registries.f_279569_));
        modBus.post(new RegisterEvent(PocketUpgradeSerialiser.registryId()));
        // Both setup events run here on the calling thread, one after the other, while Forge
        // dispatches them as parallel events on worker threads.
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        Minecraft.m_91087_();
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
    }

    /** Every class in the mod class's package and below, from its class folder. */
    private static List<Class<?>> classesBeside(Class<?> modClass) throws ClassNotFoundException {
        try {
            Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            Path folder = root.resolve(modClass.getPackageName().replace('.', '/'));
            List<String> names;
            try (Stream<Path> files = Files.walk(folder)) {
                names = files.map(p -> root.relativize(p).toString())
                        .filter(n -> n.endsWith(".class"))
                        .map(n -> n.substring(0, n.length() - 6).replace('/', '.').replace('\\', '.'))
                        .sorted().toList();
            }
            List<Class<?>> classes = new java.util.ArrayList<>();
            for (String name : names) classes.add(Class.forName(name, false, modClass.getClassLoader()));
            return classes;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }
}
