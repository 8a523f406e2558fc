/*
 * Runs the tree-based key evaluation on a fixed folder of MIDI files on the local disk. There are
 * no assertions: the test passes unless run throws, and the hit rate only appears on standard
 * error.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoKeyChangeException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.io.ImportException;
import es.ua.dlsi.tree.ExportTreeException;
import es.ua.dlsi.tree.TreeException;

import java.io.FileNotFoundException;
import java.io.IOException;

import junit.framework.TestCase;

public class EvaluateKeySegmentationTest extends TestCase {
	static final String TEST_DIRECTORY = "/Users/jdoe/cmg/jdoe/src/data/exports/major_minor/8measures";
	
	/*
	 * Test method for 'es.ua.dlsi.im.mains.EvaluateKeySegmentation.run(String)'
	 */
	public final void testMain() throws FileNotFoundException, ImportException, NoKeyChangeException, TreeException, NoMeterException, IMException, IOException, ExportTreeException {
		EvaluateKeySegmentation eks = new EvaluateKeySegmentation();
		eks.run(TEST_DIRECTORY);
	}

}
