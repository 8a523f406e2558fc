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

public class HarmonizerMainTest extends TestCase {

	/**
	 * A melody in A minor at 480 ticks per quarter: a b c' g#' | a' (whole)
	 */
	public void testMain() throws Exception {
		Song song = new Song();
		song.setResolution(480);
		song.addMetaelement(new Meter(480, 0, 4, 4));
		song.addMetaelement(new KeyChange(0, 9, 'm'));
		Voice voice = song.addVoice();
		int[] pitches = {69, 71, 72, 68};
		for (int i = 0; i < pitches.length; i++) {
			voice.addNote(new Note(voice, i * 480, pitches[i], 480));
		}
		voice.addNote(new Note(voice, 1920, 69, 1920));
		File mid = File.createTempFile("melody", ".mid");
		File ly = File.createTempFile("melody", ".ly");
		mid.deleteOnExit();
		ly.deleteOnExit();
		new MidiSongExporter().exportSong(mid, song);

		HarmonizerMain.main(new String[] {mid.getPath(), ly.getPath()});

		String score = new String(Files.readAllBytes(ly.toPath()));
		assertTrue(score.contains("\\key a \\minor"));
		// the notes keep their figures, and the raised 7th is g sharp
		assertTrue(score.contains("a'4 b'4 c''4 gis'4 |"));
		assertTrue(score.contains("a'1"));
		// the whole note is tagged, the quarters are not
		assertTrue(score.contains("\\lyricsto \"voice1\" { _ _ _ _ \"R:"));
	}

	/**
	 * c' (quarter) then c' again for three quarters: the second attack is kept, not merged into
	 * one whole note
	 */
	public void testRepeatedNote() throws Exception {
		Song song = new Song();
		song.setResolution(480);
		song.addMetaelement(new Meter(480, 0, 4, 4));
		song.addMetaelement(new KeyChange(0, 0, 'M'));
		Voice voice = song.addVoice();
		voice.addNote(new Note(voice, 0, 60, 480));
		voice.addNote(new Note(voice, 480, 60, 1440));
		File mid = File.createTempFile("repeated", ".mid");
		File ly = File.createTempFile("repeated", ".ly");
		mid.deleteOnExit();
		ly.deleteOnExit();
		new MidiSongExporter().exportSong(mid, song);

		HarmonizerMain.main(new String[] {mid.getPath(), ly.getPath()});

		String score = new String(Files.readAllBytes(ly.toPath()));
		assertTrue(score, score.contains("c'4 c'4 ~ c'2"));
	}
}
