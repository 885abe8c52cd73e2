/*
 * Shows the player's photos as a paged grid of up to 24 thumbnails or, once one is clicked, as a
 * single enlarged photo with its time, id, position and short code. Every change of data is a
 * server round trip: page turns, shots and short codes are sent as packets, and the replies come
 * back through acceptPage, acceptShotStatus and acceptShortCode, which only store fields. Drawing
 * reads those fields each frame, so replies show without extra work. Whether selected is null
 * decides which button set rebuildButtons creates and which view is drawn, so any change to
 * selected or to the shot id must be followed by rebuildButtons.
 */
package city.anguria.cccamera.client;

import city.anguria.cccamera.Config;
import city.anguria.cccamera.net.ModNetwork;
import city.anguria.cccamera.net.packet.GalleryPagePacket;
import city.anguria.cccamera.net.packet.OpenGalleryPacket;
import city.anguria.cccamera.net.packet.RequestGalleryPacket;
import city.anguria.cccamera.net.packet.RequestShortCodePacket;
import city.anguria.cccamera.net.packet.ShortCodePacket;
import city.anguria.cccamera.net.packet.ShotStatusPacket;
import city.anguria.cccamera.net.packet.SwitchPocketModePacket;
import city.anguria.cccamera.net.packet.TriggerCapturePacket;
import city.anguria.cccamera.photo.PhotoId;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * The in-game gallery. A paginated grid of photos; clicking one shows it
 * enlarged with its metadata. Thumbnails appear as their textures finish loading.
 */
public class GalleryScreen extends Screen {

    /**
     * Times are shown in the client's own time zone, so two players may see different clock times
     * for the same photo.
     */
    private static final DateTimeFormatter TIMESTAMP =
            DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm").withZone(ZoneId.systemDefault());

    /**
     * The grid holds COLUMNS * ROWS = 24 cells; entries beyond 24 are neither drawn nor clickable,
     * even if the server's page size is larger.
     */
    private static final int COLUMNS = 6;
    private static final int ROWS = 4;
    private static final int THUMB = 64;
    private static final int GAP = 6;

    /**
     * Both are passed unchanged to TriggerCapturePacket, so the server can tell which camera this
     * screen was opened from; source also decides whether the pocket mode button exists.
     */
    private final OpenGalleryPacket.Source source;
    private final BlockPos pos;

    /**
     * Filled only by acceptPage; it starts empty, which makes requestPage send even for the
     * current page.
     */
    private List<GalleryPagePacket.Entry> entries = new ArrayList<>();
    private int page;
    private int totalPhotos;
    @Nullable private GalleryPagePacket.Entry selected;

    @Nullable private String shortCode;
    /**
     * Starts as an empty string so that a photo id that is not empty can never match before a code
     * has arrived.
     */
    private String shortCodePhoto = "";
    private long shortCodeExpiresAt;

    /**
     * Set in m_7856_ and shared by renderGrid and m_6375_, so drawn cells and clickable cells use
     * the same origin.
     */
    private int gridLeft;
    private int gridTop;

    /** State of the last shot requested from this screen, if any. */
    @Nullable private ShotStatusPacket.State shotState;
    /**
     * An empty string means the last shot has no photo yet; rebuildButtons checks this to show or
     * hide the copy button.
     */
    private String shotPhotoId = "";
    private String shotError = "";

    public GalleryScreen(OpenGalleryPacket.Source source, BlockPos pos) {
        super(Component.m_237115_("gui.cccamera.gallery.title"));
        this.source = source;
        this.pos = pos;
    }

    @Override
    protected void m_7856_() {
        // With 64-pixel thumbnails and 6-pixel gaps the grid is 6 * 70 - 6 = 414 wide and 4 * 70 -
        // 6 = 274 high, with no gap after the last cell.
        int gridWidth = COLUMNS * (THUMB + GAP) - GAP;
        int gridHeight = ROWS * (THUMB + GAP) - GAP;
        // For an area 854 wide this gives (854 - 414) / 2 = 220; the top is lifted a further 6
        // pixels to leave room for the buttons.
        this.gridLeft = (this.f_96543_ - gridWidth) / 2;
        this.gridTop = (this.f_96544_ - gridHeight) / 2 - 6;
        this.rebuildButtons();
    }

