package es.ua.dlsi.im.similarity;

import es.ua.dlsi.im.io.MidiSongExporter;
import es.ua.dlsi.im.mains.CompareMidiFilesTest;
import es.ua.dlsi.im.model.Meter;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * Runs CreateExperimentFiles on class folders made here (CreateExperimentFilesTest needs a file
 * the repository does not hold).
 */
public class CreateExperimentFilesRunTest extends TestCase {

	/**
	 * Writes a one-track 4/4 MIDI file at resolution 480 with the given pitches, each lasting the
	 * given number of quarters.
	 */
	public static File writeMelody(File file, int[] pitches, int[] quarters) throws Exception {
		Song song = new Song();
		song.setResolution(480);
		song.addMetaelement(new Meter(480, 0, 4, 4));
		Voice voice = song.addVoice();
		voice.setName("melody");
		long time = 0;
		for (int i = 0; i < pitches.length; i++) {
			voice.addNote(new Note(voice, time, pitches[i], quarters[i] * 480));
			time += quarters[i] * 480;
		}
		new MidiSongExporter().exportSong(file, song);
		return file;
	}

	static final int[] QUARTERS = {1, 1, 1, 1, 1, 1, 2};

	/**
	 * Two classes of two prototypes each, plus a file without "MONO." that is skipped but takes a
	 * partition slot: each test file holds the first prototype of each class, the train file the
	 * second, as pitches with absolute durations; -tree takes its three +-separated values
	 */
	public void testMain() throws Exception {
		File base = CompareMidiFilesTest.tempFolder();
		File a = new File(base, "in/a"), b = new File(base, "in/b"), out = new File(base, "out");
		a.mkdirs(); b.mkdirs(); out.mkdir();
		writeMelody(new File(a, "a1--MONO.mid"), new int[] {60, 62, 64, 65, 67, 65, 64}, QUARTERS);
		writeMelody(new File(a, "a2--MONO.mid"), new int[] {60, 62, 64, 65, 67, 67, 64}, QUARTERS);
		writeMelody(new File(a, "a3.mid"), new int[] {60, 62, 64, 65, 67, 65, 64}, QUARTERS);
		writeMelody(new File(b, "b1--MONO.mid"), new int[] {67, 67, 69, 69, 71, 71, 72}, QUARTERS);
		writeMelody(new File(b, "b2--MONO.mid"), new int[] {67, 67, 69, 69, 71, 72, 72}, QUARTERS);
		String in = new File(base, "in").getPath();
		CompareMidiFilesTest.runMain(CreateExperimentFiles.class, new String[] {"-input", in, "-target", out.getPath(),
			"-m", "2", "-partitions", "2", "-string", "NAMES+ABSOLUTE+DECOUPLED"});
		String name = "bars,2,strg,p,1,d,1,decoupled_partition-0-";
		assertEquals("a\t60 1.0 62 1.0 64 1.0 65 1.0 67 1.0 65 1.0 64 2.0 \t<END>\n"
			+ "b\t67 1.0 67 1.0 69 1.0 69 1.0 71 1.0 71 1.0 72 2.0 \t<END>\n",
			new String(Files.readAllBytes(new File(out, name + "test.txt").toPath())));
		String train = new String(Files.readAllBytes(new File(out, name + "train.txt").toPath()));
		assertTrue(train, train.startsWith("a\t60 1.0 62 1.0 64 1.0 65 1.0 67 1.0 67 1.0 64 2.0 \t<END>\nb\t"));

		CompareMidiFilesTest.runMain(CreateExperimentFiles.class, new String[] {"-input", in, "-target", out.getPath(),
			"-m", "2", "-partitions", "2", "-tree", "FOLDED_PITCH+0+all"});
		String tree = new String(Files.readAllBytes(new File(out, "bars,2,tree,p,2,l,0_partition-0-test.txt").toPath()));
		// Folded pitches from 1 (C), a subtree per measure, split in halves
		assertEquals("a\t(-129(1(1(1)(3))(5(5)(6)))(8(8(8)(6))(5)))\n"
			+ "b\t(-129(8(8(8)(8))(10(10)(10)))(12(12(12)(12))(1)))\n", tree);
	}

