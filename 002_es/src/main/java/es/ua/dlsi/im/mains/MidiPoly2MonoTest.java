/*
 * Before each test, setUp exports one voice named "piano" to a temp file. The voice holds a
 * two-note chord (48 and 55, ticks 0 to 440) and a 60 entering at 220. One test runs MidiPoly2Mono
 * and checks the monophonic result; the other checks the line PrintMidiTrackNames prints for the
 * same file.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.io.MidiSongExporter;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.io.File;

import junit.framework.TestCase;

/**
 * MidiPoly2Mono and PrintMidiTrackNames on a file with a polyphonic track.
 */
public class MidiPoly2MonoTest extends TestCase {

	/**
	 * Set again by setUp before every test method.
	 */
	private File source;

	protected void setUp() throws Exception {
		Song song = new Song();
		Voice voice = song.addVoice();
		voice.setName("piano");
		voice.addNote(new Note(voice, 0, 48, 440));
		voice.addNote(new Note(voice, 0, 55, 440));
		voice.addNote(new Note(voice, 220, 60, 440));
		source = File.createTempFile("poly", ".mid");
		source.deleteOnExit();
		new MidiSongExporter().exportSong(source, song);
	}

	public void testPoly2Mono() throws Exception {
		File target = File.createTempFile("mono", ".mid");
		target.deleteOnExit();
		MidiPoly2Mono.main(new String[] {source.getPath(), target.getPath()});
		Song mono = new MidiSongImporter().importSong(target);
		Voice voice = mono.getVoice(0);
		assertTrue(voice.isMonophonic());
		assertEquals("piano", voice.getName());
		// the highest sounding pitch at each time
		assertEquals(2, voice.getNumNotes());
		// From 0 to 220 the highest pitch is 55, so the first note ends at 220 when 60 starts; 48
		// never sounds on top and is dropped.
		assertEquals(55, voice.getNote(0).getMidiNote());
		assertEquals(220, voice.getNote(0).getDuration());
		assertEquals(60, voice.getNote(1).getMidiNote());
	}

	public void testPrintMidiTrackNames() throws Exception {
		String out = CompareMidiFilesTest.runMain(PrintMidiTrackNames.class, new String[] {source.getPath()});
		// Tracks are numbered from 1, and all three notes are counted, chord included.
		assertEquals("Track n.1: 'piano', num.notes:3\n", out);
	}
}
