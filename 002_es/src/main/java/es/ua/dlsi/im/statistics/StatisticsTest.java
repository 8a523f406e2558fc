/*
 * JUnit tests that import MIDI files, with channels as tracks, from paths relative to the working
 * directory and then run Statistics on them. testChordStatistics fixes a single key and prints the
 * chord-degree and tonic-interval histograms. testStatistics only imports a file and builds a
 * Statistics.
 */
package es.ua.dlsi.im.statistics;

import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.KeyChange;
import es.ua.dlsi.im.model.Song;

import java.io.File;

import junit.framework.TestCase;

public class StatisticsTest extends TestCase
{
	private static final String SAMPLE = "test_data/key_segmentation/f01cmaj.mid";
	
	private static final String CHORDS = "test_data/statistics/chords.mid";
	
	public final void testStatistics() throws Exception
	{
		ISongImporter siDesigner = SongImportExportFactory
				.createSongImporter(FormatConstants.MIDI);

		File fEntrada = new File(SAMPLE);
		// Fails with a message naming the path when the test file is absent.
		if (fEntrada == null || !fEntrada.exists())
		{
			throw new Exception("The file " + SAMPLE + " does not exist");
		}
		((MidiSongImporter) siDesigner).setUseChannelsAsTracks(true);

		siDesigner.importSong(fEntrada);

		
		new Statistics();
	}
	
	public final void testChordStatistics() throws Exception
	{
		ISongImporter siDesigner = SongImportExportFactory
				.createSongImporter(FormatConstants.MIDI);

		File fEntrada = new File(CHORDS);
		if (fEntrada == null || !fEntrada.exists())
		{
			throw new Exception("The file " + CHORDS + " does not exist");
		}
		((MidiSongImporter) siDesigner).setUseChannelsAsTracks(true);

		Song song1 = siDesigner.importSong(fEntrada);

		
		Statistics stat = new Statistics();
		KeyChange key = new KeyChange(0L, 2, 'M');
		// The key is set before the histograms because calcIntervalFromTonicStatistics measures
		// pitches from the song's first key change.
		song1.setUniqueKey(key);
		
		Histogram h = stat.calcChordStatistics(song1);
		System.out.println(h.toString());

		h = stat.calcIntervalFromTonicStatistics(song1);
		System.out.println(h.toString());
	}
	
	
}
