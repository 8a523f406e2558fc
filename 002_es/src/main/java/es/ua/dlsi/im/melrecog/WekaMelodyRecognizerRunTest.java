package es.ua.dlsi.im.melrecog;

import es.ua.dlsi.im.mains.CompareMidiFilesTest;
import es.ua.dlsi.im.mains.GuessMelodyTrackNumberRunTest;
import es.ua.dlsi.im.weka.MidiLoader;

import java.io.File;

import junit.framework.TestCase;

/**
 * Learns the threshold on files made by GuessMelodyTrackNumberRunTest (WekaMelodyRecognizerTest
 * needs a folder of jazz files).
 */
public class WekaMelodyRecognizerRunTest extends TestCase {

	/** The threshold is learnt from the tracks' probabilities: a third of them are melodies. */
	public void testLearnBestThreshold() throws Exception {
		File folder = CompareMidiFilesTest.tempFolder();
		File modelFile = GuessMelodyTrackNumberRunTest.trainModel(folder);
		MidiLoader loader = new MidiLoader(true);
		loader.setFile(new File(folder, "train"));
		WekaMelodyRecognizerModel model = new WekaMelodyRecognizerModel();
		model.readFromFile(modelFile);
		WekaMelodyRecognizer recognizer = new WekaMelodyRecognizer();
		recognizer.readModelFromFile(modelFile);
		String threshold = recognizer.learnBestThreshold(model.getFilteredAttributes(loader.getDataSet()), loader).toString();
		assertTrue(threshold, threshold.indexOf("(0.35) (0.65)") > 0);
	}
}
