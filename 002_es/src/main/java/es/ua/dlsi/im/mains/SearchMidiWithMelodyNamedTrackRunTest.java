/*
 * Checks the report SearchMidiWithMelodyNamedTrack prints for a folder: a.mid, whose second track
 * is named "Melodía", gets "file;track;name" with track 2, while b.mid and c.mid are listed by
 * name alone.
 */
package es.ua.dlsi.im.mains;

import java.io.File;

import junit.framework.TestCase;

/**
 * Runs SearchMidiWithMelodyNamedTrack on files made here (SearchMidiWithMelodyNamedTrackTest
 * needs a folder of karaoke files).
 */
public class SearchMidiWithMelodyNamedTrackRunTest extends TestCase {

	public void testMain() throws Exception {
		File folder = CompareMidiFilesTest.tempFolder();
		CompareMidiFilesTest.writeMidi(new File(folder, "a.mid"), new String[] {"piano", "Melod\u00eda"}, new int[] {4, 4}, 0, 0);
		CompareMidiFilesTest.writeMidi(new File(folder, "b.mid"), new String[] {"melody", "lead"}, new int[] {4, 4}, 0, 0);
		CompareMidiFilesTest.writeMidi(new File(folder, "c.mid"), new String[] {"piano"}, new int[] {4}, 0, 0);
		String out = CompareMidiFilesTest.runMain(SearchMidiWithMelodyNamedTrack.class, new String[] {folder.getPath()});
		// One contiguous match, so the three lines come in a, b, c order; b.mid is printed bare
		// though its first track is named "melody".
		assertTrue(out, out.contains("a.mid;2;Melod\u00eda\nb.mid\nc.mid\n"));
	}
}
