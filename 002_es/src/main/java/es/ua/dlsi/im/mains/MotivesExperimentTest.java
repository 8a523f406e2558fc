package es.ua.dlsi.im.mains;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

public class MotivesExperimentTest extends TestCase {

	/**
	 * Writes the LilyPond score of the song and, in threshold/, the same threshold plot as
	 * MotiveExperiments, and names the file in its motives line
	 */
	public void testRun() throws Exception {
		File out = CompareMidiFilesTest.tempFolder();
		new File(out, "ly").mkdir();
		new File(out, "threshold").mkdir();
		File midi = MotiveExperimentsRunTest.writeMotives(new File(out, "tune.mid"));
		String printed = CompareMidiFilesTest.runMain(MotivesExperiment.class, new String[] {midi.getPath(), out.getPath()});
		assertTrue(printed, printed.contains("\nMotivesForFilename;tune;"));
		assertEquals(MotiveExperimentsRunTest.PLOT, new String(Files.readAllBytes(new File(out, "threshold/tune.ly").toPath())));
		String lily = new String(Files.readAllBytes(new File(out, "ly/tune.ly").toPath()));
		assertTrue(lily, lily.indexOf("c'4 d'4 e'4 f'4 |") > 0);
	}
}
