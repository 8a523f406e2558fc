/*
 * Imports one MIDI sample and compares the clusterer's per-track sets of equivalent tracks with a
 * fixed string, failing when the sample file is missing.
 */
package es.ua.dlsi.im.melrecog;

import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.Song;

import java.io.File;
import java.util.Vector;

import junit.framework.TestCase;

public class EqualTrackClustererTest extends TestCase {

	private static final String SAMPLE="test_data/melody_recognition/erlking.mid";
    
	
	public final void testSelectMelodyTrack() throws Exception {
		// 1 selects the MIDI importer
		ISongImporter importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
		
		File file = new File(SAMPLE);
		if (file != null && file.exists()) {
			Song song = importer.importSong(file);

			Vector result = EqualTrackClusterer.getEquivalentTracks(song);
			System.out.println(result);
			// Sets are 1-based and symmetric: tracks 2, 3 and 5 pair up, so each lists the other
			// two, while tracks 1 and 4 match none.
			assertEquals("Equivalent tracks", "[[], [3, 5], [2, 5], [], [2, 3]]", result.toString());

		}
		else {
			throw new Exception("The file "+SAMPLE+" does not exist");
		}             

		
	}
}
