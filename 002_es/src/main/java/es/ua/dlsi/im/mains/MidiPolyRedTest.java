/*
 * Exports a C major triad (60, 64, 67, ticks 0 to 480) followed by a 62 at 480. It runs
 * MidiPolyRed with option 2 and reads the reduced file back: only the lowest chord note and the
 * following note remain.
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
 * Option 2 orders overlapping notes by ascending pitch, so the low note of the chord is kept.
 */
public class MidiPolyRedTest extends TestCase {

	public void testMain() throws Exception {
		Song song = new Song();
		song.setResolution(480);
		song.addMetaelement(new Meter(480, 0, 4, 4));
		Voice voice = song.addVoice();
		voice.addNote(new Note(voice, 0, 60, 480));
		voice.addNote(new Note(voice, 0, 64, 480));
		voice.addNote(new Note(voice, 0, 67, 480));
		// This note starts when the chord ends, so it overlaps nothing and stays whatever order is
		// used.
		voice.addNote(new Note(voice, 480, 62, 480));
		File source = File.createTempFile("poly", ".mid");
		File target = File.createTempFile("red", ".mid");
		source.deleteOnExit();
		target.deleteOnExit();
		new MidiSongExporter().exportSong(source, song);

		// The arguments are source, target and the option number.
		MidiPolyRed.main(new String[] {source.getPath(), target.getPath(), "2"});

		Voice reduced = new MidiSongImporter().importSong(target).getVoice(0);
		assertEquals(2, reduced.getNumNotes());
		assertEquals(60, reduced.getNote(0).getMidiNote());
		assertEquals(62, reduced.getNote(1).getMidiNote());
	}
}
