package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.io.MidiSongExporter;
import es.ua.dlsi.im.model.KeyChange;
import es.ua.dlsi.im.model.Meter;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

public class PrintPolyTreeTest extends TestCase {

	/**
	 * Two measures in G major on two channels: g' over g | b' a' (halves) over d
	 */
	public void testMain() throws Exception {
		Song song = new Song();
		song.setResolution(480);
		song.addMetaelement(new Meter(480, 0, 4, 4));
		song.addMetaelement(new KeyChange(0, 7, 'M'));
		Voice melody = song.addVoice();
		melody.addNote(new Note(melody, 0, 67, 1920, 0));
		melody.addNote(new Note(melody, 1920, 71, 960, 0));
		melody.addNote(new Note(melody, 2880, 69, 960, 0));
		Voice bass = song.addVoice();
		bass.addNote(new Note(bass, 0, 55, 1920, 1));
		bass.addNote(new Note(bass, 1920, 50, 1920, 1));
		File mid = File.createTempFile("poly", ".mid");
		File tex = File.createTempFile("poly", ".tex");
		mid.deleteOnExit();
		tex.deleteOnExit();
		new MidiSongExporter().exportSong(mid, song);

		PrintPolyTree.main(new String[] {mid.getPath(), tex.getPath()});

		String qtree = new String(Files.readAllBytes(tex.toPath()));
		// a tree per measure; keys are octave*12 + interval from the tonic g
		assertEquals(2, qtree.split("qobitree", -1).length - 1);
		assertTrue(qtree.contains("\\leaf{[48,60]}"));
		assertTrue(qtree.contains("\\leaf{[55,64]}"));
		assertTrue(qtree.contains("\\leaf{[55,62]}"));
		assertTrue(qtree.contains("\\branch{2}{[55,62,64]}"));
	}

	/**
	 * A note held three measures under a later, shorter one: the song lasts three measures
	 */
	public void testHeldNote() throws Exception {
		assertEquals(3, printPolyTree(new int[][] {{0, 48, 5760}, {1920, 67, 480}}).split("qobitree", -1).length - 1);
	}

	/**
	 * c' (quarter), a quarter rest, c' (half): both halves hold key 48, and the first keeps the
	 * rest below it
	 */
	public void testRestInFirstHalf() throws Exception {
		String qtree = printPolyTree(new int[][] {{0, 60, 480}, {960, 60, 960}});
		assertTrue(qtree, qtree.contains("\\leaf{[]}"));
	}

	/** Runs PrintPolyTree on one voice in C major, 4/4, of the given {onset, pitch, duration} notes. */
	private static String printPolyTree(int[][] notes) throws Exception {
		Song song = new Song();
		song.setResolution(480);
		song.addMetaelement(new Meter(480, 0, 4, 4));
		song.addMetaelement(new KeyChange(0, 0, 'M'));
		Voice voice = song.addVoice();
		for (int i = 0; i < notes.length; i++)
			voice.addNote(new Note(voice, notes[i][0], notes[i][1], notes[i][2], 0));
		File mid = File.createTempFile("poly", ".mid");
		File tex = File.createTempFile("poly", ".tex");
		mid.deleteOnExit();
		tex.deleteOnExit();
		new MidiSongExporter().exportSong(mid, song);

		PrintPolyTree.main(new String[] {mid.getPath(), tex.getPath()});

		return new String(Files.readAllBytes(tex.toPath()));
	}
}
