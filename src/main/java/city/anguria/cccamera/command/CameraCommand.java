/*
 * Registers an operator-only command tree whose subcommands inspect and curate the photo archive
 * kept in the server's PhotoStore, and inspect exposer screens around the caller. Each handler
 * gets the store from the command source's server, reads or changes it, and reports back in chat.
 * The int it returns is the Brigadier result: 0 on failure or empty output, otherwise 1 or a
 * count. The hold, release, claim and delete handlers follow one id path: the word argument is
 * normalised with PhotoId.normalise, used as the store key, and echoed back in PhotoId.shortForm.
 */
package city.anguria.cccamera.command;

import city.anguria.cccamera.Config;
import city.anguria.cccamera.block.ExposerBlockEntity;
import city.anguria.cccamera.block.ExposerScreens;
import city.anguria.cccamera.capture.CaptureManager;
import city.anguria.cccamera.photo.PhotoId;
import city.anguria.cccamera.photo.PhotoJanitor;
import city.anguria.cccamera.photo.PhotoMeta;
import city.anguria.cccamera.photo.PhotoStore;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/**
 * Amministrazione e cura dell'archivio fotografico, con il prefisso
 * {@code /cccamera}, riservato al livello di permesso 2.
 */
public final class CameraCommand {

    /**
     * Formats capture times in the server JVM's default zone. The zone is required because an
     * Instant has no calendar fields, so formatting it with a day/month/year pattern would
     * otherwise fail.
     */
    private static final DateTimeFormatter TIMESTAMP =
        DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss").withZone(ZoneId.systemDefault());

    /**
     * Holds only static members and is never instantiated.
     */
    private CameraCommand() {
    }

    /**
     * Builds the whole tree in one call, so it must run with the dispatcher while commands are
     * being registered. Brigadier range-checks the integer arguments before any handler runs: 1 to
     * 50 for list and 1 to 16 for schermi. The bare literals fall back to 10 photos and radius 8.
     * The id arguments are single words, so an id containing spaces cannot be typed.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("cccamera")
            .requires(source -> source.m_6761_(2))
            .then(Commands.m_82127_("info").executes(CameraCommand::info))
            .then(Commands.m_82127_("list")
                .executes(context -> list(context, 10))
                .then(Commands.m_82129_("quante", IntegerArgumentType.integer(1, 50))
                    .executes(context -> list(context, IntegerArgumentType.getInteger(context, "quante")))))
            .then(Commands.m_82127_("prune").executes(CameraCommand::prune))
            .then(Commands.m_82127_("schermi")
                .executes(context -> screens(context, 8))
                .then(Commands.m_82129_("raggio", IntegerArgumentType.integer(1, 16))
                    .executes(context -> screens(context, IntegerArgumentType.getInteger(context, "raggio")))))
            .then(Commands.m_82127_("hold")
                .then(Commands.m_82129_("id", StringArgumentType.word())
                    .executes(context -> hold(context, true))))
            .then(Commands.m_82127_("release")
                .then(Commands.m_82129_("id", StringArgumentType.word())
                    .executes(context -> hold(context, false))))
            .then(Commands.m_82127_("delete")
                .then(Commands.m_82129_("id", StringArgumentType.word())
                    .executes(CameraCommand::delete)))
            .then(Commands.m_82127_("claim")
                .then(Commands.m_82129_("id", StringArgumentType.word())
                    .executes(CameraCommand::claim)))
        );
    }

    /**
     * Walks the index once. A held photo counts only as held even if it also has a deletion time,
     * because the pending check sits in the else branch. For example, one photo held with a
     * deletion time plus one only scheduled give held 1 and pending 1.
     */
    private static int info(CommandContext<CommandSourceStack> context) {
        PhotoStore store = PhotoStore.get(context.getSource().m_81377_());
        int held = 0;
        int pending = 0;
        for (PhotoMeta meta : store.indexView().values()) {
            if (meta.isHeld()) {
                held++;
            } else if (meta.pendingDeletionAt() > 0) {
                pending++;
            }
        }
        CommandSourceStack source = context.getSource();
        source.m_288197_(() -> Component.m_237113_("CC: Camera").m_130940_(ChatFormatting.AQUA), false);
        // Copies the counters into effectively final locals so that the message lambdas can
        // capture them.
        int finalHeld = held, finalPending = pending;
        source.m_288197_(() -> Component.m_237113_("  foto in archivio: " + store.count()
            + " (finestra: " + Config.KEEP_LAST_PHOTOS.get() + ")"), false);
        source.m_288197_(() -> Component.m_237113_("  scatti totali: " + store.taken()), false);
        source.m_288197_(() -> Component.m_237113_("  in mantenimento ostativo: " + finalHeld), false);
        source.m_288197_(() -> Component.m_237113_("  in attesa di eliminazione: " + finalPending), false);
        source.m_288197_(() -> Component.m_237113_("  scatti in corso: " + CaptureManager.get().pendingCount()), false);
        source.m_288197_(() -> Component.m_237113_("  in attesa di interesse: " + store.awaitingInterestCount()
            + " (finestra: " + Config.INTEREST_WINDOW_SECONDS.get() + " s)"), false);
        return 1;
    }

