/*
 * Checks that RenameMidiFile2MidiFileWithKeyName renames each file of the -src folder after its
 * key, as "My Song-1.mid" becoming "MySong1_DMajor.mid", keeping the .mid or .kar extension; the
 * sorted listing shows that no old name is left.
 */
package es.ua.dlsi.im.mains;

import java.io.File;
import java.util.Arrays;

import junit.framework.TestCase;

public class RenameMidiFile2MidiFileWithKeyNameTest extends TestCase {

	public void testMain() throws Exception {
		File folder = CompareMidiFilesTest.tempFolder();
		CompareMidiFilesTest.writeMidi(new File(folder, "My Song-1.mid"), new String[] {"melody"}, new int[] {4}, 2, 0);
		CompareMidiFilesTest.writeMidi(new File(folder, "b (x).kar"), new String[] {"melody"}, new int[] {4}, 0, 1);
		CompareMidiFilesTest.runMain(RenameMidiFile2MidiFileWithKeyName.class, new String[] {"-src", folder.getPath()});
		String[] names = folder.list();
		Arrays.sort(names);
		assertEquals("[MySong1_DMajor.mid, b_x__Aminor.kar]", Arrays.asList(names).toString());
	}
}
