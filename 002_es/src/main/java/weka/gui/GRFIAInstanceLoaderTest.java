/*
 * Writes small ARFF, CSV and C4.5 files and a one-track MIDI file into a fresh temporary folder.
 * It loads each one with GRFIAInstanceLoader.loadInstancesFromFile and checks the counts of
 * instances, attributes and the class index. Loading the folder itself is expected to give only
 * the row of its MIDI file.
 */
package weka.gui;

import es.ua.dlsi.im.io.MidiSongExporter;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.io.File;
import java.io.FileWriter;

import junit.framework.TestCase;
import weka.core.Instances;

/**
 * loadInstancesFromFile on ARFF, CSV, C4.5 and MIDI files made here, and on a folder.
 */
public class GRFIAInstanceLoaderTest extends TestCase {

	private File dir;

	/**
	 * Each written file is marked for deletion when the JVM exits.
	 */
	private File write(String name, String text) throws Exception {
		File f = new File(dir, name);
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	public void testLoad() throws Exception {
		dir = File.createTempFile("grfia", "");
		dir.delete();
		dir.mkdir();
		dir.deleteOnExit();
		Instances arff = GRFIAInstanceLoader.loadInstancesFromFile(
				write("a.arff", "@relation r\n@attribute x numeric\n@data\n1\n2\n"));
		assertEquals(2, arff.numInstances());
		// The CSV header row names the two attributes, and the three rows below it become
		// instances.
		Instances csv = GRFIAInstanceLoader.loadInstancesFromFile(write("c.csv", "x,y\n1,a\n2,b\n3,a\n"));
		assertEquals(3, csv.numInstances());
		assertEquals(2, csv.numAttributes());
		// t.data is written before t.names is loaded. The two rows loaded are expected to come
		// from it, and the class becomes the third column, index 2.
		write("t.data", "1,2,yes\n3,4,no\n");
		Instances c45 = GRFIAInstanceLoader.loadInstancesFromFile(
				write("t.names", "yes,no.\n\na: continuous.\nb: continuous.\n"));
		assertEquals(2, c45.numInstances());
		assertEquals(2, c45.classIndex());

		// A one-voice song of two notes gives one track, so one instance whose class attribute is
		// IsMelody.
		Song song = new Song();
		song.setDefaultKeyChange();
		Voice voice = song.addVoice();
		voice.addNote(new Note(voice, 0, 60, 220));
		voice.addNote(new Note(voice, 220, 64, 220));
		File midi = new File(dir, "s.mid");
		midi.deleteOnExit();
		new MidiSongExporter().exportSong(midi, song);
		Instances tracks = GRFIAInstanceLoader.loadInstancesFromFile(midi);
		assertEquals(1, tracks.numInstances());
		assertEquals("IsMelody", tracks.classAttribute().name());
		// the folder holds one MIDI file
		assertEquals(1, GRFIAInstanceLoader.loadInstancesFromFile(dir).numInstances());
	}
}
