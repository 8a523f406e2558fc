package es.ua.dlsi.im.stochastic;

import es.ua.dlsi.im.mains.CompareMidiFilesTest;
import es.ua.dlsi.im.pr.Corpus;
import es.ua.dlsi.im.pr.PrototypePair;
import es.ua.dlsi.im.pr.Sequence;
import es.ua.dlsi.im.similarity.CreateExperimentFilesRunTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Vector;

import junit.framework.TestCase;

/**
 * Cross validation of EditDistanceLearnerMain on class folders made here (EditDistanceLearnerMainTest
 * reads user folders).
 */
public class EditDistanceLearnerCrossValidationTest extends TestCase {

	private static final int[] QUARTERS = {1, 1, 1, 1, 1, 1, 1, 1, 2};

	/**
	 * Two classes of four melodies, two of them main prototypes. Returns the parent folder.
	 */
	private static File classes() throws Exception {
		File base = CompareMidiFilesTest.tempFolder();
		int[][] tunes = {{60, 62, 64, 60, 60, 62, 64, 60, 64}, {67, 67, 62, 62, 64, 64, 62, 62, 60}};
		String[] names = {"1-PROTOTYPE", "2-PROTOTYPE", "3", "4"};
		for (int c = 0; c < tunes.length; c++) {
			File folder = new File(base, "class" + c);
			folder.mkdir();
			for (int v = 0; v < names.length; v++) {
				int[] pitches = (int[]) tunes[c].clone();
				pitches[2 + v] += v;
				CreateExperimentFilesRunTest.writeMelody(new File(folder, names[v] + ".mid"), pitches, QUARTERS);
			}
		}
		return base;
	}

	/**
	 * -crossvalfolder alone names the classes; the stochastic distance learnt in each fold
	 * classifies every melody in its class, and each test item gets a plot line per other
	 * prototype
	 */
	public void testStochasticCrossValidation() throws Exception {
		File plot = File.createTempFile("plot", ".txt");
		String out = CompareMidiFilesTest.runMain(EditDistanceLearnerMain.class, new String[] {"-strings", "-stochastic",
			"-crossvalfolder", classes().getPath(), "-folds", "2", "-plotdata", plot.getPath()});
		assertTrue(out, out.endsWith("Result=1.0\n"));
		assertEquals(8 * 7, Files.readAllLines(plot.toPath()).size());
	}

	/**
	 * The BigDecimal learner builds its edit operations (the end-of-string one too) before the
	 * first training, and classifies every melody in its class, as the double learner does
	 * (short sequences: its numbers grow with the length)
	 */
	public void testBigDecimalCrossValidation() throws Exception {
		File plot = File.createTempFile("plot", ".txt");
		String out = CompareMidiFilesTest.runMain(EditDistanceLearnerMain.class, new String[] {"-bigdecimal", "-stochastic",
			"-seqlength", "6", "-crossvalfolder", classes().getPath(), "-folds", "2", "-plotdata", plot.getPath()});
		assertTrue(out, out.endsWith("Result=1.0\n"));
		assertEquals(8 * 7, Files.readAllLines(plot.toPath()).size());
	}

	/**
	 * Runs -train on the parent of the class folders, then -model with every class folder as
	 * -test and -input; returns the output of the second run.
	 */
	private static String trainThenTest(String representation, String distance, File plot) throws Exception {
		File base = classes();
		File model = new File(base, "learnt.model");
		CompareMidiFilesTest.runMain(EditDistanceLearnerMain.class, new String[] {representation, distance,
			"-train", base.getPath(), "-model", model.getPath(), "-plotdata", plot.getPath()});
		assertTrue(model.length() > 0);
		String class0 = new File(base, "class0").getPath();
		String class1 = new File(base, "class1").getPath();
		return CompareMidiFilesTest.runMain(EditDistanceLearnerMain.class, new String[] {representation, distance,
			"-model", model.getPath(), "-test", class0, "-test", class1, "-input", class0, "-input", class1,
			"-plotdata", plot.getPath()});
	}

	/**
	 * The model file holds the learnt costs: read back, they classify every test melody (its
	 * equal is skipped) in its class, where the uniform costs a learner starts with tie all these
	 * same-length melodies and give 0.5
	 */
	public void testStochasticModel() throws Exception {
		File plot = File.createTempFile("plot", ".txt");
		String out = trainThenTest("-strings", "-stochastic", plot);
		assertTrue(out, out.endsWith("Result=1.0\n"));
		assertEquals(8 * 7, Files.readAllLines(plot.toPath()).size());
	}

