/*
 * Writes two MIDI files into a fresh temporary folder, plus a corpora XML that places a.mid in
 * corpus X and b.mid in corpus Y. It then loads corpus X through MidiLoader.setSourceCorporaXML.
 * Only a.mid should load, so its two tracks give two instances from one song.
 */
package es.ua.dlsi.im.weka;

import es.ua.dlsi.im.io.MidiSongExporter;
import es.ua.dlsi.im.model.KeyChange;
import es.ua.dlsi.im.model.Meter;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.io.File;
import java.io.FileWriter;

import junit.framework.TestCase;

/**
 * A corpus of a corpora XML loads the MIDI files of that corpus only, one instance per track.
 */
public class MidiLoaderCorpusTest extends TestCase {

	/**
	 * At resolution 480, each voice gets four quarter notes that rise one semitone at a time from
	 * 60 + 7 × voice number.
	 */
	private static void writeSong(File file, int voices) throws Exception {
		Song song = new Song();
		song.setResolution(480);
		song.addMetaelement(new Meter(480, 0, 4, 4));
		song.addMetaelement(new KeyChange(0, 0, 'M'));
		for (int v = 0; v < voices; v++) {
			Voice voice = song.addVoice();
			for (int i = 0; i < 4; i++)
				voice.addNote(new Note(voice, i * 480, 60 + 7 * v + i, 480));
		}
		new MidiSongExporter().exportSong(file, song);
	}

	/**
	 * Builds one file entry whose file name and song name are the same, listed in a single corpus.
	 */
	private static String entry(String name, String corpus) {
		return "<file><fileName>" + name + "</fileName><songName>" + name + "</songName>"
				+ "<belongsToCorpora><corpusName>" + corpus + "</corpusName></belongsToCorpora></file>";
	}

	public void testSetSourceCorporaXML() throws Exception {
		// createTempFile reserves a unique name. Deleting that file and making a folder under the
		// same name gives a fresh folder.
		File dir = File.createTempFile("corpus", "");
		dir.delete();
		dir.mkdirs();
		writeSong(new File(dir, "a.mid"), 2);
		writeSong(new File(dir, "b.mid"), 1);
		File xml = new File(dir, "corpora.xml");
		FileWriter w = new FileWriter(xml);
		w.write("<corpora xmlns='http://www.dlsi.ua.es/im/corpora'><imports><import><files>"
				+ entry("a.mid", "X") + entry("b.mid", "Y") + "</files></import></imports></corpora>");
		w.close();

		MidiLoader loader = new MidiLoader(false);
		loader.setSourceCorporaXML(xml.getPath(), "X");
		// The two instances are the two voices of a.mid. b.mid belongs to corpus Y and is not
		// loaded.
		assertEquals(2, loader.getDataSet().numInstances());
		assertEquals(1, loader.getNumSongs());
	}
}
