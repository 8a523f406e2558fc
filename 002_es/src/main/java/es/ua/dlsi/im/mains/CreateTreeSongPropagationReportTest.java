package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.io.MidiSongExporter;
import es.ua.dlsi.im.model.KeyChange;
import es.ua.dlsi.im.model.Meter;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

public class CreateTreeSongPropagationReportTest extends TestCase {

	/**
	 * Passed to main as the 1-based track number, with "2" and "1" as the start measure and
	 * measure count.
	 */
	private static final int MELODY_TRACK =1;


	/*
	 * Test method for 'es.ua.dlsi.im.mains.CreateTreeSongPropagationReport.main(String[])'
	 */
	public final void testMain() throws Exception {
		// 4/4 at 480: C D E C | G A G F (eighths) E C | C (whole)
		Song song = new Song();
		song.setResolution(480);
		song.addMetaelement(new Meter(480, 0, 4, 4));
		song.addMetaelement(new KeyChange(0, 0, 'M'));
		Voice voice = song.addVoice();
		int[][] notes = {{60,480},{62,480},{64,480},{60,480},{67,240},{69,240},{67,240},{65,240},{64,480},{60,480},{60,1920}};
		long t = 0;
		for (int i = 0; i < notes.length; i++) {
			voice.addNote(new Note(voice, t, notes[i][0], notes[i][1]));
			t += notes[i][1];
		}
		File mid = File.createTempFile("report", ".mid");
		mid.deleteOnExit();
		new MidiSongExporter().exportSong(mid, song);
		String prefix = mid.getPath() + "_out";
		String[] args = {"-midi", mid.getPath(), "-o", prefix, "-tr", (new Integer(MELODY_TRACK)).toString(), "-fm", "2", "-nm", "1", "-chtr", "T"};
		CreateTreeSongPropagationReport.main(args);

		File tex = new File(prefix + "_qtree.tex");
		File ly = new File(prefix + "_score.ly");
		tex.deleteOnExit();
		ly.deleteOnExit();
		String qtree = new String(Files.readAllBytes(tex.toPath()));
		String score = new String(Files.readAllBytes(ly.toPath()));
		// one tree for each of the 7 levels
		assertEquals(7, qtree.split("qobitree", -1).length - 1);
		assertTrue(qtree.contains("Tree prunned at level 20 MEASURE no.1"));
		// one figure each, not nested (LaTeX refuses a float in a float)
		assertEquals(7, qtree.split("begin\\{figure", -1).length - 1);
		// measure 2 as it is: the original, the unpropagated tree and the levels 4 to 20
		assertEquals(7, score.split("g'8 a'8 g'8 f'8 e'4 c'4 \\|", -1).length - 1);
		// level 3 prunes the eighths
		assertTrue(score.contains("g'4 f'4 e'4 c'4 |"));
	}

}
