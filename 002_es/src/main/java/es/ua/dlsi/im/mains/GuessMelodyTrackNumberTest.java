/*
 * JUnit 3 test that runs the recognizer's leave-one-out evaluation over a fixed folder of MIDI
 * files and prints the result; it throws when the folder is missing and asserts nothing about the
 * score.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.melrecog.WekaMelodyRecognizer;

import java.io.File;

import junit.framework.TestCase;

public class GuessMelodyTrackNumberTest extends TestCase 
{	 
    //WARNING: link it to an existing directory.
    static final String TEST_DIRECTORY = "/home/user/data/midis/cmmr2005_test/jazz";

	public final void testRun() throws Exception 
	{
		File folder = new File(TEST_DIRECTORY); 		  
		if(!folder.exists())
			throw new Exception("The midi folder '" + TEST_DIRECTORY +" does not exist");					
	
		WekaMelodyRecognizer wmr = new WekaMelodyRecognizer();
		System.out.println("#Leave one out test");
		System.out.println(wmr.leaveOnOutTest(folder));
	}
}
