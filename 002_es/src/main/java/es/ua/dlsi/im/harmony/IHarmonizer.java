package es.ua.dlsi.im.harmony;

/**
 * It tags the notes of a song with their harmonic function.
 */
public interface IHarmonizer {
    void tagNotes() throws HarmonyException;
}
