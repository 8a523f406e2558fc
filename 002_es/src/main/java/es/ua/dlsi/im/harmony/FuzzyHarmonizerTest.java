/*
 * Feeds one-voice songs to FuzzyHarmonizer.tagNotes and parses what it prints. For each note it
 * prints the duration in beats, then one name=value line each for the short, beat and long
 * memberships.
 */
package es.ua.dlsi.im.harmony;

import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

public class FuzzyHarmonizerTest extends TestCase {

	/**
	 * Builds a one-voice song and returns what tagNotes prints.
	 * @param times note onsets in ticks, durations in ticks, at 120 ticks per beat
	 */
	private String tag(long[] times, long[] durations) throws Exception {
		Song song = new Song();
		song.setResolution(120);
		Voice voice = song.addVoice();
		for (int i = 0; i < times.length; i++) {
			// Pitches rise by one from 60; only the onsets and durations matter to the assertions.
			voice.addNote(new Note(voice, times[i], 60 + i, durations[i]));
		}
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush pushes every println into the buffer before it is read.
		System.setOut(new PrintStream(bytes, true));
		try {
			new FuzzyHarmonizer(song).tagNotes();
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}

	public void testTagNotesPrintsMemberships() throws Exception {
		// half a beat, one beat, 1.75 beats, 6 beats (taken as 4)
		String printed = tag(new long[] {0, 60, 180, 390}, new long[] {60, 120, 210, 720});
		// Cutting at the first marker and then splitting on it leaves an empty first piece, hence
		// expected.length + 1.
		String[] notes = printed.substring(printed.indexOf("Note of duration")).split("Note of duration ");
		double[][] expected = { {0.5, 0, 0.5, 0}, {1, 0, 1, 0}, {1.75, 0, 0.125, 0.5}, {4, 0, 0, 1} };
		assertEquals(expected.length + 1, notes.length);
		for (int i = 0; i < expected.length; i++) {
			String[] lines = notes[i + 1].trim().split("\n");
			assertEquals(expected[i][0], Double.parseDouble(lines[0]), 1e-9);
			// short, beat, long
			for (int k = 1; k <= 3; k++) {
				assertEquals(lines[k], expected[i][k], Double.parseDouble(lines[k].split("=")[1]), 1e-9);
			}
		}
	}

	public void testOverlappingNotesAreRefused() throws Exception {
		try {
			// Each note lasts 120 ticks but the next one starts 60 ticks later, so consecutive
			// notes overlap by 60.
			tag(new long[] {0, 60, 120, 180}, new long[] {120, 120, 120, 120});
			fail("a polyphonic voice was tagged");
		} catch (HarmonyException e) {
			assertTrue(e.getMessage().contains("not monophonic"));
		}
	}
}
