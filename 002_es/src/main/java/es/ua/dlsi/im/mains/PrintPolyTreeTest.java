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
		Song song = new Song();
		song.setResolution(480);
		song.addMetaelement(new Meter(480, 0, 4, 4));
		song.addMetaelement(new KeyChange(0, 0, 'M'));
		Voice voice = song.addVoice();
		voice.addNote(new Note(voice, 0, 48, 5760, 0));
		voice.addNote(new Note(voice, 1920, 67, 480, 0));
		File mid = File.createTempFile("poly", ".mid");
		File tex = File.createTempFile("poly", ".tex");
		mid.deleteOnExit();
		tex.deleteOnExit();
		new MidiSongExporter().exportSong(mid, song);

		PrintPolyTree.main(new String[] {mid.getPath(), tex.getPath()});

		String qtree = new String(Files.readAllBytes(tex.toPath()));
		assertEquals(3, qtree.split("qobitree", -1).length - 1);
	}
}
