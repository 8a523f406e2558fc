/*
 * Checks that PrintVoiceNamesHistogram counts track names over the .mid and .kar files of a
 * folder, folding case: "Melody" and "melody" together give melody 2, while piano and bass give 1
 * each.
 */
package es.ua.dlsi.im.mains;

import java.io.File;

import junit.framework.TestCase;

public class PrintVoiceNamesHistogramTest extends TestCase {

	public void testMain() throws Exception {
		File folder = CompareMidiFilesTest.tempFolder();
		CompareMidiFilesTest.writeMidi(new File(folder, "a.mid"), new String[] {"Melody", "piano"}, new int[] {4, 4}, 0, 0);
		CompareMidiFilesTest.writeMidi(new File(folder, "b.kar"), new String[] {"melody", "bass"}, new int[] {4, 4}, 0, 0);
		String out = CompareMidiFilesTest.runMain(PrintVoiceNamesHistogram.class, new String[] {folder.getPath()});
		assertTrue(out, out.contains("melody\t2\n"));
		assertTrue(out, out.contains("piano\t1\n"));
		assertTrue(out, out.contains("bass\t1\n"));
	}
}
