/*
 * Holds one melody classifier, a 10-tree random forest that chooses among 5 features per split,
 * together with the data set it was built from. getFilteredAttributes reduces any data set to a
 * fixed feature list plus the instance identifier and the class. resetClassifier trains a new
 * forest on that reduced set, so training and test data must both pass through the filter. The
 * pair is saved as two serialized objects, data then classifier, and read back in that order.
 * Reading refuses any class not named under weka. or java., apart from primitive arrays, and
 * rebuilds the forest from the data when the classifier cannot be read.
 */
package es.ua.dlsi.im.melrecog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.Vector;

import weka.classifiers.Classifier;
import weka.classifiers.trees.RandomForest;
import weka.core.Attribute;
import weka.core.Instances;
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.Remove;

class WekaMelodyRecognizerModel implements Serializable {

	static final long serialVersionUID = 1;

	protected int numFeatures = 5; // default 5

	/**
	 * Names kept by the filter besides InstanceIdentifier; IsMelody is the class, so ten of them
	 * are features.
	 */
	private final transient String ATTRIBUTES_KEEP[] = { "IsMelody",
			"TrackNumNotes", "TrackPolyphonyRate", "TrackOccupationRate",
			"AvgPitch", "HighestNormalizedPitch", "AvgNormalizedAbsInterval",
			"StdDesviationAbsInterval", "TrackNormalizedDuration",
			"LowestNormalizedDuration", "AvgNormalizedDuration" };

	/**
	 * Training set: filtered when resetClassifier sets it, left as given when setM_Data sets it.
	 */
	private Instances m_Data = null;

	private Classifier m_Classifier = null;

	/**
	 * getClassifier
	 * 
	 * @return Classifier
	 */
	private Classifier getClassifier() {

		// Each call returns a new, untrained forest, so resetClassifier never retrains an earlier
		// one.
		RandomForest rf = new RandomForest();
		System.out.println("# Random forest using #features=" + 5);
		rf.setNumFeatures(5);
		System.out.println("# Random forest using #trees=" + 10);
		rf.setNumTrees(10);
		return rf;

	}

	public WekaMelodyRecognizerModel() {
		m_Classifier = getClassifier();

	}

	public final Classifier getM_Classifier() {
		return m_Classifier;
	}

	public final Instances getM_Data() {
		return m_Data;
	}

	public final void setM_Data(Instances data) {
		m_Data = data;
	}

	/**
	 * Applies a filter that keeps only the selected attributes, the instance
	 * identifier and the class attribute; the filtered data set is returned.
	 * 
	 * @param data
	 *            Instances
	 */
	public Instances getFilteredAttributes(Instances data) throws Exception {
		Remove filter = new Remove();
		// size - 3 evaluates to 10, the number of kept names other than IsMelody.
		int size = ATTRIBUTES_KEEP.length + 2;
		System.out.println("# Using #attributes=" + (size - 3));
		Vector indicesv = new Vector();

		for (int i = 0; i < ATTRIBUTES_KEEP.length; i++) {
			Attribute attr = data.attribute(ATTRIBUTES_KEEP[i]);
			// A missing name stops filtering with an exception instead of producing a smaller
			// layout.
			if (attr == null)
				throw new Exception("The attribute " + ATTRIBUTES_KEEP[i]
						+ " has been not found");
			indicesv.add(new Integer(attr.index()));
		}

		Attribute attr = data.attribute("InstanceIdentifier");
		indicesv.add(new Integer(attr.index()));
		// Weka 3.6 keeps a repeated index (and then fails on the repeated name): the class,
		// IsMelody, is already listed.
		if (!indicesv.contains(new Integer(data.classIndex())))
			indicesv.add(new Integer(data.classIndex()));

		int[] indices = new int[indicesv.size()];
		for (int i = 0; i < indices.length; i++)
			indices[i] = ((Integer) indicesv.get(i)).intValue();

		filter.setAttributeIndicesArray(indices);
		// Inverting the selection makes Remove keep the listed indices and drop every other
		// attribute, in the data's original attribute order.
		filter.setInvertSelection(true);
		filter.setInputFormat(data);
		data = Filter.useFilter(data, filter);
		return data;

	}

	/**
	 * The forest is built on the filtered set, which is also kept as m_Data.
	 */
	public void resetClassifier(Instances data) throws Exception {
		m_Classifier = getClassifier();
		m_Data = getFilteredAttributes(data);

		m_Classifier.buildClassifier(m_Data);

	}

	/**
	 * saveToFile
	 * 
	 * @param modelFile
	 *            File
	 */
	public void saveToFile(File modelFile) throws IOException {
		FileOutputStream modelOutFile = new FileOutputStream(modelFile);
		try {
			ObjectOutputStream modelOutObjectFile = new ObjectOutputStream(
					modelOutFile);
			// The data is written first and the classifier second, and readFromFile reads them in
			// the same order.
			modelOutObjectFile.writeObject(m_Data);
			modelOutObjectFile.writeObject(m_Classifier);
			modelOutObjectFile.flush();
		} finally {
			modelOutFile.close();
		}

	}

	/**
	 * readFromFile
	 * 
	 * @param modelFile
	 *            File
	 */
	public void readFromFile(File modelFile) throws Exception {
		FileInputStream modelInFile = new FileInputStream(modelFile);
		try {
			ObjectInputStream modelInObjectFile = new ObjectInputStream(modelInFile) {
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					// resolveClass runs for each class descriptor in the stream, so one rejected
					// name aborts the read with InvalidClassException.
					if (!isModelClass(desc.getName()))
						throw new InvalidClassException(desc.getName(),
								"Unexpected class in model file");
					return super.resolveClass(desc);
				}
			};
			m_Data = (Instances) modelInObjectFile.readObject();
			try {
				// If the classifier object cannot be read, the forest already in m_Classifier is
				// trained on the data just read.
				m_Classifier = (Classifier) modelInObjectFile.readObject();
			} catch (Exception e) {
				System.err.println("Error reading model file, recalculating...");
				m_Classifier.buildClassifier(m_Data);
			}
		} finally {
			modelInFile.close();
		}

	}

	/**
	 * Array descriptors lose their leading brackets, their 'L' and their ';':
	 * "[[Lweka.core.Instance;" becomes "weka.core.Instance" and passes. Primitive arrays such as
	 * "[D" return true at once, and other names must start with weka. or java.
	 */
	private static boolean isModelClass(String name) {
		int dims = 0;
		while (dims < name.length() && name.charAt(dims) == '[')
			dims++;
		if (dims > 0) {
			if (dims >= name.length() || name.charAt(dims) != 'L')
				return true;
			name = name.substring(dims + 1, name.length() - 1);
		}
		return name.startsWith("weka.") || name.startsWith("java.");
	}

}
