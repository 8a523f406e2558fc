/*
 * Trains a melody model on generated files and writes an unseen song whose melody is track index
 * 2, named "lead". It runs ExtractMelodyTrack with an output folder and a suffix. The output must
 * hold one voice with that name and the same pitch sequence as voice 2 of the input.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.io.File;

import junit.framework.TestCase;

public class ExtractMelodyTrackTest extends TestCase {

	/** The melody of a file the model has not seen is written alone, with all its notes. */
	public void testMain() throws Exception {
		File folder = CompareMidiFilesTest.tempFolder();
		File model = GuessMelodyTrackNumberRunTest.trainModel(folder);
		File input = GuessMelodyTrackNumberRunTest.writeSong(new File(folder, "u.mid"), "lead", 2, 7, 0);
		ExtractMelodyTrack.main(new String[] {"-model", model.getPath(), "-input", input.getPath(),
				"-output", folder.getPath(), "-suffix", "_mel"});
		// Voice 2 of the re-imported input is the reference, so both sides pass through the same
		// importer.
		Voice melody = new MidiSongImporter().importSong(input).getVoice(2);
		// The output name is the input base name plus the -suffix value: u.mid becomes u_mel.mid.
		Song extracted = new MidiSongImporter().importSong(new File(folder, "u_mel.mid"));
		assertEquals(1, extracted.getNumVoices());
		Voice voice = extracted.getVoice(0);
		assertEquals("lead", voice.getName());
		assertEquals(melody.getNumNotes(), voice.getNumNotes());
		for (int i = 0; i < melody.getNumNotes(); i++)
			assertEquals(melody.getNote(i).getMidiNote(), voice.getNote(i).getMidiNote());
	}
}
