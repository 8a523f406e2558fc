package es.ua.dlsi.im.mains;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import junit.framework.TestCase;

public class EvaluateMelodyExtractionTest extends TestCase {

	/**
	 * The tune (varied rhythm) is on channel 4 in a.mid, beside steady chords and bass: a hit;
	 * in b.mid it is on channel 1: a miss. The hit rate, on standard error, is 50 %.
	 */
	public void testRun() throws Exception {
		File folder = CompareMidiFilesTest.tempFolder();
		GuessMelodyTrackNumberRunTest.writeSong(new File(folder, "a.mid"), "melody", 2, 1, 1);
		GuessMelodyTrackNumberRunTest.writeSong(new File(folder, "b.mid"), "melody", 0, 2, 0);
		PrintStream old = System.err;
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		System.setErr(new PrintStream(err, true));
		try {
			new EvaluateMelodyExtraction().run(folder.getPath());
		} finally {
			System.setErr(old);
		}
		assertTrue(err.toString(), err.toString().endsWith("Expected 4 ... and got 1\n50.0 %\n"));
	}
}
