/*
 * Trains a recognizer on a training folder, saves its model to a file and reloads it into a second
 * recognizer. It then prints the voice numbers chosen for one sample MIDI file, most probable
 * first. It throws before training when the folder or the sample is absent, and it asserts nothing
 * about the result.
 */
package es.ua.dlsi.im.melrecog;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import junit.framework.TestCase;

public class WekaMelodyRecognizerTest extends TestCase {

	
	private static final String SAMPLE = "test_data/melody_recognition/all that she wants.mid";
	private static final String TRAINING_FOLDER = "/Users/someuser/projects/someuser/src/data/exports/biab/clasfake/";
	private static final String MODEL_FILE = "/tmp/_testmodel.mdl";

	public final void testSelectMelodyTrack() throws Exception {

		File trainingFolder = new File(TRAINING_FOLDER);
		
		if (!trainingFolder.exists())
			throw new Exception("The training midi folder '" + TRAINING_FOLDER
					+ " does not exist");
		
		File file = new File(SAMPLE);
		
		if (!file.exists())
			throw new Exception("The midi file '" + SAMPLE
					+ " does not exist");
		
		File modelFile = new File(MODEL_FILE);
		// The saved model file is removed when the JVM exits.
		modelFile.deleteOnExit();

		WekaMelodyRecognizer wmr = new WekaMelodyRecognizer(trainingFolder, 0);
		wmr.saveModelToFile(modelFile);
		
		// This recognizer has no model until readModelFromFile runs, so the printed voices depend
		// only on the saved file.
		WekaMelodyRecognizer wmr2 = new WekaMelodyRecognizer();
		wmr2.readModelFromFile(modelFile);
		
		
		Vector melodyTrack = wmr2.classify(file);
		
		Iterator iter = melodyTrack.iterator();
		
		while (iter.hasNext()) {
			Integer value = (Integer) iter.next();
			System.out.println(value.toString());
		}
	}

}
