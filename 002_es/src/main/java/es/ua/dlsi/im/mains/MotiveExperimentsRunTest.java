package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.similarity.CreateExperimentFilesRunTest;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * Runs MotiveExperiments on a melody made here.
 */
public class MotiveExperimentsRunTest extends TestCase {

	/**
	 * The plot lines of the melody written by writeMotives: at threshold 2 one motive (two
	 * occurrences of 19 notes, 23 beats), at threshold 3 one of 6 notes and 7 beats, three times
	 */
	static final String PLOT = "2 2 19.0 19 19 23.0 23.0 23.0\n3 3 6.0 6 6 7.0 7.0 7.0\n";

	/**
	 * Writes phrase P (8 beats), Q (8 beats), P, Q, P and a whole note.
	 */
	static File writeMotives(File file) throws Exception {
		int[] p = {60, 62, 64, 65, 67, 64, 60}, pq = {1, 1, 1, 1, 2, 1, 1};
		int[] q = {69, 67, 65, 64, 62, 55}, qq = {1, 1, 1, 1, 2, 2};
		int n = 3 * p.length + 2 * q.length + 1;
		int[] pitches = new int[n], quarters = new int[n];
		for (int i = 0, k = 0; k < 5; k++) {
			int[] s = k % 2 == 0 ? p : q, d = k % 2 == 0 ? pq : qq;
			System.arraycopy(s, 0, pitches, i, s.length);
			System.arraycopy(d, 0, quarters, i, d.length);
			i += s.length;
		}
		pitches[n - 1] = 60;
		quarters[n - 1] = 4;
		return CreateExperimentFilesRunTest.writeMelody(file, pitches, quarters);
	}

	/**
	 * Every threshold with motives gets a plot line, a MIDI file and a LilyPond file whose staves
	 * are the song and each occurrence of a motive, in folders named after the input's folder
	 */
	public void testMain() throws Exception {
		File base = CompareMidiFilesTest.tempFolder();
		File in = new File(base, "in"), midi = new File(base, "midi"), ly = new File(base, "ly"), plots = new File(base, "plots");
		in.mkdir(); midi.mkdir(); ly.mkdir(); plots.mkdir();
		writeMotives(new File(in, "tune.mid"));
		CompareMidiFilesTest.runMain(MotiveExperiments.class, new String[] {"-input", in.getPath(), "-midi", midi.getPath(),
			"-lilypond", ly.getPath(), "-plots", plots.getPath()});
		assertEquals(PLOT, new String(Files.readAllBytes(new File(plots, "in/tune.dat").toPath())));
		assertTrue(new File(midi, "in/tune_theshold_3.mid").exists());
		String lily = new String(Files.readAllBytes(new File(ly, "in/tune_theshold_3.ly").toPath()));
		assertTrue(lily, lily.indexOf("\"Motive 1.3\"") > 0 && lily.indexOf("\"Threshold 3\"") > 0);
	}
}
