/*
 * Exports small two-voice songs to temporary MIDI files, runs MidiWindowsLoader's main with -f, -w
 * and -d, and parses what it prints as ARFF. The rows are read as the melody's windows first, then
 * the piano's. The first test checks note count, highest pitch, duration spread, the melody tag
 * and polyphony in 960-tick windows. The second checks silences and polyphony in one-bar windows.
 */
package es.ua.dlsi.im.weka;

import es.ua.dlsi.im.io.MidiSongExporter;
import es.ua.dlsi.im.mains.CompareMidiFilesTest;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.io.File;
import java.io.StringReader;

import junit.framework.TestCase;
import weka.core.Instance;
import weka.core.Instances;

/**
 * MidiWindowsLoader with two-quarter windows on a MIDI file made here, reading the descriptor
 * file ./descriptores.prop of the repository root.
 */
public class MidiWindowsLoaderTest extends TestCase {

	public void testMain() throws Exception {
		Song song = new Song();
		song.setDefaultKeyChange();
		song.setResolution(480);
		// At resolution 480 the melody plays four quarters, so each 960-tick window holds two of
		// them.
		Voice melody = song.addVoice();
		melody.setName("melody");
		int[] pitches = {60, 62, 64, 67};
		for (int i = 0; i < pitches.length; i++) {
			melody.addNote(new Note(melody, i * 480, pitches[i], 480));
		}
		Voice piano = song.addVoice();
		piano.setName("piano");
		// The piano plays a two-note chord over ticks 0..959, then a single note over ticks
		// 960..1919.
		piano.addNote(new Note(piano, 0, 48, 960));
		piano.addNote(new Note(piano, 0, 55, 960));
		piano.addNote(new Note(piano, 960, 43, 960));
		File source = File.createTempFile("windows", ".mid");
		source.deleteOnExit();
		new MidiSongExporter().exportSong(source, song);

		// -w and -d are both given 960.
		String out = CompareMidiFilesTest.runMain(MidiWindowsLoader.class, new String[] {"-f", source.getPath(), "-w", "960", "-d", "960"});
		Instances data = new Instances(new StringReader(out));
		// two windows with notes in each voice
		assertEquals(4, data.numInstances());
		// The melody's first window holds 60 and 62, each 480 ticks long. That gives 2 notes, a
		// highest pitch of 62 and a duration deviation of 0.
		Instance first = data.instance(0);
		assertEquals(2.0, first.value(data.attribute("WindowNumNotes_Overall")), 0);
		assertEquals(62.0, first.value(data.attribute("Highest_Pitch")), 0);
		assertEquals(0.0, first.value(data.attribute("TypicalDeviation_Duration")), 0);
		assertEquals("false", first.stringValue(data.attribute("WindowEmpty_Overall")));
		assertEquals("true", first.stringValue(data.attribute("IsMelody")));
		// Row 2 is the piano's first window, voice identifier 1. Its two chord notes sound
		// together for the whole window, so the expected polyphony rate is 1.
		Instance chord = data.instance(2);
		assertEquals(1.0, chord.value(data.attribute("VoiceIdentifier")), 0);
		assertEquals(1.0, chord.value(data.attribute("PolyphonyRate_Overall")), 0);
		assertEquals("false", chord.stringValue(data.attribute("IsMelody")));
	}

	/**
	 * One-bar windows: the melody rests a quarter in its second bar only, and the piano holds a
	 * whole note under four quarters.
	 */
	public void testSilencesAndPolyphony() throws Exception {
		Song song = new Song();
		song.setDefaultKeyChange();
		song.setResolution(480);
		Voice melody = song.addVoice();
		melody.setName("melody");
		// The onsets step by 480 except from 2400 to 3360. The note at 2400 ends at 2880, which
		// leaves a 480-tick rest inside the second bar (ticks 1920..3839).
		int[] onsets = {0, 480, 960, 1440, 1920, 2400, 3360};
		for (int i = 0; i < onsets.length; i++) {
			melody.addNote(new Note(melody, onsets[i], 60 + i, 480));
		}
		Voice piano = song.addVoice();
		piano.setName("piano");
		// A whole note on 48 lies under four quarters on 60, so the first piano bar has two notes
		// sounding at every moment.
		piano.addNote(new Note(piano, 0, 48, 1920));
		for (int i = 0; i < 4; i++) {
			piano.addNote(new Note(piano, i * 480, 60, 480));
		}
		File source = File.createTempFile("windows", ".mid");
		source.deleteOnExit();
		new MidiSongExporter().exportSong(source, song);

		// 1920 ticks is four quarters at resolution 480, so each window is one 4/4 bar.
		String out = CompareMidiFilesTest.runMain(MidiWindowsLoader.class, new String[] {"-f", source.getPath(), "-w", "1920", "-d", "1920"});
		Instances data = new Instances(new StringReader(out));
		// Rows 0 and 1 are the melody's two bars, and row 2 is the piano's first bar.
		Instance first = data.instance(0), second = data.instance(1), piano0 = data.instance(2);
		// The notes in bar one follow each other with no gap, so both silence counts are 0.
		assertEquals(0.0, first.value(data.attribute("NumSignificant_Silences")), 0);
		assertEquals(0.0, first.value(data.attribute("NumNonSignificant_Silences")), 0);
		// The single 480-tick rest in bar two counts as one significant silence. Its largest
		// duration is expected as 1.0, one quarter at this resolution.
		assertEquals(1.0, second.value(data.attribute("NumSignificant_Silences")), 0);
		assertEquals(1.0, second.value(data.attribute("Largest_SilenceDuration")), 0);
		assertEquals(1.0, piano0.value(data.attribute("PolyphonyRate_Overall")), 1e-6);
	}
}
