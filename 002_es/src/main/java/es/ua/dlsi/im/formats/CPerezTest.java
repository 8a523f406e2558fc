/*
 * Imports a MIDI test file, treating its channels as tracks, encodes the first voice with
 * CPerezFormat and prints the codes. There are no assertions, so the test fails only when the file
 * is absent or an exception is thrown.
 */
package es.ua.dlsi.im.formats;

import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.Song;

import java.io.File;

import junit.framework.TestCase;

public class CPerezTest extends TestCase 
{
    private final static String EINEKLEINE_MID="test_data/motives/doremido.mid";
    private final static int MELODY_TRACK=1;
    
    public void testEncode() throws Exception
    {
        ISongImporter singImporter=SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
        File f=new File(EINEKLEINE_MID);
        if (f==null || !f.exists()) 
        {
            throw new Exception("The file "+EINEKLEINE_MID+" does not exist");
        }
        ((MidiSongImporter)singImporter).setUseChannelsAsTracks(true);
        Song song=singImporter.importSong(f);
        CPerezFormat cperez=new CPerezFormat();
        String encoding[][]=cperez.encode(song.getVoice(0));
        for (int i=0; i<encoding[0].length; i++)
        {
            // Each entry prints its interval code and then its IOR code. Entries that were never
            // encoded hold empty strings and print only a space.
            System.out.print(encoding[0][i]+encoding[1][i]+" ");
        }
        System.out.println();
        
    }
    
    
}
