/*
 * Writes a 6/8 song of twelve rising eighth notes at 480 ticks per quarter, so each 1440-tick
 * measure holds six. ExtractMeasures then cuts measure 2 alone, and the result is read back to
 * check pitches 66 to 71 with times restarting at 0.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.io.MidiSongExporter;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.model.Meter;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.io.File;

import junit.framework.TestCase;

/**
 * Twelve rising eighth notes in 6/8: measure 2 holds the last six.
 */
public class ExtractMeasuresTest extends TestCase {

	public void testMain() throws Exception {
		// These are fixed folders under the system temp dir, created if missing, so a rerun reuses
		// them.
		File src = new File(System.getProperty("java.io.tmpdir"), "extractmeasures_src");
		File target = new File(System.getProperty("java.io.tmpdir"), "extractmeasures_target");
		src.mkdirs();
		target.mkdirs();
		Song song = new Song();
		song.setResolution(480);
		song.addMetaelement(new Meter(480, 0, 6, 8));
		Voice voice = song.addVoice();
		for (int i = 0; i < 12; i++) {
			voice.addNote(new Note(voice, i * 240, 60 + i, 240));
		}
		new MidiSongExporter().exportSong(new File(src, "a b.mid"), song);

		ExtractMeasures.main(new String[] {"-src", src.getPath(), "-target", target.getPath(), "-from", "2", "-to", "2"});

		// The space in "a b.mid" is dropped from the output name, and _from_2_to_2.mid is
		// appended.
		File result = new File(target, "ab.mid_from_2_to_2.mid");
		Voice measure = new MidiSongImporter().importSong(result).getVoice(0);
		// Both files are deleted before the assertions run, so a failed assertion does not leave
		// them behind.
		new File(src, "a b.mid").delete();
		result.delete();
		assertEquals(6, measure.getNumNotes());
		for (int i = 0; i < 6; i++) {
			assertEquals(66 + i, measure.getNote(i).getMidiNote());
			assertEquals(i * 240, measure.getNote(i).getTime());
		}
	}
}
