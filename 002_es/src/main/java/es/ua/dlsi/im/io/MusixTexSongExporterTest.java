/*
 * Imports a MIDI file with each channel as its own track, turns track 12 into a quantized
 * one-note-at-a-time voice, and exports measures fromMeasure through fromMeasure+16 to a MusixTex
 * file in /tmp. That is seventeen measures, since the exporter's upper bound is inclusive.
 */
package es.ua.dlsi.im.io;

import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.model.Song;

import java.io.File;

import junit.framework.TestCase;

public class MusixTexSongExporterTest extends TestCase {
	private static final String HELP6_MID = "test_data/midisongimporter/help6.mid";
	private static final int MELODY_TRACK = 12;
	
	public final void testExportMusixTexSong() throws Exception {
		ISongImporter tester = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
		File f1 = new File(HELP6_MID);
		if (f1 == null || f1.exists() == false) {
			throw new Exception("The file "+HELP6_MID+" does not exist");
		}

		((MidiSongImporter)tester).setUseChannelsAsTracks(true);
		Song song = tester.importSong(f1);

		System.out.println("Resolution of song:"+ song.getResolution());

		int quantizationFigure = 16;
		System.out.println("Using quantization resolution: "+quantizationFigure);
		
		// Quantizing and reducing to one note at a time must come before constructNotatedVersion,
		// because the exporter reads only notated notes.
		song.getVoice(MELODY_TRACK-1).quantize(quantizationFigure, true);
		song.getVoice(MELODY_TRACK-1).poly2Mono();
		song.constructNotatedVersion(quantizationFigure);
		
		int fromMeasure = song.getVoice(MELODY_TRACK-1).getFirstMeasureWithNotes();
		int toMeasure = fromMeasure + 16;	
		// Voice numbers count from 1; the exporter subtracts 1, so 12 selects voice index 11.
		int[] voiceNumbers = new int[]{MELODY_TRACK};
		
		File file = new File("/tmp", "help6_score.tex");

		MusixTexSongExporter textExp = new MusixTexSongExporter();

		textExp.exportSong(file, song, voiceNumbers, fromMeasure, toMeasure);
		
		
		long du = song.getFigureDuration(quantizationFigure);
		song.getMeasureDuration();
		long period = du/2;
	}
}
