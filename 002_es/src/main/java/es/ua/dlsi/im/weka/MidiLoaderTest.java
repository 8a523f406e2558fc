package es.ua.dlsi.im.weka;

import es.ua.dlsi.im.io.MidiSongExporter;
import es.ua.dlsi.im.mains.CompareMidiFilesTest;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.io.File;
import java.io.StringReader;

import junit.framework.TestCase;
import weka.core.Instances;
import weka.core.converters.ConverterUtils;

/**
 * MidiLoader on a MIDI file made here: a track named "melody" and a piano track with a chord.
 */
public class MidiLoaderTest extends TestCase {

	private File source;

	protected void setUp() throws Exception {
		Song song = new Song();
		song.setDefaultKeyChange();
		song.setResolution(480);
		Voice melody = song.addVoice();
		melody.setName("melody");
		int[] pitches = {60, 62, 64, 65, 67};
		for (int i = 0; i < pitches.length; i++) {
			melody.addNote(new Note(melody, i * 480, pitches[i], 480));
		}
		Voice piano = song.addVoice();
		piano.setName("piano");
		piano.addNote(new Note(piano, 0, 48, 1920));
		piano.addNote(new Note(piano, 0, 55, 1920));
		piano.addNote(new Note(piano, 1920, 43, 480));
		source = File.createTempFile("loader", ".mid");
		source.deleteOnExit();
		new MidiSongExporter().exportSong(source, song);
	}

	/**
	 * What main prints on stdout reads back as ARFF: one row per track, the melody track tagged.
	 */
	public void testMain() throws Exception {
		String out = CompareMidiFilesTest.runMain(MidiLoader.class, new String[] {source.getPath()});
		Instances data = new Instances(new StringReader(out));
		assertEquals(2, data.numInstances());
		assertEquals("true", data.instance(0).stringValue(data.attribute("IsMelody")));
		assertEquals("false", data.instance(1).stringValue(data.attribute("IsMelody")));
		assertEquals(67.0, data.instance(0).value(data.attribute("HighestPitch")), 0);
		assertEquals(55.0, data.instance(1).value(data.attribute("HighestPitch")), 0);
		assertEquals("true", data.instance(1).stringValue(data.attribute("TrackIsPolyphonic")));
	}

	/**
	 * Through Weka's converter API the loader gives the instances its own getDataSet gives.
	 */
	public void testWekaDataSource() throws Exception {
		MidiLoader loader = new MidiLoader(false);
		loader.setSource(source);
		Instances viaWeka = new ConverterUtils.DataSource(loader).getDataSet();
		MidiLoader direct = new MidiLoader(false);
		direct.setSource(source);
		Instances data = direct.getDataSet();
		assertEquals(data.numInstances(), viaWeka.numInstances());
		assertEquals(data.classIndex(), viaWeka.classIndex());
		for (int i = 0; i < data.numInstances(); i++) {
			assertEquals(data.instance(i).toString(), viaWeka.instance(i).toString());
		}
	}

	/**
	 * Each track's own features: eighths and quarters average 0.75 quarters between onsets, the
	 * piano's intervals are its own, and a held note under its quarters sounds with all of them.
	 */
	public void testTrackFeatures() throws Exception {
		Song song = new Song();
		song.setDefaultKeyChange();
		song.setResolution(480);
		Voice melody = song.addVoice();
		melody.setName("melody");
		int[] pitches = {60, 62, 64, 65, 67};
		int[] onsets = {0, 240, 480, 960, 1440};
		for (int i = 0; i < pitches.length; i++) {
			melody.addNote(new Note(melody, onsets[i], pitches[i], i < 2 ? 240 : 480));
		}
		Voice piano = song.addVoice();
		piano.setName("piano");
		piano.addNote(new Note(piano, 0, 48, 1920));
		for (int i = 0; i < 4; i++) {
			piano.addNote(new Note(piano, i * 480, 60, 480));
		}
		File file = File.createTempFile("features", ".mid");
		file.deleteOnExit();
		new MidiSongExporter().exportSong(file, song);
		Instances data = new Instances(new StringReader(
				CompareMidiFilesTest.runMain(MidiLoader.class, new String[] {file.getPath()})));
		assertEquals(0.75, data.instance(0).value(data.attribute("AvgIOI")), 1e-6);
		assertEquals(2.0, data.instance(1).value(data.attribute("DistinctIntervals")), 0);
		assertEquals(1.0, data.instance(1).value(data.attribute("TrackPolyphonyRate")), 1e-6);
	}
}
