package es.ua.dlsi.im.tree;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.model.Measure;
import es.ua.dlsi.im.model.Meter;
import es.ua.dlsi.im.model.NotatedNote;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;
import es.ua.dlsi.tree.TreeException;

import junit.framework.TestCase;

/**
 * Round trip: a voice is turned into a tree and back, then compared.
 */
public class TreeSong2SongTest extends TestCase {

    /**
     * Create a Song with a Voice of two half notes, converts it to a tree
     * and back, and compares both voices.
     */
    public void testTwoHalfNotesTreeConstruction()
    throws TreeException, NoMeterException, IMException {
        long t = 0;
        Song song = new Song();
        // Test voices use resolution 120 in 4/4, the same setup as TreeSongTest.
        song.setResolution(120);

	/* Meter. Just one */
        song.addMetaelement(new Meter(song.getResolution(), 0, 4, 4));
        Voice voice = song.addVoice();            

	long measureDuration = song.getMeasureDuration();
	NotatedNote[] notesMeasure1 = new NotatedNote[2];
	// Figure 2 with no dots; the second note starts where the first ends.
	NotatedNote C = new NotatedNote(voice, t, 4, 1, 2, 0);
	notesMeasure1[0] = C;
	t += C.getDuration();
	NotatedNote D = new NotatedNote(voice, t, 4, 2, 2, 0);
	notesMeasure1[1] = D;
	Measure measure1 = new Measure(1, measureDuration, notesMeasure1);
	voice.addMeasureAndNotes(measure1);

	TreeSong tree = new TreeSong(null);
	tree.populate(voice, 1, voice.getNumMeasures());
        
        // Convert Tree to a Song
        TreeSong2Song exporter = new TreeSong2Song();
        // The target song gets no Meter here; convertTree2Voice reads its measure duration from
        // it, so it takes the source's resolution (the default is 220).
        Song exportedSong = new Song();
        exportedSong.setResolution(song.getResolution());
        Voice exportedVoice = exporter.convertTree2Voice(tree,exportedSong);
        System.out.println(voice);
        System.err.println(exportedVoice);
        // Both songs build their played versions before the voices are compared.
        song.constructPlayedVersion();
        exportedSong.constructPlayedVersion();
        assertEquals("Source voice is equal to exported one from the tree", voice, exportedVoice);
    }
    
}
