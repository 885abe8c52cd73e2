package city.anguria.cccamera.capture;

/**
 * Chi riceve l'esito di uno scatto quando non è una fotocamera a blocco.
 * Evita di passare tramite il block entity per chi non ha una posizione
 * fissa nel mondo.
 */
public interface CaptureSink {

    /**
     * @param photoId identificativo della foto
     * @param ok      esito positivo
     * @param error   descrizione dell'errore (vuota in caso di successo)
     */
    void onCaptureFinished(String photoId, boolean ok, String error);
}