    /** Gli ID restituiti sono comodi direttamente per {@code /cccamera hold} e
     *  {@code /cccamera delete}. */
    private static int list(CommandContext<CommandSourceStack> context, int amount) {
        PhotoStore store = PhotoStore.get(context.getSource().m_81377_());
        List<PhotoMeta> photos = store.recent(amount, 0);
        if (photos.isEmpty()) {
            context.getSource().m_288197_(() -> Component.m_237113_("Archivio vuoto."), false);
            return 0;
        }
        for (PhotoMeta meta : photos) {
            // Held outranks scheduled deletion, the same precedence info uses, so each line
            // carries at most one marker.
            String marker = meta.isHeld() ? " [trattenuta]"
                : meta.pendingDeletionAt() > 0 ? " [in eliminazione]" : "";
            context.getSource().m_288197_(() -> Component.m_237113_(
                TIMESTAMP.format(Instant.ofEpochMilli(meta.takenAt)) + "  "
                    + meta.id + marker), false);
        }
        // Returns the number of lines printed, which is at most amount.
        return photos.size();
    }

    /**
     * Only triggers the janitor's announcement for this server; whatever follows the announcement
     * is up to PhotoJanitor.
     */
    private static int prune(CommandContext<CommandSourceStack> context) {
        PhotoJanitor.get().announce(context.getSource().m_81377_());
        context.getSource().m_288197_(
            () -> Component.m_237113_("Annuncio di eliminazione emesso ai computer collegati."),
            true);
        return 1;
    }

