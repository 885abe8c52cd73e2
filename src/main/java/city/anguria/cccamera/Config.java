/*
 * Declares the mod's common configuration with Forge's config builder. It has one TOML section per
 * concern (capture, network, gallery, archive, exposer, hold). Each value has a default and, for
 * numbers, an allowed range. The static block defines every value and then builds SPEC, which
 * CCCamera registers. Four helpers turn the stored seconds and minutes into the milliseconds or
 * ticks that callers compare against.
 */
package city.anguria.cccamera;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/** Configurazione comune (cccamera-common.toml). */
public final class Config {

    /**
     * Built last in the static block, after every value has been defined, because only values
     * defined before build belong to the spec.
     */
    public static final ForgeConfigSpec SPEC;

    // capture
    public static final ForgeConfigSpec.IntValue CAPTURE_RADIUS;
    public static final ForgeConfigSpec.IntValue CAPTURE_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.IntValue MAX_CONCURRENT_CAPTURES;
    public static final ForgeConfigSpec.IntValue CAPTURE_TIMEOUT_SECONDS;
    public static final ForgeConfigSpec.IntValue PHOTO_RESOLUTION;
    public static final ForgeConfigSpec.IntValue MAX_UPLOAD_BYTES;
    public static final ForgeConfigSpec.DoubleValue DEFAULT_FOV;

    // network
    public static final ForgeConfigSpec.IntValue NETWORK_CHUNK_BYTES;
    public static final ForgeConfigSpec.IntValue CHUNKS_PER_TICK;

    // gallery
    public static final ForgeConfigSpec.IntValue GALLERY_PAGE_SIZE;
    public static final ForgeConfigSpec.IntValue THUMBNAIL_SIZE;
    public static final ForgeConfigSpec.IntValue SHORT_CODE_TTL_SECONDS;

    // archive
    public static final ForgeConfigSpec.BooleanValue REQUIRE_INTEREST;
    public static final ForgeConfigSpec.IntValue INTEREST_WINDOW_SECONDS;
    public static final ForgeConfigSpec.IntValue KEEP_LAST_PHOTOS;
    public static final ForgeConfigSpec.IntValue PRUNE_INTERVAL_MINUTES;
    public static final ForgeConfigSpec.IntValue PRUNE_GRACE_SECONDS;
    public static final ForgeConfigSpec.ConfigValue<String> STORAGE_DIRECTORY;

    // exposer
    public static final ForgeConfigSpec.IntValue MAX_SCREEN_WIDTH;
    public static final ForgeConfigSpec.IntValue MAX_SCREEN_HEIGHT;

    // hold
    public static final ForgeConfigSpec.BooleanValue HOLD_REQUIRES_COMMAND_COMPUTER;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> HOLD_ALLOWED_COMPUTER_IDS;

