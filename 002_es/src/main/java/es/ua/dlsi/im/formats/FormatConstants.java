package es.ua.dlsi.im.formats;

/**
 * Identifiers used to identify the supported notation and music encodings
 */

public final class FormatConstants 
{
    /**
     * Passed to SongImportExportFactory.createSongImporter to choose the importer.
     */
    public final static int MIDI=1;
    
    public final static int MUSIXTEX=2;
}
