/*
 * JUnit tests for Distorter, each of which first writes a small pattern file: a "#qpn2004" header,
 * the lines "4 4" and "1", the pattern resolution and then its tick positions. The tests build
 * songs in memory and distort them, either through a Distorter object or through main in folder
 * mode. They then check note times, note counts and output file names. Every test rewrites the one
 * shared pattern file before it reads it.
 */
package es.ua.dlsi.im.Distorter;

import es.ua.dlsi.im.io.MidiSongExporter;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.model.Meter;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import junit.framework.TestCase;

public class DistorterTest extends TestCase {
	
	/**
	 * The path is relative to the working directory. Each test overwrites this file, and
	 * deleteOnExit removes it only when the JVM ends.
	 */
	private static final String PATTERN_FILE_NAME = "_test_patternfile.pat";

	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	/**
	 * Only checks that the pattern parses: the test passes as long as readPatternFile throws
	 * nothing.
	 */
	public void testReadPatternFile() throws FileNotFoundException, DistorterException {
		File patternFile = new File(PATTERN_FILE_NAME);
		patternFile.deleteOnExit();
		
		PrintWriter out = new PrintWriter(new FileOutputStream(patternFile));
		out.println("#qpn2004");
		out.println("4 4");
		out.println("1");
		out.println("16");
		out.println("1 8 11 17 27 33 43 50 60");
		out.close();
		
		Distorter tested = new Distorter();
		tested.readPatternFile(PATTERN_FILE_NAME);
	}
	
	public void testDistortion() throws Exception {
		File patternFile = new File(PATTERN_FILE_NAME);
		patternFile.deleteOnExit();
		
		PrintWriter out = new PrintWriter(new FileOutputStream(patternFile));
		out.println("#qpn2004");
		out.println("4 4");
		out.println("1");
		out.println("16");
		out.println("1 8 11 17 27 33 43 50 60");
		out.close();

		// The song has resolution 120 and a 4/4 meter from tick 0. The first note lands on tick 0,
		// so an early shift of that note would give it a negative start.
		Song song = new Song();
		song.setResolution(120);
		song.addMetaelement(new Meter(song.getResolution(), 0, 4, 4));
		Voice voice = song.addVoice();
		long currentTime = 0;
		long eighDuration = song.getFigureDuration(8);
		// consecutive eighth notes with rising pitch
		for (int i = 10; i < 110; i++) {
			voice.addNote(new Note(voice, currentTime, i, eighDuration));
			currentTime += eighDuration;
		}

		Distorter tested = new Distorter();
		float maxError = 0;
		// Prints the surviving note count for each maximum error, starting at 0 and rising in
		// steps of 0.1. Nothing is asserted here.
		while (maxError <= 0.5) {
			Song distortedSong = tested.distort(song, PATTERN_FILE_NAME, maxError);
			System.out.println(distortedSong.getVoice(0).getNumNotes());
			
			maxError += 0.1;
		}
		// a mistake on the first note, at tick 0, puts no note before the start
		for (int i = 0; i < 40; i++) {
			// Each of the 40 runs is checked on its own, so any single run that gives a note a
			// negative start fails the test.
			Voice distorted = tested.distort(song, PATTERN_FILE_NAME, 0.5f).getVoice(0);
			for (int n = 0; n < distorted.getNumNotes(); n++) {
				assertTrue(distorted.getNote(n).getTime() >= 0);
			}
		}
	}
	
	/** A pattern at resolution 120 on a song at 220: notes on the beats stay there. */
	public void testUnevenResolution() throws Exception {
		File patternFile = new File(PATTERN_FILE_NAME);
		patternFile.deleteOnExit();
		PrintWriter out = new PrintWriter(new FileOutputStream(patternFile));
		out.println("#qpn2004");
		out.println("4 4");
		out.println("1");
		// At pattern resolution 120, the points 0 120 240 360 fall on the four beats. Mapped to
		// the song's 220 ticks per beat, they become 0, 220, 440 and 660, the exact note starts.
		out.println("120");
		out.println("0 120 240 360");
		out.close();
		Song song = new Song();
		song.setResolution(220);
		song.addMetaelement(new Meter(220, 0, 4, 4));
		Voice voice = song.addVoice();
		for (int i = 0; i < 4; i++)
			voice.addNote(new Note(voice, i * 220, 60, 220));
		// A maximum error of 0 is used, so the assertions below test only the mapping between the
		// two resolutions.
		Voice distorted = new Distorter().distort(song, PATTERN_FILE_NAME, 0).getVoice(0);
		for (int i = 0; i < 4; i++)
			assertEquals(i * 220, distorted.getNote(i).getTime());
	}

	/**
	 * Folder mode on one song: a note at 800 snaps to the pattern point 720 of beat 2 and keeps
	 * its end at 1200; a frequency of 1 deletes every note.
	 */
	public void testMainFolderMode() throws Exception {
		// Both folders sit in the system temp directory and are not removed afterwards. mkdirs
		// simply returns false if a folder already exists.
		File src = new File(System.getProperty("java.io.tmpdir"), "distorter_src");
		File target = new File(System.getProperty("java.io.tmpdir"), "distorter_target");
		src.mkdirs();
		target.mkdirs();
		File patternFile = new File(src, "pat.pat");
		PrintWriter out = new PrintWriter(new FileOutputStream(patternFile));
		out.println("#qpn2004");
		out.println("4 4");
		out.println("1");
		// At pattern resolution 4 and song resolution 480, each pattern tick is 120 song ticks, so
		// 0 4 6 8 12 map to 0, 480, 720, 960 and 1440. The note at 800 is 80 ticks from 720 and
		// 160 from 960.
		out.println("4");
		out.println("0 4 6 8 12");
		out.close();
		Song song = new Song();
		song.setResolution(480);
		song.addMetaelement(new Meter(480, 0, 4, 4));
		Voice voice = song.addVoice();
		voice.addNote(new Note(voice, 0, 60, 480));
		voice.addNote(new Note(voice, 800, 62, 400));
		new MidiSongExporter().exportSong(new File(src, "s.mid"), song);

		// Two -f values give one output per frequency. Each output is named
		// song_pattern_f<frequency>.mid and placed in a folder named after the song, next to a
		// PROTOTYPE_ copy of the song.
		Distorter.main(new String[] {"-source", src.getPath(), "-target", target.getPath(),
				"-p", patternFile.getPath(), "-f", "0", "-f", "1"});

		File snapped = new File(target, "s/s_pat_f0.0.mid");
		Voice result = new MidiSongImporter().importSong(snapped).getVoice(0);
		assertEquals(2, result.getNumNotes());
		assertEquals(0, result.getNote(0).getTime());
		assertEquals(720, result.getNote(1).getTime());
		assertEquals(1200, result.getNote(1).getEndTime());
		File deleted = new File(target, "s/s_pat_f1.0.mid");
		assertEquals(0, new MidiSongImporter().importSong(deleted).getNumVoices());
		assertTrue(new File(target, "s/PROTOTYPE_s.mid").exists());
	}
}
