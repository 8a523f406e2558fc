/*
 * Runs the named-track search over a fixed local directory, and throws an exception when that
 * directory is absent instead of scanning nothing.
 */
package es.ua.dlsi.im.mains;

import java.io.File;

import junit.framework.TestCase;

public class SearchMidiWithMelodyNamedTrackTest extends TestCase {
	static final String TEST_DIRECTORY = "/Users/someuser/data/kar";
	
	public final void testRun() throws Exception {
		SearchMidiWithMelodyNamedTrack sm = new SearchMidiWithMelodyNamedTrack();
		File folder = new File(TEST_DIRECTORY);
		if (!folder.exists()) {
			throw new Exception("The folder "+TEST_DIRECTORY+" does not exist");
		}
		sm.run(folder);
	}

}
