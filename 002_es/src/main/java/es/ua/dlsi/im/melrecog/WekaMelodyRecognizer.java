/*
 * Trains a random-forest melody-track detector on data sets loaded from MIDI files, picks melody
 * voices in new songs, and measures accuracy with leave-one-song-out and random k-fold tests.
 * Every training path replaces the shared model field with a fresh WekaMelodyRecognizerModel,
 * whose resetClassifier filters attributes and builds the forest. classify, the histograms and
 * learnBestThreshold then read that model's class distributions. Test data must pass through the
 * same model's getFilteredAttributes first, so its attribute layout matches training. The
 * no-argument constructor leaves model null, so train or readModelFromFile must run before any
 * classify or save call.
 */
package es.ua.dlsi.im.melrecog;

import es.ua.dlsi.im.weka.MidiLoader;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import weka.classifiers.Classifier;
import weka.classifiers.bayes.NaiveBayes;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

/**
 * This class learns and classifies melodies from MIDI files using random
 * forests.
 */
public class WekaMelodyRecognizer {

	/**
	 * Holds the classifier that every query method reads. It is null until a training or loading
	 * call assigns it, and each evaluation run replaces it wholesale.
	 */
	private WekaMelodyRecognizerModel model = null;

	/**
	 * This field and the next three describe the second-level data set that learnBestThreshold
	 * builds; each call to it replaces all four.
	 */
	private Attribute melDist;

	private Attribute nonMelDist;

	private Attribute isMelody;

	private FastVector attributes;

	/**
	 * Creates the model and trains it at once from one folder; only iter 0 builds a classifier, as
	 * the private train shows.
	 */
	public WekaMelodyRecognizer(File trainingMidiFolder, int iter)
			throws Exception {
		model = new WekaMelodyRecognizerModel();
		this.train(trainingMidiFolder, iter);

	}

	public WekaMelodyRecognizer() throws Exception {
	}

	/**
	 * Pools the data sets of all given folders into one Instances and builds a fresh forest from
	 * it. The first folder's set becomes the pool and later sets are appended instance by
	 * instance, so every folder must yield the same attribute header. Throws for an empty array or
	 * for any folder that does not exist.
	 */
	public void train(String[] trainFolders) throws Exception {
		model = new WekaMelodyRecognizerModel();

		MidiLoader midiLoader = new MidiLoader(true);

		Instances instances = null;

		if (trainFolders.length == 0)
			throw new Exception("The trainFolders length is 0");

		for (int i = 0; i < trainFolders.length; i++) {
			File trainingFolder = new File(trainFolders[i]);
			if (!trainingFolder.exists())
				throw new Exception("The training midi folder '"
						+ trainFolders[i] + " does not exist");

			midiLoader = new MidiLoader(true);

			midiLoader.setFile(trainingFolder);
			// With three folders of 10, 4 and 6 instances, the pool grows from 10 to 14 to 20
			// before any filtering.
			if (instances != null) {
				Instances moreInstances = midiLoader.getDataSet();
				for (int j = 0; j < moreInstances.numInstances(); j++)
					instances.add(moreInstances.instance(j));
			} else
				instances = midiLoader.getDataSet();
		}

		// resetClassifier filters the pooled set and trains on the result; the printed text is the
		// forest's own description.
		model.resetClassifier(instances);
		System.out.println("# Model constructed");
		System.out.println(model.getM_Classifier().toString());

	}

