package city.anguria.cccamera.peripheral;

import city.anguria.cccamera.block.ExposerBlockEntity;
import city.anguria.cccamera.photo.PhotoId;
import city.anguria.cccamera.photo.PhotoStore;
import city.anguria.cccamera.photo.ShortCodeRegistry;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IPeripheral;

import javax.annotation.Nullable;

/** Periferica esposta da un {@link ExposerBlockEntity} (tipo {@code photographic_digital_exposer}). */
public class ExposerPeripheral extends PhotoPeripheral {

    private final ExposerBlockEntity exposer;

    public ExposerPeripheral(ExposerBlockEntity exposer) {
        super(exposer);
        this.exposer = exposer;
    }

    @Override
    public String getType() {
        return ModPeripherals.EXPOSER_TYPE;
    }

    @Override
    public boolean equals(@Nullable IPeripheral other) {
        // Equal only when both wrap the same block entity instance.
        return other instanceof ExposerPeripheral that && that.exposer == this.exposer;
    }

    /**
     * Only a correctly formed screen has an origin. The displayed photo is kept there, not in each
     * block.
     */
    private ExposerBlockEntity origin() throws LuaException {
        ExposerBlockEntity origin = exposer.origin();
        if (origin == null) {
            throw new LuaException("schermo non composto correttamente");
        }
        return origin;
    }

    // ---- Controllo della visualizzazione ----

    /** Carica la foto (id completo) nel blocco di origine. */
    @LuaFunction(mainThread = true)
    public final boolean show(String id) throws LuaException {
        String photoId = requireId(id);
        PhotoStore store = store();
        // Checked before the screen is touched, so an id missing from the store is never
        // displayed.
        if (!store.has(photoId)) {
            throw new LuaException("foto non in archivio: " + PhotoId.shortForm(photoId));
        }
        origin().setDisplayedPhoto(photoId);
        return true;
    }

    /** Alias: equivale a show(id). */
    @LuaFunction(mainThread = true)
    public final boolean display(String id) throws LuaException {
        return show(id);
    }

    /** Carica la foto registrata con lo shortcode dato, oppure null se il codice non e' registrato. */
    @LuaFunction(mainThread = true)
    @Nullable
    public final String showShortCode(String code) throws LuaException {
        // An unknown code returns null. A known code whose photo is no longer in the store still
        // throws from show.
        String photoId = ShortCodeRegistry.get().resolve(code);
        if (photoId == null) {
            return null;
        }
        show(photoId);
        return photoId;
    }

    /** Spegne lo schermo (nessuna foto caricata). */
    @LuaFunction(mainThread = true)
    public final void clear() throws LuaException {
        // The empty string means nothing is displayed, and getDisplayed maps it to null.
        origin().setDisplayedPhoto("");
    }

    /** Id completo della foto caricata nello schermo, oppure null. */
    @LuaFunction(mainThread = true)
    @Nullable
    public final String getDisplayed() throws LuaException {
        String id = origin().displayedPhoto();
        return id.isEmpty() ? null : id;
    }

    // ---- Geometria ----

    /** Ritorna larghezza e altezza dello schermo, in blocchi. */
    @LuaFunction(mainThread = true)
    public final Object[] getSize() throws LuaException {
        ExposerBlockEntity origin = origin();
        return new Object[] {origin.width(), origin.height()};
    }

    /** Ritorna l'indice x e y di questo blocco nella griglia dello schermo. */
    @LuaFunction(mainThread = true)
    public final Object[] getIndex() {
        // Read from this block, not from the origin, so it works even when the screen is not
        // formed.
        return new Object[] {exposer.xIndex(), exposer.yIndex()};
    }

    /** Direzione orizzontale del fronte. */
    @LuaFunction(mainThread = true)
    public final String getFacing() {
        return exposer.facing().m_122433_();
    }
}
