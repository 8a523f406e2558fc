/*
 * Runs the HMM key evaluation on a fixed folder on the local disk; it asserts nothing, so it fails
 * only on an exception.
 */
package es.ua.dlsi.im.mains;

import junit.framework.TestCase;

public class EvaluateHMMKeySegmentationTest extends TestCase {
	static final String TEST_DIRECTORY = "/Users/jdoe/cmg/jdoe/src/data/exports/major_minor/8measures";
	
	/*
	 * Test method for 'es.ua.dlsi.im.mains.EvaluateHMMKeySegmentation.run(String)'
	 */
	public final void testMain() throws Exception {
		EvaluateHMMKeySegmentation eks = new EvaluateHMMKeySegmentation();
		eks.run(TEST_DIRECTORY);
	}

}
