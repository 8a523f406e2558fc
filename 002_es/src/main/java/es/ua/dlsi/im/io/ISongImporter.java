package es.ua.dlsi.im.io;

import es.ua.dlsi.im.model.Song;

import java.io.File;

/**
 * It imports an entire song.
 */                  
public interface ISongImporter {
    /**
     * Reads one file into a single song; failures arrive as ImportException.
     */
    Song importSong(File file) throws ImportException;
}
