/*
 * Keeps one exposer piece's screen size and its indices within that screen; the origin piece also
 * keeps the id of the photo shown. ExposerScreens writes the shape through setScreen, and both
 * setScreen and setDisplayedPhoto change the photo through setPhotoId, which on the server keeps
 * the DisplayedPhotos counts in step, as onLoad and m_7651_ also do. Changes reach clients through
 * sync. The writeState and readState pair serves the saved tag, the update tag and the data packet
 * alike.
 */
package city.anguria.cccamera.block;

import city.anguria.cccamera.peripheral.ExposerPeripheral;
import city.anguria.cccamera.registry.ModRegistries;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Stato di un pezzo del gruppo d'uscita: dimensioni dello schermo cui
 * appartiene e posizione del pezzo al suo interno. La foto mostrata vive
 * sull'origine (indice 0,0).
 */
public class ExposerBlockEntity extends BlockEntity {

    /**
     * The defaults 1 by 1 at index 0,0 make a lone piece its own one-piece screen and origin.
     */
    private int width = 1;
    private int height = 1;
    private int xIndex;
    private int yIndex;
    /** Foto mostrata dal gruppo; usata solo dall'origine. */
    private String photoId = "";

    @Nullable private ExposerPeripheral peripheral;

    private static final int UPDATE_FLAGS = 3;

    public ExposerBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistries.EXPOSER_BE.get(), pos, state);
    }

    public Direction facing() {
        BlockState s = m_58900_();
        return s.m_61138_(ExposerBlock.FACING) ? s.m_61143_(ExposerBlock.FACING) : Direction.NORTH;
    }

    /** Asse orizzontale lungo cui crescono gli indici x dello schermo. */
    public Direction xAxis() { return facing().m_122428_(); }

    public int width() { return width; }
    public int height() { return height; }
    public int xIndex() { return xIndex; }
    public int yIndex() { return yIndex; }

    /**
     * Index 0,0 is the start cell that ExposerScreens picks: lowest row, then lowest position
     * along xAxis.
     */
    public boolean isOrigin() { return xIndex == 0 && yIndex == 0; }

    public BlockPos originPos() {
        // Walks back to index 0,0: xIndex steps against xAxis and yIndex steps through m_6625_;
        // e.g. indices 2,1 give the position two pieces back along the row and one row over.
        return m_58899_().m_5484_(xAxis(), -xIndex).m_6625_(yIndex);
    }

    /** L'origine del gruppo cui questo pezzo appartiene (anche se stesso). */
    @Nullable
    public ExposerBlockEntity origin() {
        if (isOrigin()) return this;
        if (f_58857_ == null) return null;
        // Returns null when the stored indices do not lead to an exposer that is itself an origin,
        // for example while indices are stale before a rebuild.
        return f_58857_.m_7702_(originPos()) instanceof ExposerBlockEntity be && be.isOrigin() ? be : null;
    }

    /** Applica la forma ricostruita del gruppo (chiamato da ExposerScreens). */
    void setScreen(int width, int height, int xIndex, int yIndex) {
        // Returning early on an unchanged shape avoids a sync for every piece each time a group is
        // rebuilt.
        if (this.width == width && this.height == height
                && this.xIndex == xIndex && this.yIndex == yIndex) return;
        this.width = width;
        this.height = height;
        this.xIndex = xIndex;
        this.yIndex = yIndex;
        // Only the origin shows a photo, so a piece that stops being the origin drops its id,
        // which also releases its count in DisplayedPhotos.
        if (!isOrigin()) setPhotoId("");
        sync();
    }

    public String displayedPhoto() { return photoId; }

    /** Imposta la foto mostrata e invia l'aggiornamento al client. */
    public void setDisplayedPhoto(String id) {
        // Null is treated as an empty id; the same id returns without a sync.
        String next = id == null ? "" : id;
        if (next.equals(photoId)) return;
        setPhotoId(next);
        sync();
    }

    /** Aggiorna la foto mostrata tenendo allineati i conteggi di DisplayedPhotos. */
    private void setPhotoId(String next) {
        if (photoId.equals(next)) return;
        // Counts are kept only on the server. The old id is released before the new one is
        // acquired, and DisplayedPhotos ignores empty ids, so going from "" to an id adds exactly
        // one count.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            DisplayedPhotos.release(photoId);
            DisplayedPhotos.acquire(next);
        }
        photoId = next;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Counts the saved photo when the piece loads; the matching release is in m_7651_.
        if (f_58857_ != null && !f_58857_.f_46443_) DisplayedPhotos.acquire(photoId);
    }

    @Override
    public void m_7651_() {
        // Releases this piece's count before super runs, balancing the acquire in onLoad.
        if (f_58857_ != null && !f_58857_.f_46443_) DisplayedPhotos.release(photoId);
        super.m_7651_();
    }

    public ExposerPeripheral peripheral() {
        if (peripheral == null) peripheral = new ExposerPeripheral(this);
        return peripheral;
    }

    /** Dimentica la peripheral collegata. */
    public void onRemoved() {
        peripheral = null;
    }

    private void sync() {
        m_6596_();
        // The level update is sent only from the server, so clients receive the new state through
        // the update packet.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(m_58899_(), m_58900_(), m_58900_(), UPDATE_FLAGS);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        writeState(tag);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        readState(tag);
    }

    private void writeState(CompoundTag tag) {
        tag.m_128405_("Width", width);
        tag.m_128405_("Height", height);
        tag.m_128405_("XIndex", xIndex);
        tag.m_128405_("YIndex", yIndex);
        tag.m_128359_("Photo", photoId);
    }

    private void readState(CompoundTag tag) {
        // Clamps what is read: width and height are at least 1 and the indices at least 0, so a
        // missing or zero entry reads as a one-piece origin. The photo id is set directly, without
        // touching DisplayedPhotos.
        width = Math.max(1, tag.m_128451_("Width"));
        height = Math.max(1, tag.m_128451_("Height"));
        xIndex = Math.max(0, tag.m_128451_("XIndex"));
        yIndex = Math.max(0, tag.m_128451_("YIndex"));
        photoId = tag.m_128461_("Photo");
    }

    @Override
    public CompoundTag m_5995_() {
        // Uses the same writeState, so the update tag carries every field that is saved.
        CompoundTag tag = super.m_5995_();
        writeState(tag);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        // Only reads this piece's state; super is not called.
        readState(tag);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
        CompoundTag tag = packet.m_131708_();
        // A null tag leaves the state unchanged.
        if (tag != null) readState(tag);
    }

    /** Copre l'intero schermo quando questo pezzo ne e' l'origine. */
    @Override
    public AABB getRenderBoundingBox() {
        // For the origin of a multi-piece screen, the box joins this position with the far corner,
        // width - 1 along xAxis and height - 1 through m_6630_; e.g. a 3 by 2 screen spans two
        // more pieces along the row and one more row.
        if (isOrigin() && (width > 1 || height > 1)) {
            BlockPos min = m_58899_();
            BlockPos max = m_58899_().m_5484_(xAxis(), width - 1).m_6630_(height - 1);
            return new AABB(min).m_82367_(new AABB(max));
        }
        return super.getRenderBoundingBox();
    }
}
