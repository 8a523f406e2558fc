/*
 * Base for learners over string sequences. It fixes the two alphabets, adding EPSILON to both, and
 * rebuilds the edit operations E through createEditingOperations whenever the alphabets change.
 * Saving and loading go through the inherited writeModel and readModel with the delta table.
 */
package es.ua.dlsi.im.stochastic;

import es.ua.dlsi.im.pr.Corpus;
import es.ua.dlsi.im.pr.Sequence;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public abstract class BaseStringEditDistanceLearner extends EditDistanceLearner
{

	protected static final double THRESHOLD = 1;
	protected static double LAMBDA = 1;

	protected static final int MAX_ITERATIONS = 10;

	protected static final String NaN = "NaN";

	protected Hashtable gamma;
	protected Hashtable delta;

	protected char modelType;

	

	public BaseStringEditDistanceLearner(int editOperationCode, Set alphabetX, Set alphabetY)
		throws Exception
	{
		// init comes first because it sets the EPSILON that is then added to the caller's sets.
		init(editOperationCode);
		this.alphabetX = alphabetX;
		this.alphabetY = alphabetY;
		alphabetX.add(EPSILON);
		alphabetY.add(EPSILON);
		reset();
	}

	/**
	 * Leaves the alphabets unset and E unbuilt until constructAlphabetFromCorpus or
	 * readModelFromFile runs.
	 */
	public BaseStringEditDistanceLearner(int editOperationCode, char modelType) throws Exception
	{
		init(editOperationCode);
		alphabetX = null;
		alphabetY = null;
		this.modelType = modelType;
	}

	public void constructAlphabetFromCorpus(Corpus c) throws Exception
	{
		// A TreeSet drops duplicate symbols and needs all of them to be mutually comparable,
		// EPSILON included.
		TreeSet alphabet = new TreeSet();
		Sequence p;
		Vector prototypes = c.getPrototypes();

		for (Iterator iter = prototypes.iterator(); iter.hasNext();)
		{
			p = (Sequence) iter.next();
			for (int i = 0; i < p.length(); i++)
			{
				alphabet.add(p.get(i));
			}
		}

		alphabet.add(EPSILON);
		// Cloned so that the two alphabets are separate sets.
		alphabetX = (TreeSet) alphabet.clone();
		alphabetY = (TreeSet) alphabet.clone();
		System.out.println("# Size of alphabet=" + alphabetX.size());
		reset();
	}

	protected void reset() throws Exception
	{
		E = createEditingOperations();
	}

	public void saveModelToFile(File modelFile) throws Exception
	{
		writeModel(modelFile, delta);
	}

	public void readModelFromFile(File modelFile) throws Exception
	{
		delta = readModel(modelFile);
	}

	protected abstract Vector createEditingOperations() throws Exception;
}
