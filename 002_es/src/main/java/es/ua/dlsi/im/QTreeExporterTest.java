/*
 * JUnit 3 test that builds one 4/4 measure of four notes in a single voice and turns that voice
 * into a TreeSong. It then writes the tree out with QTreeExporter. Resolution is set on the song
 * before the Meter is created from it, and the measure length is read only after the Meter exists.
 * There are no assertions: the test passes if populating and exporting throw nothing. The output
 * path is a fixed absolute /tmp path.
 */
package es.ua.dlsi.im;

import es.ua.dlsi.im.model.Measure;
import es.ua.dlsi.im.model.Meter;
import es.ua.dlsi.im.model.NotatedNote;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;
import es.ua.dlsi.im.tree.QTreeExporter;
import es.ua.dlsi.im.tree.TreeSong;
import es.ua.dlsi.tree.ExportTreeException;
import es.ua.dlsi.tree.TreeException;

import java.io.File;

import junit.framework.TestCase;

public class QTreeExporterTest extends TestCase {

	public QTreeExporterTest(String arg0) {
		super(arg0);
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	public void testExportTree() throws TreeException, ExportTreeException, IMException, NoMeterException {

		File file = new File("/tmp/_tree.tex");
		long t = 0;

		Song song = new Song();
		// Must come before the Meter line, which reads getResolution at that moment; the other
		// order would build the Meter from the song's previous resolution.
		song.setResolution(120);
		song.addMetaelement(new Meter(song.getResolution(), 0, 4, 4));
		Voice voice = song.addVoice();
		// Computed only after the Meter is added, since the measure length depends on the time
		// signature.
		long measureDuration = song.getMeasureDuration();
		NotatedNote notesMeasure1[] = new NotatedNote[4];

		// Unlike the other tests, the notes are not added to the voice one by one; they enter it
		// only through addMeasureAndNotes below.
		notesMeasure1[0] = new NotatedNote(voice, t, 4, 1, 4, 0);
		t += notesMeasure1[0].getDuration();

		notesMeasure1[1] = new NotatedNote(voice, t, 4, 3, 2, 0);
		t += notesMeasure1[1].getDuration();

		notesMeasure1[2] = new NotatedNote(voice, t, 4, 5, 16, 0);
		t += notesMeasure1[2].getDuration();

		// Under the reading of the last two arguments as note value and dots, the bar is
		// 1/4+1/2+1/16+3/16 = 1, filling 4/4 exactly.
		notesMeasure1[3] = new NotatedNote(voice, t, 4, 7, 8, 1);
		t += notesMeasure1[3].getDuration();

		Measure measure1 = new Measure(1, measureDuration, notesMeasure1);
		voice.addMeasureAndNotes(measure1);

		TreeSong tree = new TreeSong(null);
		// Populates the tree from measure 1 through the voice's measure count, which is 1 here.
		tree.populate(voice, 1, voice.getNumMeasures());

		QTreeExporter exporter = new QTreeExporter();
		// Writes the tree to the file; nothing in it is checked afterwards.
		exporter.exportTree(file, tree);
	}
}
