/*
 * Runs the ESAC key evaluation on one fixed file on the local disk; there are no assertions, so
 * the test fails only when run throws, for instance when that file does not exist.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoKeyChangeException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.tree.ExportTreeException;
import es.ua.dlsi.tree.TreeException;

import java.io.FileNotFoundException;
import java.io.IOException;

import junit.framework.TestCase;

public class EvaluateEssenKeySegmentationTest extends TestCase {

	final static String TEST_FILE =  "/Users/jdoe/cmg/jdoe/src/data/essen/todo.sm"; 
	
	public final void testRun() throws FileNotFoundException, NoKeyChangeException, TreeException, NoMeterException, IMException, IOException, ExportTreeException {
		EvaluateEssenKeySegmentation eks = new EvaluateEssenKeySegmentation();
		eks.run(TEST_FILE);
	}

}