	/**
	 * The tree learner writes its model and reads it back; -classic then classifies the test trees
	 * by the Selkow distance
	 */
	public void testTreeModelClassic() throws Exception {
		File plot = File.createTempFile("plot", ".txt");
		String out = trainThenTest("-trees", "-classic", plot);
		assertTrue(out, out.endsWith("Result=1.0\n"));
	}

	/**
	 * -trees -stochastic gives each melody the class of the prototype tree with the highest
	 * forward probability under the deltas learnt in the fold (it returned 0 in every fold), and
	 * writes a plot line "class scaled probability" per comparison
	 */
	public void testTreeStochasticCrossValidation() throws Exception {
		File plot = File.createTempFile("plot", ".txt");
		String out = CompareMidiFilesTest.runMain(EditDistanceLearnerMain.class, new String[] {"-trees", "-stochastic",
			"-crossvalfolder", classes().getPath(), "-folds", "2", "-plotdata", plot.getPath()});
		assertTrue(out, out.endsWith("Result=1.0\n"));
		String line = (String) Files.readAllLines(plot.toPath()).get(0);
		assertEquals(line, 3, line.split(" ").length);
	}

	/**
	 * -strings -learnt fills the table with the learnt costs log(1-delta) (every distance was 0)
	 * and takes the prototype at the lowest distance as the nearest (0.5 for equal distances, 0.375
	 * for the highest); each fold learns from one pair per class, none holding a melody of the
	 * fold, and two melodies of class1 come out nearer class0 (-seqlength 50 is the default, given
	 * since main keeps the length of an earlier run in a static field)
	 */
	public void testLearntCrossValidation() throws Exception {
		File plot = File.createTempFile("plot", ".txt");
		String out = CompareMidiFilesTest.runMain(EditDistanceLearnerMain.class, new String[] {"-strings", "-learnt",
			"-seqlength", "50", "-crossvalfolder", classes().getPath(), "-folds", "2", "-plotdata", plot.getPath()});
		assertTrue(out, out.endsWith("Result=0.75\n"));
	}

	/**
	 * -learnt costs a deletion at the start as it costs one inside: "a b" and "b a" are as far
	 * from "b"
	 */
	public void testLearntBorderCosts() throws Exception {
		StringEditDistanceLearner learner = new StringEditDistanceLearner(EditOperationFactory.DEFAULT_EDITING_OPERATION, 'S');
		Vector prototypes = new Vector(), tests = new Vector(), corpus = new Vector();
		String[][] strings = {{"b"}, {"a", "b"}, {"b", "a"}};
		Sequence[][] all = new Sequence[1][strings.length];
		for (int i = 0; i < strings.length; i++) {
			all[0][i] = new Sequence(null, strings[i]);
			all[0][i].setClassName("c");
			(i == 0 ? prototypes : tests).add(all[0][i]);
		}
		learner.constructAlphabetFromCorpus(new Corpus(all));
		corpus.add(new PrototypePair((Sequence) tests.get(1), (Sequence) prototypes.get(0)));
		corpus.add(new PrototypePair(new Sequence(null, new String[] {"b", "b"}), new Sequence(null, new String[] {"b", "b"})));
		learner.expectationMaximization(corpus, false);
		ByteArrayOutputStream plot = new ByteArrayOutputStream();
		learner.testClassicalDistanceWithLearntValues(prototypes, tests, new PrintStream(plot, true));
		String[] lines = plot.toString().split("\n");
		assertEquals(plot.toString(), Double.parseDouble(lines[0].substring(2)), Double.parseDouble(lines[1].substring(2)), 1e-6);
	}

	/**
	 * -scale scales each row of the forward and backward matrices once, so both give the same
	 * probability (-windows stopped on their difference) and classify as unscaled ones
	 */
	public void testScaledCrossValidation() throws Exception {
		File plot = File.createTempFile("plot", ".txt");
		String out = CompareMidiFilesTest.runMain(EditDistanceLearnerMain.class, new String[] {"-strings", "-stochastic",
			"-windows", "-scale", "-crossvalfolder", classes().getPath(), "-folds", "2", "-plotdata", plot.getPath()});
		assertTrue(out, out.endsWith("Result=1.0\n"));
	}
}
