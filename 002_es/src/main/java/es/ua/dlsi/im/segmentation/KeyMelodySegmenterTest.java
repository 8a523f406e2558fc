/*
 * Loads a sample MIDI file with channels treated as tracks, runs KeyMelodySegmenter on it, then
 * builds the notated version and computes note intervals from the detected keys. There are no
 * assertions, so the test fails only on an exception or when the sample file is missing.
 */
package es.ua.dlsi.im.segmentation;

import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.Song;

import java.io.File;

import junit.framework.TestCase;

/**
 * <code>KeyMelodySegmenter</code> testcase 
 *
 */
public class KeyMelodySegmenterTest extends TestCase {
	
	private static final String SAMPLE = "test_data/pitch_spelling/Mozart_sSonatainAMajorNo.3.mid_from_1_to_8.mid";

	public final void testSelectMelodyTrack() throws Exception {
		ISongImporter importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
		
		File file = new File(SAMPLE);
		if (file != null && file.exists()) {
			((MidiSongImporter)importer).setUseChannelsAsTracks(true);
			Song song = importer.importSong(file);
			
			KeyMelodySegmenter melodySegmenter = new KeyMelodySegmenter();
			melodySegmenter.segmentate(song);
			
			// These calls need the key changes that segmentate has just added to the song.
			song.constructNotatedVersion(song.getMinimumQuantizationFigure());
			song.calculateNotesIntervalFromKey();	
		} else throw new Exception("The file " + SAMPLE + " does not exist");
	}


}