    private void rebuildButtons() {
        // Old buttons are cleared first so that rebuilding after each state change never stacks
        // duplicate widgets.
        this.m_169413_();
        int bottom = this.f_96544_ - 30;
        if (selected == null) {
            this.m_142416_(Button.m_253074_(Component.m_237115_("gui.cccamera.previous"),
                    button -> requestPage(page - 1)).m_252987_(this.f_96543_ / 2 - 160, bottom, 80, 20).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237115_("gui.cccamera.next"),
                    button -> requestPage(page + 1)).m_252987_(this.f_96543_ / 2 + 80, bottom, 80, 20).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), button -> this.m_7379_())
                    .m_252987_(this.f_96543_ / 2 - 40, bottom, 80, 20).m_253136_());
            if (source == OpenGalleryPacket.Source.POCKET) {
                this.m_142416_(Button.m_253074_(Component.m_237115_("gui.cccamera.pocket_mode"), button -> {
                    ModNetwork.sendToServer(new SwitchPocketModePacket());
                    this.m_7379_();
                }).m_252987_(this.f_96543_ / 2 - 80, bottom - 72, 160, 20).m_253136_());
            }
            // With a finished shot the shoot button moves 62 pixels left so that it and the copy
            // button share the row, 4 pixels apart around the centre.
            boolean hasShot = !shotPhotoId.isEmpty();
            this.m_142416_(
                    Button.m_253074_(Component.m_237115_("gui.cccamera.shoot"), button -> shoot())
                            .m_252987_(hasShot ? this.f_96543_ / 2 - 122 : this.f_96543_ / 2 - 60, bottom - 24, 120, 20)
                            .m_253136_());
            if (hasShot) {
                this.m_142416_(Button.m_253074_(Component.m_237115_("gui.cccamera.copy_id"),
                        button -> copyToClipboard(shotPhotoId))
                        .m_252987_(this.f_96543_ / 2 + 2, bottom - 24, 120, 20).m_253136_());
            }
        } else {
            this.m_142416_(Button.m_253074_(Component.m_237115_("gui.cccamera.short_code"),
                    button -> requestShortCode()).m_252987_(this.f_96543_ / 2 - 160, bottom, 150, 20).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237115_("gui.cccamera.copy_id"),
                    button -> copyId()).m_252987_(this.f_96543_ / 2 - 5, bottom, 80, 20).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237115_("gui.cccamera.back"), button -> {
                this.selected = null;
                rebuildButtons();
            }).m_252987_(this.f_96543_ / 2 + 80, bottom, 80, 20).m_253136_());
        }
    }

    private void requestPage(int requested) {
        // Pages are counted by the server's page size. The page count is never below 1, so the
        // clamp below always gives a valid index from 0 to pages - 1, even with no photos.
        int pages = Math.max(1, Mth.m_14167_(totalPhotos / (float) Config.GALLERY_PAGE_SIZE.get()));
        // For example, with 3 pages a request for -1 becomes 0 and a request for 5 becomes 2.
        int clamped = Math.max(0, Math.min(pages - 1, requested));
        // The request is skipped only when the page is unchanged and already loaded; an empty list
        // always forces a fetch.
        if (clamped == page && !entries.isEmpty()) return;
        ModNetwork.sendToServer(new RequestGalleryPacket(clamped));
    }

    private void requestShortCode() {
        if (selected != null) {
            ModNetwork.sendToServer(new RequestShortCodePacket(selected.id()));
        }
    }

    private void copyId() {
        if (selected != null) copyToClipboard(selected.id());
    }

    private void copyToClipboard(String text) {
        if (this.f_96541_ != null) this.f_96541_.f_91068_.m_90911_(text);
    }

    /** Asks the server for a shot; the outcome arrives through {@link #acceptShotStatus}. */
    private void shoot() {
        ModNetwork.sendToServer(new TriggerCapturePacket(source, pos));
        // The state is set locally before any reply arrives, so the status line appears at once;
        // clearing the id also removes the copy button in the rebuild.
        this.shotState = ShotStatusPacket.State.STARTED;
        this.shotPhotoId = "";
        this.shotError = "";
        rebuildButtons();
    }

    void acceptPage(GalleryPagePacket packet) {
        // The reply replaces the whole page, but selection and buttons are left alone, so an open
        // detail view stays open.
        this.page = packet.page;
        this.totalPhotos = packet.totalPhotos;
        this.entries = packet.entries;
    }

    void acceptShotStatus(ShotStatusPacket packet) {
        this.shotState = packet.state;
        this.shotPhotoId = packet.photoId;
        this.shotError = packet.message;
        // a fresh shot makes the first page stale: reload it
        if (packet.state == ShotStatusPacket.State.READY) ModNetwork.sendToServer(new RequestGalleryPacket(0));
        rebuildButtons();
    }

    /** The text shown for a shot status. */
    static Component shotStatusText(ShotStatusPacket packet) {
        // The switch covers all three states, so a state added later must also be handled here.
        return switch (packet.state) {
            case STARTED -> Component.m_237115_("message.cccamera.shooting");
            case READY -> Component.m_237110_("message.cccamera.shot_ready",
                    PhotoId.shortForm(packet.photoId));
            case FAILED -> Component.m_237110_("message.cccamera.shot_failed", packet.message);
        };
    }

    void acceptShortCode(ShortCodePacket packet) {
        this.shortCode = packet.code;
        this.shortCodePhoto = packet.photoId;
        // The server's relative lifetime becomes a deadline on the local clock; the long literal
        // keeps the multiplication from overflowing. For example, 300 seconds left sets the
        // deadline 300000 ms from now.
        this.shortCodeExpiresAt = System.currentTimeMillis() + packet.secondsLeft * 1000L;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        // The view follows selected: null draws the grid, anything else draws the detail of that
        // entry.
        if (selected == null) {
            renderGrid(graphics, mouseX, mouseY);
        } else {
            renderDetail(graphics);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void renderGrid(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 16, 0xFFFFFF);
        graphics.m_280653_(this.f_96547_,
                Component.m_237110_("gui.cccamera.archive_size", totalPhotos, page + 1),
                this.f_96543_ / 2, 28, 0xA0A0A0);
        for (int i = 0; i < entries.size() && i < COLUMNS * ROWS; i++) {
            GalleryPagePacket.Entry entry = entries.get(i);
            // Cells fill row by row: index 7 lies in column 1, row 1, at gridLeft + 70 and gridTop
            // + 70.
            int x = gridLeft + (i % COLUMNS) * (THUMB + GAP);
            int y = gridTop + (i / COLUMNS) * (THUMB + GAP);
            boolean hovered = mouseX >= x && mouseX < x + THUMB && mouseY >= y && mouseY < y + THUMB;
            // the photo from the last shot gets a highlighted border
            boolean justTaken = entry.id().equals(shotPhotoId);
            // The border colour gives the just-taken photo priority over hover, so that photo
            // stays marked even under the cursor.
            graphics.m_280509_(x - 1, y - 1, x + THUMB + 1, y + THUMB + 1,
                    justTaken ? 0xFFFFC24C : (hovered ? 0xFFFFFFFF : 0xFF303030));
            graphics.m_280509_(x, y, x + THUMB, y + THUMB, 0xFF101010);
            // A null texture means the photo is not ready yet, so an ellipsis is drawn and the
            // thumbnail appears on a later frame once it is ready.
            ResourceLocation texture = ClientPhotoCache.get(entry.id(), true);
            if (texture != null) {
                graphics.m_280411_(texture, x, y, THUMB, THUMB, 0.0F, 0.0F, THUMB, THUMB, THUMB, THUMB);
            } else {
                graphics.m_280137_(this.f_96547_, "…", x + THUMB / 2, y + THUMB / 2 - 4, 0x808080);
            }
            if (entry.held()) {
                graphics.m_280056_(this.f_96547_, "⚑", x + 2, y + 2, 0xFFD24C4C, true);
            }
        }
        if (entries.isEmpty()) {
            graphics.m_280653_(this.f_96547_, Component.m_237115_("gui.cccamera.empty"),
                    this.f_96543_ / 2, this.f_96544_ / 2, 0x808080);
        }
        renderShotStatus(graphics);
    }

    private void renderShotStatus(GuiGraphics graphics) {
        if (shotState == null) return;
        int colour = switch (shotState) {
            case STARTED -> 0xD0D0D0;
            case READY -> 0x6FD68B;
            case FAILED -> 0xE06C6C;
        };
        // Thirty-six pixels above the bottom button row, which puts the status text above the
        // shoot button row.
        int y = this.f_96544_ - 30 - 36;
        // The stored fields are packed back into a packet so the same text builder serves both
        // this screen and any packet handler that calls shotStatusText.
        graphics.m_280653_(this.f_96547_,
                shotStatusText(new ShotStatusPacket(shotState, shotPhotoId, shotError)),
                this.f_96543_ / 2, y, colour);
        if (shotState == ShotStatusPacket.State.READY && !shotPhotoId.isEmpty()) {
            graphics.m_280653_(this.f_96547_, Component.m_237113_(shotPhotoId),
                    this.f_96543_ / 2, y + 11, 0x8899AA);
        }
    }

    private void renderDetail(GuiGraphics graphics) {
        GalleryPagePacket.Entry entry = selected;
        if (entry == null) return;
        // The photo is drawn as a square that fits both dimensions: for an 854 by 480 area,
        // min(814, 370) = 370, placed at x = 242.
        int available = Math.min(this.f_96543_ - 40, this.f_96544_ - 110);
        int x = (this.f_96543_ - available) / 2;
        int y = 40;
        graphics.m_280509_(x - 1, y - 1, x + available + 1, y + available + 1, 0xFF303030);
        graphics.m_280509_(x, y, x + available, y + available, 0xFF101010);
        ResourceLocation texture = ClientPhotoCache.get(entry.id(), false);
        if (texture != null) {
            graphics.m_280411_(texture, x, y, available, available, 0.0F, 0.0F, available, available, available, available);
        } else {
            // The cache separates a photo that will never arrive from one still loading, so the
            // player sees which case applies.
            Component message = ClientPhotoCache.isUnavailable(entry.id(), false)
                    ? Component.m_237115_("gui.cccamera.missing")
                    : Component.m_237115_("gui.cccamera.loading");
            graphics.m_280653_(this.f_96547_, message, this.f_96543_ / 2, y + available / 2 - 4, 0x909090);
        }
        graphics.m_280653_(this.f_96547_,
                Component.m_237113_(TIMESTAMP.format(Instant.ofEpochMilli(entry.takenAt()))),
                this.f_96543_ / 2, 16, 0xFFFFFF);
        graphics.m_280653_(this.f_96547_,
                Component.m_237113_(entry.id()).m_130938_(style -> style.m_178520_(0x8899AA)),
                this.f_96543_ / 2, 26, 0x8899AA);
        graphics.m_280653_(this.f_96547_,
                Component.m_237110_("gui.cccamera.gps", entry.x(), entry.y(), entry.z(),
                        dimensionName(entry)),
                this.f_96543_ / 2, 36, 0x77B4E0);
        // Six pixels under the image, which puts it clear of the buttons at 30 pixels from the
        // bottom.
        renderShortCode(graphics, entry, y + available + 6);
    }

    private void renderShortCode(GuiGraphics graphics, GalleryPagePacket.Entry entry, int y) {
        long remaining = shortCodeExpiresAt - System.currentTimeMillis();
        // A code is shown only while it is unexpired and belongs to the photo on screen; otherwise
        // the hint returns, so a code for another photo never appears.
        if (shortCode != null && remaining > 0 && shortCodePhoto.equals(entry.id())) {
            graphics.m_280653_(this.f_96547_,
                    Component.m_237110_("gui.cccamera.short_code.value", shortCode, remaining / 1000),
                    this.f_96543_ / 2, y, 0xFFD24C);
        } else {
            graphics.m_280653_(this.f_96547_, Component.m_237115_("gui.cccamera.short_code.hint"),
                    this.f_96543_ / 2, y, 0x707070);
        }
    }

    private static String dimensionName(GalleryPagePacket.Entry entry) {
        String dimension = entry.dimension();
        int colon = dimension.indexOf(':');
        // Only the part after the first colon is kept, so "minecraft:overworld" shows as
        // "overworld"; a name without a colon is returned whole.
        return colon >= 0 ? dimension.substring(colon + 1) : dimension;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The buttons take a click first: a full page's last row lies over them.
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        // Only button 0 selects, and only in grid view; the hit test repeats renderGrid's
        // geometry, so both must change together.
        if (selected == null && button == 0) {
            for (int i = 0; i < entries.size() && i < COLUMNS * ROWS; i++) {
                int x = gridLeft + (i % COLUMNS) * (THUMB + GAP);
                int y = gridTop + (i / COLUMNS) * (THUMB + GAP);
                if (mouseX >= x && mouseX < x + THUMB && mouseY >= y && mouseY < y + THUMB) {
                    selected = entries.get(i);
                    // Rebuilding swaps the grid buttons for the detail buttons; Back later clears
                    // selected and rebuilds again.
                    rebuildButtons();
                    return true;
                }
            }
        }
        return false;
    }
}
