/*
 * Imports one MIDI sample with channels treated as tracks, quantizes it, reduces it to monophony
 * and builds its notated form. It then writes Lilypond and MIDI copies and prints which track the
 * entropy recognizer picks.
 */
package es.ua.dlsi.im.melrecog;

import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.LilypondSongExporter;
import es.ua.dlsi.im.io.MidiSongExporter;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.Song;

import java.io.File;

import junit.framework.TestCase;

public class EntropyMelodyRecognizerTest extends TestCase {

	private static final String SAMPLE="test_data/melody_recognition/Santana-Oye Como Va.mid";
    
	
	public final void testSelectMelodyTrack() throws Exception {
		// 1 selects the MIDI importer
		ISongImporter importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
		
		File file = new File(SAMPLE);
		if (file != null && file.exists()) {
			((MidiSongImporter)importer).setUseChannelsAsTracks(true);
			Song song = importer.importSong(file);

			// Notated measures must be built first because the recognizer reads each voice's
			// notated measures for density and entropy.
			song.quantize(64, true);
			song.poly2Mono();
			song.constructNotatedVersion(64);
			
			// Save in Lilypond
			LilypondSongExporter lilypond = new LilypondSongExporter();
			File output = new File("/tmp/tmp.ly");
			lilypond.exportSong(output,song);	
			
			MidiSongExporter midi = new MidiSongExporter();
			File outputMidi = new File("/tmp/tmp.mid");
			midi.exportSong(outputMidi,song);
			
			
			// Any window size other than -1 passes the recognizer's guard. The result is 1-based,
			// and 0 means no track reached 70% density.
			EntropyMelodyRecognizer melodyRecognizer = new EntropyMelodyRecognizer(1);
			
			int melodyTrack = melodyRecognizer.selectMelodyTrack(song);
			
			System.out.println("Result "+melodyTrack);
			
			


		}
		else {
			throw new Exception("The file "+SAMPLE+" does not exist");
		}             

		
	}

}
