package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.io.MidiSongExporter;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.io.File;

import junit.framework.TestCase;

/**
 * MidiWindows on a MIDI file made here, with ./descriptores.prop of the repository root.
 */
public class MidiWindowsTest extends TestCase {

	public void testMain() throws Exception {
		Song song = new Song();
		song.setDefaultKeyChange();
		Voice voice = song.addVoice();
		voice.addNote(new Note(voice, 0, 60, 220));
		voice.addNote(new Note(voice, 220, 64, 220));
		File source = File.createTempFile("windows", ".mid");
		source.deleteOnExit();
		new MidiSongExporter().exportSong(source, song);

		String out = CompareMidiFilesTest.runMain(MidiWindows.class, new String[] {source.getPath()});
		// the descriptor file is found and every descriptor in it resolves
		assertEquals("Finished.\n", out);
	}
}
