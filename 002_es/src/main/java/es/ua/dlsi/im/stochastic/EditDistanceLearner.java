/*
 * Abstract base for learners of edit-distance models over sequences. init creates the operation
 * factory and sets the static EPSILON symbol and its EPSILON-to-EPSILON operation, which every
 * learner shares. Subclasses supply the alphabets, reset (which rebuilds E), training and the test
 * methods. writeModel and readModel store the alphabets and probabilities in a fixed order, and
 * crossValidationTest runs each fold as reset, optional training, then testing.
 */
package es.ua.dlsi.im.stochastic;

import es.ua.dlsi.im.pr.Corpus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;


public abstract class EditDistanceLearner
{
	
	protected EditOperationFactory editOperationFactory;

	protected static final double ZERO_THRESHOLD = 0.000001;

	/**
	 * Static, so each init call replaces it for every learner.
	 */
	protected static Object EPSILON = null;

	protected Vector corpus;

	protected Set alphabetX, alphabetY;

	/**
	 * Edit operations that reset builds from the current alphabets.
	 */
	protected Vector E;

	protected static IEditOperation EPSILON_EPSILON = null;

	public void EditDistanceLearner(int editOperationCode) throws Exception 
	{
		init(editOperationCode);
	}
	
	protected void init(int editOperationCode) throws Exception
	{
		editOperationFactory = new EditOperationFactory(editOperationCode);

		EPSILON = editOperationFactory.getEpsilon();
		EPSILON_EPSILON = editOperationFactory.newEditOperation(EPSILON, EPSILON);
		
	}

	public abstract void constructAlphabetFromCorpus(Corpus c) throws Exception;

	protected abstract void reset() throws Exception;

	/**
	 * Writes the learnt model: each learner hands its probabilities (delta) to writeModel.
	 */
	public abstract void saveModelToFile(File modelFile) throws Exception;

	/**
	 * Reads a model written by saveModelToFile, so testing computes as right after training.
	 */
	public abstract void readModelFromFile(File modelFile) throws Exception;

	/**
	 * Writes the alphabets and the probability of each edit operation (delta) with Java
	 * serialization.
	 */
	protected void writeModel(File modelFile, Hashtable delta) throws Exception
	{
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(modelFile));
		// The order matters, because readModel reads alphabetX, then alphabetY, then delta.
		out.writeObject(alphabetX);
		out.writeObject(alphabetY);
		out.writeObject(delta);
		out.close();
	}

	/**
	 * Reads what writeModel wrote: sets the alphabets, rebuilds the edit operations from them
	 * (reset) and returns the probabilities (delta) for the learner to keep.
	 */
	protected Hashtable readModel(File modelFile) throws Exception
	{
		FileInputStream fileIn = new FileInputStream(modelFile);
		try
		{
			ObjectInputStream in = new ObjectInputStream(fileIn);
			alphabetX = (Set) in.readObject();
			alphabetY = (Set) in.readObject();
			// reset runs between reading the alphabets and reading delta, so E is rebuilt from the
			// loaded alphabets before the probabilities are returned.
			reset();
			Hashtable delta = (Hashtable) in.readObject();
			in.close();
			return delta;
		}
		finally
		{
			// Closes the file even when a read or a cast fails.
			fileIn.close();
		}
	}
	
	public abstract void train(Vector trainCorpus, boolean useScaling) throws Exception;

	public void crossValidationTest(Corpus corpus, int numFolds, char stochastic, boolean useSongs,
									boolean useScaling, PrintStream outputPlotStream)
		throws Exception
	{
		double res, ac;
		Vector trainCorpus, testCorpus, prototypes;

		// useSongs is passed on to the corpus split, and folds are indexed 0 to numFolds-1.
		corpus.initCrossValidation(numFolds, useSongs);
		ac = 0.0;
		int fold = 0;

		for (fold = 0; fold < numFolds; fold++)
		{
			System.out.println("############### Fold num." + (fold + 1));

			trainCorpus = corpus.getTrainCorpus(fold);

			testCorpus = corpus.getTestCorpus(fold);
			prototypes = corpus.getPrototypes();
			// E is rebuilt before each fold, so a fold does not start from the previous fold's
			// operations.
			reset();
			// 'S' and 'L' train first and differ only in how they test, 'C' tests the classical
			// distance without training, and any other code throws on the first fold.
			if (stochastic == 'S')
			{
				train(trainCorpus, useScaling);
				res = testStochastic(prototypes, testCorpus, outputPlotStream);

			}
			else if (stochastic == 'L')
			{
				train(trainCorpus, useScaling);
				res = testClassicalDistanceWithLearntValues(prototypes, testCorpus, outputPlotStream);
			}
			else if (stochastic == 'C')
			{
				res = testClassicalDistance(prototypes, testCorpus, outputPlotStream);
			}
			else
			{
				throw new Exception("Invalid distance type");
			}
			System.out.println("\tThis fold result=" + res);
			ac += res;
		}
		// Mean of the fold results: 0.8 and 0.6 over two folds give 0.7, and zero folds print NaN.
		System.out.println("Result=" + (ac / numFolds));
	}
	
	public abstract double testStochastic(Vector prototypes, Vector testCorpus, PrintStream outputPlotStream) throws Exception;
	
	public abstract double testClassicalDistance(Vector prototypes, Vector testCorpus, PrintStream outputPlotStream) throws Exception;
	
	public double testClassicalDistanceWithLearntValues(Vector prototypes, Vector testCorpus,
													  PrintStream outputPlotStream)
													  throws Exception
	{
		return 0;
	}
}
