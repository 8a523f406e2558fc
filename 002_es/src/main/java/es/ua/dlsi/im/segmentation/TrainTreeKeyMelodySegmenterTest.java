/*
 * Runs the key-finder evaluation on a fixed folder and rethrows any Throwable as an Exception, so
 * the test fails.
 */
package es.ua.dlsi.im.segmentation;

import junit.framework.TestCase;

public class TrainTreeKeyMelodySegmenterTest extends TestCase {
	static final String TEST_DIRECTORY = "/Users/jdoe/cmg/jdoe/raw_data/finale/scales";

	public final void testTrain() throws Exception {
		try {
		new TrainTreeKeyMelodySegmenter(TEST_DIRECTORY);
		} catch (Throwable t) {
			t.printStackTrace();
			throw new Exception (t);
		}
	}

}