    static {
        // Each push opens a TOML table and the matching pop closes it; a missing pop would nest
        // the next section inside the previous one.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        b.comment("Scatto").push("capture");
        CAPTURE_RADIUS = b
                .comment("Distanza massima (blocchi) fra la fotocamera e il giocatore che renderizza lo scatto")
                .defineInRange("capture_radius", 16, 1, 128);
        CAPTURE_COOLDOWN_TICKS = b
                .comment("Tick di riarmo dopo uno scatto (20 tick = 1 secondo)")
                .defineInRange("cooldownTicks", 40, 0, 12000);
        MAX_CONCURRENT_CAPTURES = b
                .comment("Scatti in corso contemporaneamente su tutto il server")
                .defineInRange("maxConcurrent", 4, 1, 64);
        CAPTURE_TIMEOUT_SECONDS = b
                .comment("Secondi concessi al client per consegnare l'immagine")
                .defineInRange("timeoutSeconds", 20, 1, 600);
        // Photos are square, so the default 512 means 512x512 pixels; a single side is all the
        // capture request carries.
        PHOTO_RESOLUTION = b
                .comment("Lato in pixel delle foto (quadrate)")
                .defineInRange("resolution", 512, 64, 2048);
        // The default is 4 MiB (4194304 bytes), and the allowed range runs from 1 KiB to 64 MiB.
        MAX_UPLOAD_BYTES = b
                .comment("Dimensione massima in byte del PNG caricato dal client")
                .defineInRange("maxUploadBytes", 4 * 1024 * 1024, 1024, 64 * 1024 * 1024);
        DEFAULT_FOV = b
                .comment("FOV predefinito (gradi) delle fotocamere nuove")
                .defineInRange("defaultFov", 70.0D, 10.0D, 150.0D);
        b.pop();

        b.comment("Trasferimento delle foto a pezzi, in entrambe le direzioni").push("network");
        // The game refuses a client-to-server payload above 32767 bytes; an upload chunk adds 25
        // bytes (index, nonce, offset, length), so a chunk carries at most 32742.
        NETWORK_CHUNK_BYTES = b
                .comment("Byte per pezzo; al massimo 32742, perche' un pacchetto dal client porta 32767 byte")
                .defineInRange("chunk-bytes", 32742, 1024, 32742);
        // With the defaults, 4 chunks of 32742 bytes send 130968 bytes per player per tick. A 4
        // MiB photo then needs 129 chunks, which is 33 ticks.
        CHUNKS_PER_TICK = b
                .comment("Pezzi inviati per tick a ciascun giocatore")
                .defineInRange("chunks-per-tick", 4, 1, 64);
        b.pop();

        b.comment("Galleria").push("gallery");
        // The upper bound of 24 equals the 6x4 grid, so a configured page never holds more than
        // the screen can draw.
        GALLERY_PAGE_SIZE = b
                .comment("Foto per pagina; la schermata ne mostra al piu' 24 (6x4)")
                .defineInRange("pageSize", 24, 1, 24);
        THUMBNAIL_SIZE = b
                .comment("Lato in pixel delle miniature; la schermata le disegna a 64")
                .defineInRange("thumbnailSize", 64, 16, 256);
        // The default of 120 seconds becomes 120000 ms through shortCodeTtlMillis.
        SHORT_CODE_TTL_SECONDS = b
                .comment("Durata in secondi dei codici a sei cifre")
                .defineInRange("shortCodeTtlSeconds", 120, 10, 86400);
        b.pop();

        b.comment("Archivio e pulizia").push("archive");
        REQUIRE_INTEREST = b
                .comment("Se vero, una foto scattata senza un giocatore richiedente va reclamata da un",
                        "computer entro interestWindowSeconds, altrimenti viene scartata")
                .define("requireInterest", true);
        // The default of 30 seconds becomes 30000 ms through interestWindowMillis.
        INTEREST_WINDOW_SECONDS = b
                .comment("Secondi per reclamare una foto")
                .defineInRange("interestWindowSeconds", 30, 1, 86400);
        // A value of 0 protects no photo by recency; held photos are not counted toward the 200.
        KEEP_LAST_PHOTOS = b
                .comment("Foto piu' recenti mai proposte per l'eliminazione (le trattenute non contano)")
                .defineInRange("keepLastPhotos", 200, 0, 1000000);
        // The maximum of 10080 minutes is one week.
        PRUNE_INTERVAL_MINUTES = b
                .comment("Minuti fra un annuncio di eliminazione e il successivo")
                .defineInRange("pruneIntervalMinutes", 10, 1, 10080);
        // The maximum of 604800 seconds is one week; 0 leaves no time between the announcement and
        // the deletion.
        PRUNE_GRACE_SECONDS = b
                .comment("Secondi fra l'annuncio e l'eliminazione effettiva")
                .defineInRange("pruneGraceSeconds", 300, 0, 604800);
        STORAGE_DIRECTORY = b
                .comment("Cartella delle foto; vuota = cccamera dentro la cartella del mondo")
                .define("storageDirectory", "");
        b.pop();

        b.comment("Schermi componibili").push("exposer");
        // MAX_SCREEN_WIDTH and MAX_SCREEN_HEIGHT limit a screen to at most 8x6 blocks by default,
        // and each bound can be raised as far as 64.
        MAX_SCREEN_WIDTH = b
                .comment("Larghezza massima di uno schermo, in blocchi")
                .defineInRange("maxScreenWidth", 8, 1, 64);
        MAX_SCREEN_HEIGHT = b
                .comment("Altezza massima di uno schermo, in blocchi")
                .defineInRange("maxScreenHeight", 6, 1, 64);
        b.pop();

        b.comment("Mantenimento delle foto (hold)").push("hold");
        HOLD_REQUIRES_COMMAND_COMPUTER = b
                .comment("Solo un Command Computer puo' trattenere una foto")
                .define("requiresCommandComputer", true);
        // Any element that is not a String fails the validator, so ids have to be written quoted
        // in the file.
        HOLD_ALLOWED_COMPUTER_IDS = b
                .comment("ID dei computer sempre ammessi, come stringhe (es. \"7\")")
                .defineList("allowedComputerIds", List.of(), o -> o instanceof String);
        b.pop();

        SPEC = b.build();
    }

    private Config() {}

    public static long captureTimeoutMillis() {
        // The 1000L factor makes the product a long; the default 20 seconds gives 20000 ms.
        return CAPTURE_TIMEOUT_SECONDS.get() * 1000L;
    }

    /** 20 tick al secondo. */
    public static long pruneIntervalTicks() {
        // The default 10 minutes gives 10 * 60 * 20 = 12000 ticks.
        return PRUNE_INTERVAL_MINUTES.get() * 60L * 20L;
    }

    public static long shortCodeTtlMillis() {
        return SHORT_CODE_TTL_SECONDS.get() * 1000L;
    }

    public static long interestWindowMillis() {
        // The maximum of 86400 seconds gives 86400000 ms, computed in long because of the L
        // suffix.
        return INTEREST_WINDOW_SECONDS.get() * 1000L;
    }
}
