package es.ua.dlsi.im.mains;

import junit.framework.TestCase;

public class CreateTreeSongPropagationReportTest extends TestCase {

	private static final String EINEKLEINE_MID = "test_data/lilypond/eineklin9.mid";
	/**
	 * Passed to main as the 1-based track number, with "1" and "2" as the start measure and
	 * measure count.
	 */
	private static final int MELODY_TRACK =2;


	/*
	 * Test method for 'es.ua.dlsi.im.mains.CreateTreeSongPropagationReport.main(String[])'
	 */
	public final void testMain() throws Exception {
		String[] args = {EINEKLEINE_MID, "/tmp/eineklin9_all.tex", (new Integer(MELODY_TRACK)).toString(), "1", "2", "C"};
		CreateTreeSongPropagationReport.main(args);
	}

}
