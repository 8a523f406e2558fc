package es.ua.dlsi.im.mains;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import junit.framework.TestCase;

public class EvaluateMelodyExtractionTest extends TestCase {

	/**
	 * The only voice with notes is channel 4 in a.mid (a hit) and channel 1 in b.mid (a miss): the
	 * hit rate, printed on standard error, is 50 %.
	 */
	public void testRun() throws Exception {
		File folder = CompareMidiFilesTest.tempFolder();
		CompareMidiFilesTest.writeMidi(new File(folder, "a.mid"), new String[] {"a", "b", "c", "d"}, new int[] {0, 0, 0, 16}, 1, 0);
		CompareMidiFilesTest.writeMidi(new File(folder, "b.mid"), new String[] {"a"}, new int[] {16}, 1, 0);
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