	/**
	 * Loads one folder, stores its raw set in the model and its per-song sets in songsDataSets.
	 * When iter is 0 it builds the classifier from that raw set, which resetClassifier filters.
	 */
	private void train(File trainingMidiFolder, int iter) throws Exception {

		int iterations = 0;

		MidiLoader midiLoader = new MidiLoader(true);

		midiLoader.setFile(trainingMidiFolder);

		model.setM_Data(midiLoader.getDataSet());
		songsDataSets = midiLoader.getSongsDataSets();

		// Max number of wrong classified instances
		int maxFaults = model.getM_Data().numInstances() / 20;
		int progressBarTicks = model.getM_Data().numInstances() / 20;

		int faults = Integer.MAX_VALUE;

		Attribute isMelody = model.getM_Data().attribute("IsMelody");
		System.err.println("# Number of songs: " + songsDataSets.length);

		if (iter == 0) {
			System.err.println("# Building classifier without editing");
			model.resetClassifier(model.getM_Data());
		} else {
			System.err.println("# Capability removed");
		}
		System.out.println("# Model constructed");
		System.out.println(model.getM_Classifier().toString());
	}

	private int numMissingClassIntances(Instances data) {
		int count = 0;
		for (int i = 0; i < data.numInstances(); i++)
			if (data.instance(i).classIsMissing())
				count++;

		return count;
	}

	/**
	 * Returns the voice numbers of all instances whose class-1 probability is at least 0.5, with
	 * the single highest-scoring voice moved to the front. Because the best score only has to beat
	 * 0.01, a voice below 0.5 can still lead: scores of 0.3 for voice 2 and 0.2 for voice 4 give
	 * [2], while 0.7 for voice 3 and 0.9 for voice 5 give [5, 3]. The result is empty only when no
	 * instance scores above 0.01.
	 */
	private Vector classify(Instances instances, MidiLoader loader)
			throws Exception {

		Vector melodies = new Vector();

		int melodyVoice = -1;
		// This is the floor that the best score must beat; voices scoring 0.01 or less are never
		// chosen as best.
		double bestPrediction = 1.0d / 100.0d;
		double bestDifference = 0;

		for (int i = 0; i < instances.numInstances(); i++) {
			Instance instance = instances.instance(i);
			int voiceNumber = loader.getVoiceNumberFromInstance(instance);
			double[] dist = model.getM_Classifier().distributionForInstance(
					instance);
			double difference = dist[1] - dist[0];
			System.out.println("Dist 1=" + dist[1] + ", dist 0=" + dist[0]);
			if (dist[1] >= 0.5)
				melodies.add(new Integer(voiceNumber));
			if (dist[1] > bestPrediction) {
				bestPrediction = dist[1];
				bestDifference = difference;
				melodyVoice = voiceNumber;
			}
		}

		// The most probable melody voice goes first
		if (melodyVoice != -1) {
			Integer imelody = new Integer(melodyVoice);
			// remove(Object) drops the voice by value, not by index, so the best voice appears
			// once even when it also passed 0.5.
			melodies.remove(imelody);
			melodies.insertElementAt(imelody, 0);
		}

		return melodies;
	}

