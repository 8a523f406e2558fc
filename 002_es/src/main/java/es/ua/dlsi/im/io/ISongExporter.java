package es.ua.dlsi.im.io;

import es.ua.dlsi.im.model.Song;

import java.io.File;

/**
 * It exports a song to a file.
 */       
public interface ISongExporter {
    /**
     * Export the whole song.
     * @param target The file where to write the song.
     * @param song  the song to export.
     * @throws ExportException Convert an exception generated in the export
     * to an ExportException exception.
     */
    void exportSong(File target, Song song) throws ExportException;

   /**
    * Exports a part of a song.
    * @param target   The file to write the exported song.
    * @param song The song to export.
    * @param voiceNumbers the voices to export.
    * @param fromMeasure  the first measure to export.
    * @param toMeasure  the last measure to export.
    * @throws ExportException Convert an exception generated in the export
    * to an ExportException exception.
    */
    void exportSong(File target, Song song, int[] voiceNumbers, int fromMeasure, int toMeasure) throws ExportException;
}
