/*
 * Imports a sample MIDI song, runs the tree key finder on it with debug output enabled, and prints
 * each key change it returns. A missing sample file or any throwable during the run is printed and
 * then rethrown as an Exception, so the test fails.
 */
package es.ua.dlsi.im.segmentation;

import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.harmony.TreeKeyFinder;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.KeyChange;
import es.ua.dlsi.im.model.Song;

import java.io.File;

import junit.framework.TestCase;

public class TreeKeyMelodySegmenterTest extends TestCase {
	private static final String SAMPLE = "test_data/key_segmentation/27Ebmajor.mid";

	/**
	 * Runs the tree key finder on a sample MIDI song
	 */
	public final void testSegmentate() throws Exception {
		try {
			ISongImporter importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
			File file = new File(SAMPLE);
			if ((file!=null) && (file.exists())) {
				((MidiSongImporter) importer).setUseChannelsAsTracks(false);
				Song song = importer.importSong(file);
				TreeKeyFinder tms = new TreeKeyFinder(song, null);
				tms.setDebug(true);
				KeyChange[] bestsProbs = tms.segmentate();
				System.out.println("Finally...");
				for (int j=0; j<bestsProbs.length; j++) {
					System.out.println(bestsProbs[j].toString());
				}
			} else {
				// This exception is caught by the handler below, which prints it and wraps it in
				// another Exception.
				throw new Exception("The file "+SAMPLE+" does not exist");
			}
		} catch (Throwable e) {
			e.printStackTrace();
			throw new Exception(e);
		}
	}
}