	/**
	 * Builds one row per input instance, holding the current model's class-1 and class-0
	 * probabilities and the instance's IsMelody label. It then trains and returns a naive Bayes
	 * classifier on those rows and leaves the model field unchanged. Instances must have the
	 * layout the model was trained on, and each IsMelody label must read "true" or "false", the
	 * only values the new class attribute declares. Any exception is printed and rethrown.
	 */
	public Classifier learnBestThreshold(Instances instances, MidiLoader loader)
			throws Exception {
		try {
			System.err.println("# Learning threshold ....");

			int numInstances = instances.numInstances();
			Instances m_Data = null;
			Classifier m_Classifier = new NaiveBayes();

			String nameOfDataset = "DistributionsOfIsMelody";

			// Create vector of attributes.
			attributes = new FastVector(3);

			// Add the distribution attributes.
			melDist = new Attribute("MelodyDistribution");
			nonMelDist = new Attribute("NonMelodyDistribution");
			attributes.addElement(melDist);
			attributes.addElement(nonMelDist);

			// Add class attribute.
			// Create vector of class values.
			FastVector classValues = new FastVector(2);
			classValues.addElement("true");
			classValues.addElement("false");
			isMelody = new Attribute("IsMelody", classValues);
			attributes.addElement(isMelody);

			// Create dataset with an initial capacity of the number of
			// instances, and set index of class.
			m_Data = new Instances(nameOfDataset, attributes, numInstances);
			// The class is the last of the three attributes, IsMelody.
			m_Data.setClassIndex(m_Data.numAttributes() - 1);
			Attribute attr = instances.attribute("IsMelody");

			for (int i = 0; i < instances.numInstances(); i++) {
				Instance instance = instances.instance(i);
				double[] dist = model.getM_Classifier()
						.distributionForInstance(instance);

				// Create vector of the temporary instances
				Instance inst = new Instance(3);

				inst.setValue(isMelody, instance.toString(attr));
				inst.setValue(melDist, new Double(dist[1]).doubleValue());
				inst.setValue(nonMelDist, new Double(dist[0]).doubleValue());
				// The data set stores a copy, so the values are set first.
				m_Data.add(inst);
			}
			m_Classifier.buildClassifier(m_Data);
			System.err.println("# Threshold learnt");
			return m_Classifier;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}

	/**
	 * Returns one row per instance: the label ("1" for "true", else "0"), the class-1 probability,
	 * the class-0 probability and their difference. The pattern "#.###" allows no leading zero, so
	 * dist = {0.25, 0.75} on a melody instance gives "1", ".75", ".25", ".5".
	 */
	public String[][] histogramDistruibutions(Instances instances,
			MidiLoader loader) throws Exception {
		Attribute attr = instances.attribute("IsMelody");
		String[][] histogram = new String[instances.numInstances()][4];
		DecimalFormat nf = new DecimalFormat("#.###");

		for (int i = 0; i < instances.numInstances(); i++) {
			Instance instance = instances.instance(i);
			int voiceNumber = loader.getVoiceNumberFromInstance(instance);
			double[] dist = model.getM_Classifier()
					.distributionForInstance(instance);
			// A missing label prints as "?", which is not "true", so it is written as 0.
			histogram[i][0] = instance.toString(attr).equals("true") ? "1" : "0";
			histogram[i][1] = nf.format(dist[1]);
			histogram[i][2] = nf.format(dist[0]);
			histogram[i][3] = nf.format((dist[1] - dist[0]));
		}
		return histogram;
	}

	/**
	 * Trains a fresh model on the given file's own data, replacing the shared model, and prints
	 * tab-separated histogram rows for that same data. The scores are therefore on instances the
	 * forest was trained on. Blank cells print as "?", and every cell, the last one included, is
	 * followed by a tab.
	 */
	public void histogramDistruibutions(File file) throws Exception {
		MidiLoader loader = new MidiLoader(false);
		loader.setFile(file);

		Instances instancesML = loader.getDataSet();

		Instances instances = null;

		try {
			model = new WekaMelodyRecognizerModel();
			model.resetClassifier(instancesML);
			instances = model.getFilteredAttributes(loader.getDataSet());
		} catch (NullPointerException e) {

			e.printStackTrace();
			throw e;
		}

		String data_str[][] = histogramDistruibutions(instances, loader);

		for (int i = 0; i < data_str.length; i++) {
			StringBuffer sb = new StringBuffer();

			for (int j = 0; j < data_str[i].length; j++) {
				if (data_str[i][j].trim().length() == 0)
					sb.append('?');
				else
					sb.append(data_str[i][j]);
				sb.append('\t');
			}

			System.out.println(sb.toString());
		}

	}

	/**
	 * Filters the loader's data set to the trained attribute layout and classifies it; the voice
	 * numbers come from the same loader.
	 */
	public Vector classify(MidiLoader loader) throws Exception {

		Instances instances = model
				.getFilteredAttributes(loader.getDataSet());
		return classify(instances, loader);
	}

	/**
	 * Loads one MIDI file with a loader built with flag false and classifies it with the current
	 * model, which must already be trained or loaded.
	 */
	public Vector classify(File file) throws Exception {
		MidiLoader midiLoaderC = new MidiLoader(false);
		midiLoaderC.setFile(file);

		Instances d = midiLoaderC.getDataSet();
		return classify(midiLoaderC);
	}

	/**
	 * Per-song data sets from the last private train call; the evaluation methods use their own
	 * local arrays instead.
	 */
	private Instances[] songsDataSets = null;

	/**
	 * leaveOnOutTest
	 * 
	 * @param folder
	 *            File
	 * @return double
	 */
	public double leaveOnOutTest(File folder) throws Exception {
		// For each song, trains a new forest on all other songs and checks the first voice that
		// classify returns for it. A song with no predicted voice counts as a success only when
		// none of its tracks is labelled melody; otherwise it counts as a false negative. When a
		// voice is predicted, that track's label decides between a true and a false positive.
		// Returns successes over scored songs, which is NaN when every song was skipped.
		double result = 0.0;

		MidiLoader midiLoader = new MidiLoader(false);

		midiLoader.setFile(folder);

		Instances instances = midiLoader.getDataSet();
		Attribute songAttr = instances.attribute("NumSong");
		Attribute isMelodyAttr = instances.attribute("IsMelody");
		Attribute instIdentAttr = instances.attribute("InstanceIdentifier");

		Instances[] songsInstances = midiLoader.getSongsDataSets();

		int success = 0;
		int error = 0;

		double truePositives = 0d;
		double falsePositives = 0d;
		double falseNegatives = 0d;

		for (int i = 0; i < songsInstances.length; i++) {
			if (songsInstances[i] == null
					|| songsInstances[i].numInstances() <= 0)
				continue;
			System.err.println(i + "/" + songsInstances.length);

			double songNumber = songsInstances[i].instance(0)
					.value(songAttr);

			Instances train = new Instances(midiLoader.getDataSet());
			int deleted = 0;

			// Deleting from the end keeps the indices still to visit from shifting: with the song
			// at indices 4 and 5 of 8, j=5 and then j=4 remove both.
			for (int j = train.numInstances() - 1; j >= 0; j--)
				if (train.instance(j).value(songAttr) == songNumber) {
					train.delete(j);
					deleted++;
				}

			// Every instance carrying this song number must be one of the held-out song's
			// instances, or the run stops.
			if (deleted != songsInstances[i].numInstances())
				throw new Exception("The number of instances deleted ("
						+ deleted + ") should be "
						+ songsInstances[i].numInstances());

			// The shared model is replaced for each song, so after the run it holds the forest
			// trained without the last song.
			model = new WekaMelodyRecognizerModel();
			model.resetClassifier(train);

			Vector classifiedMelodies = classify(model.getFilteredAttributes(songsInstances[i]), midiLoader);

			if (classifiedMelodies.size() == 0) {
				// No track was classified as melody: this is an error if
				// the song has a melody track, and a success otherwise.

				boolean melodyFound = false;
				for (int j = 0; !melodyFound
						&& j < songsInstances[i].numInstances(); j++) {
					Instance instance = songsInstances[i].instance(j);
					// Here an IsMelody value of 1.0 counts as a melody track.
					if (instance.value(isMelodyAttr) == 1.0d)
						melodyFound = true;
				}

				if (melodyFound) {
					error++;
					falseNegatives++;
				} else
					success++;
			} else {
				int melodyTrackNumber = ((Integer) classifiedMelodies.get(0))
						.intValue();
				boolean found = false;

				// Only the first voice, the most probable one, is scored; other voices above 0.5
				// are ignored.
				for (int j = 0; !found && j < songsInstances[i].numInstances(); j++) {
					Instance instance = songsInstances[i].instance(j);
					int instanceNumTrack = midiLoader
							.getVoiceNumberFromInstance(instance);
					if (instanceNumTrack == melodyTrackNumber) {
						found = true;
						if (instance.value(isMelodyAttr) == 1.0d) {
							success++;
							truePositives++;
						} else {
							error++;
							falsePositives++;
						}
					}
				}

				if (!found)
					throw new Exception(
							"The classified melody track is not found in the original instances array");

			}
		}

		// The division is done in float: 7 successes of 9 scored songs give about 0.7778.
		result = ((float) success) / ((float) (success + error));

		double foldPrecision = calcPrecision(truePositives, falsePositives);
		// This call yields TP/(TP+FN); with TP 6 and FN 2 that is 0.75.
		double foldRecall = calcPrecision(truePositives, falseNegatives);

		System.out.println("\tPrecision=" + foldPrecision);
		System.out.println("\tRecall=" + foldRecall);
		System.out.println("\tF-measure="
				+ calcF_Measure(foldPrecision, foldRecall));

		return result;
	}

	/**
	 * Computed on doubles, so both counts being zero gives 0/0, which is NaN.
	 */
	public final static double calcPrecision(double truePositives,
			double falsePositives) {
		return truePositives / (truePositives + falsePositives);
	}

	public final static double calcRecall(double truePositives,
			double falseNegatives) {
		return truePositives / (truePositives + falseNegatives);
	}

	/**
	 * Harmonic mean: a precision of 0.8 and a recall of 0.5 give 0.8/1.3, about 0.615; the result
	 * is NaN when both are zero.
	 */
	public final static double calcF_Measure(double precision, double recall) {
		return (2 * precision * recall) / (precision + recall);
	}

	/**
	 * Puts the songs into numFolds random groups. For each group it trains a fresh forest on all
	 * other songs and scores each held-out song as leaveOnOutTest does. Returns the mean of the
	 * per-fold success rates and prints aggregate precision, recall and F-measure. Fold sizes are
	 * random and may be zero, in which case that fold's rate and the mean are NaN. numFolds must
	 * be positive.
	 */
	public double crossValidationTest(File folder, int numFolds)
			throws Exception {
		double result = 0.0;

		MidiLoader midiLoader = new MidiLoader(false);

		midiLoader.setFile(folder);

		Instances instances = midiLoader.getDataSet();
		Attribute songAttr = instances.attribute("NumSong");
		Attribute isMelodyAttr = instances.attribute("IsMelody");
		Attribute instIdentAttr = instances.attribute("InstanceIdentifier");

		Instances[] songsInstances = midiLoader.getSongsDataSets();

		int success = 0;
		int error = 0;

		TreeSet<Integer>[] folds = (TreeSet<Integer>[]) new TreeSet[numFolds];

		for (int i = 0; i < numFolds; i++) {
			folds[i] = new TreeSet<Integer>();
		}

		for (int i = 0; i < songsInstances.length; i++) {
			// Select one fold
			double randVal = 100 * Math.random();
			// Example with numFolds 3: randVal 47.9 truncates to 47, and 47 % 3 puts the song in
			// fold 2.
			int fold = ((int) randVal) % numFolds;

			double songNumber = songsInstances[i].instance(0)
					.value(songAttr);

			// Song numbers must equal array positions, because the folds store positions and the
			// training filter below matches them against NumSong values; every per-song set must
			// be non-empty here.
			if (songNumber != i)
				throw new Exception(
						"The songNumber is not equal to the song index");

			folds[fold].add(new Integer(i));
		}

		System.out.println("Number of folds: " + numFolds);
		// Print the size of each fold
		for (int i = 0; i < numFolds; i++) {
			System.out.println("Size #" + i + "="
					+ ((TreeSet<Integer>) folds[i]).size());
		}

		result = 0;

		double truePositives = 0d;
		double falsePositives = 0d;
		double falseNegatives = 0d;
		double foldDocuments = 0d;

		for (int f = 0; f < numFolds; f++) {
			System.out.println("Fold " + (f + 1) + "/" + numFolds);
			// Train the classifier
			Instances train = new Instances(midiLoader.getDataSet());
			int deleted = 0;

			// Delete all instances that will test the model
			for (int j = train.numInstances() - 1; j >= 0; j--) {
				// NumSong is truncated to int so it can be compared with the stored fold
				// positions.
				Integer songNumber = new Integer(
						(int) train.instance(j)
						.value(songAttr));

				if (folds[f].contains(songNumber)) {
					train.delete(j);
					deleted++;
				}
			}

			model = new WekaMelodyRecognizerModel();
			model.resetClassifier(train);

			// Test the classifier from this fold
			error = 0;
			success = 0;
			double foldFalsePositives = 0d;
			double foldFalseNegatives = 0d;

			Iterator iter = folds[f].iterator();
			while (iter.hasNext()) {
				Integer index = (Integer) iter.next();
				int i = index.intValue();
				Vector classifiedMelodies = classify(model.getFilteredAttributes(songsInstances[i]), midiLoader);

				if (classifiedMelodies.size() == 0) {
					// No track was classified as melody: this is an error if
					// the song has a melody track, and a success otherwise.

					boolean melodyFound = false;
					for (int j = 0; !melodyFound
							&& j < songsInstances[i].numInstances(); j++) {
						Instance instance = songsInstances[i].instance(j);
						if (instance.value(isMelodyAttr) == 1.0d)
							melodyFound = true;
					}

					if (melodyFound) {
						error++;
						foldFalseNegatives++;
					} else
						success++;
				} else {
					int melodyTrackNumber = ((Integer) classifiedMelodies
							.get(0)).intValue();
					boolean found = false;

					for (int j = 0; !found
							&& j < songsInstances[i].numInstances(); j++) {
						Instance instance = songsInstances[i].instance(j);
						int instanceNumTrack = midiLoader
								.getVoiceNumberFromInstance(instance);
						if (instanceNumTrack == melodyTrackNumber) {
							found = true;
							if (instance.value(isMelodyAttr) == 1.0d)
								success++;
							else {
								error++;
								foldFalsePositives++;
							}
						}
					}

					if (!found)
						throw new Exception(
								"The classified melody track is not found in the original instances array");

				}
			}

			foldDocuments = success + error;
			double localResult = ((float) success) / foldDocuments;
			System.out.println("Fold " + f + " result=" + localResult);
			truePositives += success;
			falsePositives += foldFalsePositives;
			falseNegatives += foldFalseNegatives;

			double foldPrecision = calcPrecision(success, foldFalsePositives);
			double foldRecall = calcPrecision(success, foldFalseNegatives);

			System.out.println("\tPrecision=" + foldPrecision);
			System.out.println("\tRecall=" + foldRecall);
			result += localResult;
		}

		System.out.println("Final result: ");

		// This is a mean of per-fold rates, so each fold weighs the same whatever its size: rates
		// of 1.0 on 2 songs and 0.5 on 8 songs give 0.75.
		result = result / numFolds;

		System.out.println("\tSuccess rate=" + result);
		double foldPrecision = calcPrecision(truePositives, falsePositives);
		double foldRecall = calcPrecision(truePositives, falseNegatives);

		System.out.println("\tPrecision=" + foldPrecision);
		System.out.println("\tRecall=" + foldRecall);
		System.out.println("\tF-measure="
				+ calcF_Measure(foldPrecision, foldRecall));

		return result;
	}

	/**
	 * Requires a model set by training or loading.
	 */
	public void saveModelToFile(File modelFile) throws IOException {
		model.saveToFile(modelFile);
	}

	/**
	 * Replaces the model with one read from a file written by saveModelToFile.
	 */
	public void readModelFromFile(File modelFile) throws Exception {
		model = new WekaMelodyRecognizerModel();
		model.readFromFile(modelFile);
	}

}