    /** Ricostruisce i pannelli degli schermi entro il raggio ed elenca
     *  quelli che ne risultano, uno per blocco d'origine. */
    private static int screens(CommandContext<CommandSourceStack> context, int radius) {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.m_81372_();
        BlockPos centre = BlockPos.m_274446_(source.m_81371_());
        List<BlockPos> exposers = new ArrayList<>();
        // Visits every position in a cube of side 2·radius+1 centred on the caller. The default
        // radius 8 covers 17³ = 4913 positions.
        BlockPos.m_121990_(
            centre.m_7918_(-radius, -radius, -radius),
            centre.m_7918_(radius, radius, radius)
        ).forEach(candidate -> {
            if (level.m_7702_(candidate) instanceof ExposerBlockEntity) {
                exposers.add(candidate.m_7949_());
            }
        });
        // When no exposer is found, nothing is rebuilt and the result is 0.
        if (exposers.isEmpty()) {
            source.m_81352_(Component.m_237113_("Nessuno schermo entro " + radius + " blocchi."));
            return 0;
        }
        // All rebuilds run before anything is reported. The second loop then re-reads each block
        // entity instead of reusing earlier references, so the report shows the state after every
        // rebuild.
        for (BlockPos pos : exposers) {
            ExposerScreens.rebuildAround(level, pos);
        }
        int panels = 0;
        for (BlockPos pos : exposers) {
            // Skips positions that no longer hold an exposer, as well as non-origin blocks, so
            // each panel is listed and counted once through its origin. For example, six blocks
            // forming one 3x2 panel report 6 blocks and 1 screen.
            if (!(level.m_7702_(pos) instanceof ExposerBlockEntity exposer) || !exposer.isOrigin()) {
                continue;
            }
            panels++;
            String photo = exposer.displayedPhoto();
            // An empty displayed-photo id is reported as switched off instead of being passed to
            // shortForm.
            source.m_288197_(() -> Component.m_237113_("  "
                + exposer.width() + "x" + exposer.height()
                + " rivolto a " + exposer.facing().m_122433_()
                + ", origine " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_()
                + (photo.isEmpty() ? " — spento" : " — foto " + PhotoId.shortForm(photo))), false);
        }
        int finalPanels = panels;
        int blocks = exposers.size();
        source.m_288197_(() -> Component.m_237113_(blocks + " blocchi entro " + radius
            + " compongono " + finalPanels + " schermi.").m_130940_(ChatFormatting.AQUA), true);
        // Returns the panel count, not the block count.
        return panels;
    }

    /**
     * Serves both hold and release, chosen by the held flag. A hold is tagged with "comando:" plus
     * the source's m_81368_ value, the same tag format that claim uses.
     */
    private static int hold(CommandContext<CommandSourceStack> context, boolean held) {
        String id = PhotoId.normalise(StringArgumentType.getString(context, "id"));
        PhotoStore store = PhotoStore.get(context.getSource().m_81377_());
        PhotoMeta meta = store.meta(id);
        if (meta == null) {
            context.getSource().m_81352_(Component.m_237113_("Foto inesistente."));
            return 0;
        }
        if (held) {
            meta.hold("comando:" + context.getSource().m_81368_());
        } else {
            meta.release();
        }
        // The PhotoMeta was changed in place rather than through a store method, and m_77762_ is
        // called on the store straight after that change.
        store.m_77762_();
        context.getSource().m_288197_(
            () -> Component.m_237113_((held ? "Mantenimento imposto su " : "Mantenimento revocato su ")
                + PhotoId.shortForm(id)), true);
        return 1;
    }

    private static int claim(CommandContext<CommandSourceStack> context) {
        String id = PhotoId.normalise(StringArgumentType.getString(context, "id"));
        PhotoStore store = PhotoStore.get(context.getSource().m_81377_());
        // Success depends entirely on store.claim; a false result returns 0.
        if (store.claim(id, "comando:" + context.getSource().m_81368_())) {
            context.getSource().m_288197_(
                () -> Component.m_237113_("Interesse dichiarato su " + PhotoId.shortForm(id)), true);
            return 1;
        }
        context.getSource().m_81352_(
            Component.m_237113_("Nessuna finestra d'interesse aperta su quella foto"
                + " (gia' reclamata, scaduta o scatto da pulsante)."));
        return 0;
    }

    private static int delete(CommandContext<CommandSourceStack> context) {
        String id = PhotoId.normalise(StringArgumentType.getString(context, "id"));
        PhotoStore store = PhotoStore.get(context.getSource().m_81377_());
        // Relies on the boolean from store.delete, and any false result is reported as a missing
        // photo.
        if (!store.delete(id)) {
            context.getSource().m_81352_(Component.m_237113_("Foto inesistente."));
            return 0;
        }
        context.getSource().m_288197_(
            () -> Component.m_237113_("Foto " + PhotoId.shortForm(id) + " eliminata."), true);
        return 1;
    }
}
