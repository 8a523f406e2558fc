/*
 * Trains an HMMKeyFinder on a directory of major/minor MIDI files, each labelled with the key
 * parsed from its file name, then asks it for the key of one test file. Nothing is asserted: the
 * test passes as long as import, training and key detection throw no exception.
 */
package es.ua.dlsi.im.segmentation;

import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.mains.EvaluateKeySegmentation;
import es.ua.dlsi.im.model.KeyChange;
import es.ua.dlsi.im.model.Song;

import java.io.File;

import junit.framework.TestCase;

public class HMMKeyFinderTest extends TestCase {
	static final String TRAIN_DIRECTORY = "/Users/someuser/data/exports/major_minor/8measures";
	static final String TEST_FILE = "test_data/key_segmentation/poster.mid";

	public void testTrain() throws Exception {
		ISongImporter importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
		HMMKeyFinder h = new HMMKeyFinder();
		
        File[] children = EvaluateKeySegmentation.getMajorMinorMidiFiles(TRAIN_DIRECTORY);

        Song[] songs = new Song[children.length];
        System.err.println("Getting files ...");
        for (int i = 0; i < children.length; i++) {
        	System.out.println("-----");
        	File file = children[i];
        	System.out.println(file.getName());
        	// The key parsed from the file name becomes the song's only key, which is the first
        	// key change that training later reads to choose the major or minor model.
        	KeyChange keyExpected = EvaluateKeySegmentation.getKeyFromFilename(file.getName());
 			((MidiSongImporter)importer).setUseChannelsAsTracks(true);
			Song song = importer.importSong(file);
        	song.setUniqueKey(keyExpected);
        	
			songs[i] = song;
        }
        
       	System.err.println("Training...");
        h.train(songs);
        
        Song test = importer.importSong(new File(TEST_FILE));
        // Runs only after train, because getKey needs both models in place.
        h.getKey(test);
        
	}
	

}
