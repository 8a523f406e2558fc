package es.ua.dlsi.im.io;

import java.io.File;
import java.util.Vector;

/**
 * It imports several songs.
 */
public interface ISongsImporter {
    /**
     * Returns a raw Vector; EsacImporter fills it with EsacSong objects.
     */
    Vector importSongs(File file) throws ImportException;
}
