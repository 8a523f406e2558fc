/*
 * JUnit 3 test that runs the melody extraction evaluation over a fixed folder. It asserts nothing,
 * so it fails only if run throws, for example when that folder cannot be listed.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoKeyChangeException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.io.ImportException;
import es.ua.dlsi.tree.TreeException;

import java.io.FileNotFoundException;
import java.io.IOException;

import junit.framework.TestCase;

public class EvaluateMelodyRecognizerTest extends TestCase
{

  static final String TEST_DIRECTORY = "/Users/exampleuser/data/jvc/jazz";

  public final void testMain() throws FileNotFoundException, ImportException, NoKeyChangeException,
          TreeException, NoMeterException, IMException, IOException
  {
    final EvaluateMelodyExtraction eks = new EvaluateMelodyExtraction();
    eks.run(TEST_DIRECTORY);
  }
}
