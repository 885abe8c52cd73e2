// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The en_us text of every loaded mod's lang file. */
public final class Language {
    private static final Map<String, String> TEXT = new HashMap<>();

    private Language() {}

    public static void loadNamespace(String namespace) {
        String path = "/assets/" + namespace + "/lang/en_us.json";
        try (InputStream in = Language.class.getResourceAsStream(path)) {
            if (in == null) return;
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                json.entrySet().forEach(e -> TEXT.put(e.getKey(), e.getValue().getAsString()));
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The text of a key, or the key itself when no lang file has it. */
    public static String get(String key) {
        return TEXT.getOrDefault(key, key);
    }
}
