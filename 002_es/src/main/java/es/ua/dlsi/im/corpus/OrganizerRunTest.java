package es.ua.dlsi.im.corpus;

import es.ua.dlsi.im.mains.CompareMidiFilesTest;

import java.io.File;

import junit.framework.TestCase;

/**
 * Runs the Organizer on files made here (OrganizerTest needs a folder of MIDI files).
 */
public class OrganizerRunTest extends TestCase {

	/**
	 * One group: "the carnival" has one note more than "Carnival" (a duplicate, the smaller is
	 * trashed) and "carnival_v2" has other contents (a version). The longest name names both.
	 * Two more copies named as "Carnival" join the group too and are trashed.
	 */
	public void testMain() throws Exception {
		File base = CompareMidiFilesTest.tempFolder();
		File in = new File(base, "in"), trash = new File(base, "trash"), out = new File(base, "out"), versions = new File(base, "versions");
		in.mkdir(); trash.mkdir(); out.mkdir(); versions.mkdir();
		CompareMidiFilesTest.writeMidi(new File(in, "Carnival.mid"), new String[] {"melody", "piano"}, new int[] {30, 20}, 0, 0);
		CompareMidiFilesTest.writeMidi(new File(in, "the carnival.mid"), new String[] {"melody", "piano"}, new int[] {31, 20}, 0, 0);
		CompareMidiFilesTest.writeMidi(new File(in, "carnival_v2.mid"), new String[] {"melody"}, new int[] {10}, 0, 0);
		CompareMidiFilesTest.writeMidi(new File(in, "Carnival (2).mid"), new String[] {"melody", "piano"}, new int[] {30, 20}, 0, 0);
		CompareMidiFilesTest.writeMidi(new File(in, "carnival 3.mid"), new String[] {"melody", "piano"}, new int[] {30, 20}, 0, 0);
		CompareMidiFilesTest.runMain(Organizer.class, new String[] {in.getPath(), trash.getPath(), out.getPath(), versions.getPath()});
		assertEquals(0, in.list().length);
		assertEquals(3, trash.list().length);
		assertEquals("thecarnival.mid", out.list()[0]);
		assertEquals("thecarnival___v001.mid", versions.list()[0]);
	}
}
