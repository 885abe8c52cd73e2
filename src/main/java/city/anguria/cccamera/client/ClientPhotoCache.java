package city.anguria.cccamera.client;

import city.anguria.cccamera.CCCamera;
import city.anguria.cccamera.net.ModNetwork;
import city.anguria.cccamera.net.packet.RequestPhotoPacket;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Scarica e tiene in memoria le foto ricevute dal server, così espositori e galleria
 * possono mostrarle senza richiederle a ogni frame.
 */
public final class ClientPhotoCache {

    /** Miniature per la galleria tenute caricate insieme. */
    private static final int MAX_THUMBNAILS = 128;
    /** Immagini a tutta risoluzione tenute caricate insieme. */
    private static final int MAX_FULL_TEXTURES = 8;

    /** Una richiesta rimasta senza header più di così viene ripetuta. */
    private static final long REQUEST_RETRY_MS = 5_000L;

    private static final Map<String, Entry> ENTRIES = new HashMap<>();

    private ClientPhotoCache() {}

    /** Stato di una foto lato client: in arrivo, pronta, o non disponibile. */
    private static final class Entry {
        @Nullable byte[] buffer;
        int received;
        @Nullable ResourceLocation texture;
        boolean requested;
        long requestedAt;
        boolean unavailable;
        long lastUsed = System.currentTimeMillis();

        boolean complete() { return buffer != null && received >= buffer.length; }
    }

    private static String key(String photoId, boolean thumbnail) {
        return (thumbnail ? "t:" : "f:") + photoId;
    }

    /**
     * Restituisce la texture se è già pronta, altrimenti {@code null}, chiedendo la foto
     * al server quando serve.
     */
    @Nullable
    public static ResourceLocation get(String photoId, boolean thumbnail) {
        if (photoId == null || photoId.isEmpty()) {
            return null;
        }
        Entry entry = ENTRIES.computeIfAbsent(key(photoId, thumbnail), k -> new Entry());
        entry.lastUsed = System.currentTimeMillis();
        if (entry.texture != null) {
            return entry.texture;
        }
        if (entry.unavailable) {
            return null;
        }
        long now = System.currentTimeMillis();
        // Si chiede la prima volta e si ritenta se l'header non è arrivato in tempo.
        if (!entry.requested || (entry.buffer == null && now - entry.requestedAt > REQUEST_RETRY_MS)) {
            entry.requested = true;
            entry.requestedAt = now;
            ModNetwork.sendToServer(new RequestPhotoPacket(photoId, thumbnail));
        }
        return null;
    }

    /** Vero se la foto non è disponibile sul server o non è stata decodificabile. */
    public static boolean isUnavailable(String photoId, boolean thumbnail) {
        Entry entry = ENTRIES.get(key(photoId, thumbnail));
        return entry != null && entry.unavailable;
    }

    /** Il server ha detto quanto è grande la foto: si prepara il buffer dove ricostruirla. */
    static void onHeader(String photoId, boolean thumbnail, int totalBytes) {
        Entry entry = ENTRIES.computeIfAbsent(key(photoId, thumbnail), k -> new Entry());
        entry.buffer = new byte[Math.max(0, totalBytes)];
        entry.received = 0;
        entry.unavailable = false;
        entry.requested = true;
        entry.requestedAt = System.currentTimeMillis();
    }

    static void onChunk(String photoId, boolean thumbnail, int offset, byte[] data) {
        Entry entry = ENTRIES.get(key(photoId, thumbnail));
        if (entry == null || entry.buffer == null) {
            return;
        }
        // Un chunk doppio, fuori ordine o oltre la dimensione annunciata viene scartato.
        if (offset != entry.received || offset + data.length > entry.buffer.length) {
            return;
        }
        System.arraycopy(data, 0, entry.buffer, offset, data.length);
        entry.received += data.length;
        if (entry.complete()) {
            upload(photoId, thumbnail, entry);
        }
    }

    /** Il server ha risposto che la foto non c'è: si smette di richiederla. */
    static void onUnavailable(String photoId, boolean thumbnail) {
        Entry entry = ENTRIES.computeIfAbsent(key(photoId, thumbnail), k -> new Entry());
        entry.unavailable = true;
        entry.buffer = null;
        entry.received = 0;
    }

    private static void upload(String photoId, boolean thumbnail, Entry entry) {
        byte[] bytes = entry.buffer;
        entry.buffer = null;
        if (bytes == null) {
            return;
        }
        // La texture va registrata sul render thread.
        RenderSystem.recordRenderCall(() -> {
            try {
                NativeImage image = NativeImage.m_85058_(new ByteArrayInputStream(bytes));
                ResourceLocation location = CCCamera.id((thumbnail ? "thumb/" : "photo/")
                        + photoId.toLowerCase(Locale.ROOT));
                Minecraft.m_91087_().m_91097_().m_118495_(location, new DynamicTexture(image));
                entry.texture = location;
                evict(thumbnail);
            } catch (Exception e) {
                // Dati non decodificabili: la foto resta non disponibile invece di far crashare il client.
                CCCamera.LOGGER.warn("Immagine ricevuta non decodificabile", e);
                entry.unavailable = true;
            }
        });
    }

    private static void evict(boolean thumbnail) {
        int limit = thumbnail ? MAX_THUMBNAILS : MAX_FULL_TEXTURES;
        String prefix = thumbnail ? "t:" : "f:";
        for (;;) {
            int loaded = 0;
            String oldestKey = null;
            long oldest = Long.MAX_VALUE;
            for (Map.Entry<String, Entry> e : ENTRIES.entrySet()) {
                if (e.getKey().startsWith(prefix) && e.getValue().texture != null) {
                    loaded++;
                    if (e.getValue().lastUsed < oldest) {
                        oldest = e.getValue().lastUsed;
                        oldestKey = e.getKey();
                    }
                }
            }
            if (loaded <= limit || oldestKey == null) {
                return;
            }
            Entry victim = ENTRIES.remove(oldestKey);
            if (victim != null && victim.texture != null) {
                Minecraft.m_91087_().m_91097_().m_118513_(victim.texture);
            }
        }
    }

    /** Da chiamare alla disconnessione, per non trascinarsi texture di un altro server. */
    public static void clear() {
        Minecraft minecraft = Minecraft.m_91087_();
        Iterator<Map.Entry<String, Entry>> it = ENTRIES.entrySet().iterator();
        while (it.hasNext()) {
            Entry entry = it.next().getValue();
            if (entry.texture != null) {
                minecraft.m_91097_().m_118513_(entry.texture);
            }
            it.remove();
        }
    }
}
