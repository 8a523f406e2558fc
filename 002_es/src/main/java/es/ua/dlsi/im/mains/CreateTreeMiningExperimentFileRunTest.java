package es.ua.dlsi.im.mains;

import java.io.File;

import junit.framework.TestCase;

/**
 * Runs CreateTreeMiningExperimentFile with a melody model trained here
 * (CreateTreeMiningExperimentFileTest needs a model file and a MIDI file of a user's).
 */
public class CreateTreeMiningExperimentFileRunTest extends TestCase {

	/**
	 * The model finds the tune in track 2 of 3; its tree, pruned at level 3, is printed with
	 * folded pitches
	 */
	public void testMain() throws Exception {
		File folder = CompareMidiFilesTest.tempFolder();
		File model = GuessMelodyTrackNumberRunTest.trainModel(folder);
		File in = new File(folder, "in");
		in.mkdir();
		GuessMelodyTrackNumberRunTest.writeSong(new File(in, "u.mid"), "lead", 1, 99, 0);
		String out = CompareMidiFilesTest.runMain(CreateTreeMiningExperimentFile.class, new String[] {"-input", in.getPath(),
			"-pitch", "FOLDED_PITCH", "-level", "3", "-prune", "-melmodel", model.getPath()});
		// The tune's folded pitches (1 = C); the piano holds only 1, 5 and 8, the bass 1 to 8
		assertTrue(out, out.endsWith("\n(-129(10(10(10)(11))(7(10)(7)))(7(7(7)(11))(9(7)(9)))(9(9(9)(11))(2(2)(7)))"
			+ "(8(8(8)(11))(11(11)(12)))(12(12(12)(3))(10(10)(1)))(11(11(11)(8))(1(11)(1)))(1(10(10)(1))(1(1)(10)))"
			+ "(12(12(12)(8))(6(6)(10))))\n"));
	}
}