	/**
	 * -m 1 exports the notes of the first measure alone
	 */
	public void testOneMeasure() throws Exception {
		File base = CompareMidiFilesTest.tempFolder();
		File a = new File(base, "in/a"), out = new File(base, "out");
		a.mkdirs(); out.mkdir();
		writeMelody(new File(a, "a1--MONO.mid"), new int[] {60, 62, 64, 65, 67, 65, 64}, QUARTERS);
		CompareMidiFilesTest.runMain(CreateExperimentFiles.class, new String[] {"-input", new File(base, "in").getPath(),
			"-target", out.getPath(), "-m", "1", "-partitions", "1", "-string", "NAMES+ABSOLUTE+DECOUPLED"});
		assertEquals("a\t60 1.0 62 1.0 64 1.0 65 1.0 \t<END>\n", new String(Files.readAllBytes(
			new File(out, "bars,1,strg,p,1,d,1,decoupled_partition-0-test.txt").toPath())));
	}

	/**
	 * The pitch and duration formats listed last in PITCH_FORMAT_STRINGS and
	 * DURATION_FORMAT_STRINGS are taken by name, and -tree's "leaves" writes the leaves alone
	 */
	public void testFormatNamesAndLeaves() throws Exception {
		File base = CompareMidiFilesTest.tempFolder();
		File a = new File(base, "in/a"), out = new File(base, "out");
		a.mkdirs(); out.mkdir();
		writeMelody(new File(a, "a1--MONO.mid"), new int[] {60, 62, 64, 65, 67, 65, 64}, QUARTERS);
		String in = new File(base, "in").getPath();
		CompareMidiFilesTest.runMain(CreateExperimentFiles.class, new String[] {"-input", in, "-target", out.getPath(),
			"-m", "1", "-partitions", "1", "-string", "DORAISAMY+DORAISAMY+DECOUPLED"});
		assertTrue(new File(out, "bars,1,strg,p,7,d,6,decoupled_partition-0-test.txt").length() > 0);
		CompareMidiFilesTest.runMain(CreateExperimentFiles.class, new String[] {"-input", in, "-target", out.getPath(),
			"-m", "2", "-partitions", "1", "-tree", "FOLDED_PITCH+0+leaves"});
		assertEquals("a\t1  3  5  6  8  6  5  \n",
			new String(Files.readAllBytes(new File(out, "bars,2,tree,p,2,l,0_partition-0-test.txt").toPath())));
	}

	/** A 6/8 measure of two dotted quarters is a tree of two leaves */
	public void testCompoundMeterTree() throws Exception {
		File base = CompareMidiFilesTest.tempFolder();
		File a = new File(base, "in/a"), out = new File(base, "out");
		a.mkdirs(); out.mkdir();
		Song song = new Song();
		song.setResolution(480);
		song.addMetaelement(new Meter(480, 0, 6, 8));
		Voice voice = song.addVoice();
		for (int i = 0; i < 6; i++)
			voice.addNote(new Note(voice, i * 720, 60 + 2 * i, 720));
		new MidiSongExporter().exportSong(new File(a, "a1--MONO.mid"), song);
		CompareMidiFilesTest.runMain(CreateExperimentFiles.class, new String[] {"-input", new File(base, "in").getPath(),
			"-target", out.getPath(), "-m", "2", "-partitions", "1", "-tree", "FOLDED_PITCH+0+all"});
		assertEquals("a\t(-129(1(1)(3))(5(5)(7)))\n",
			new String(Files.readAllBytes(new File(out, "bars,2,tree,p,2,l,0_partition-0-test.txt").toPath())));
	}
}
