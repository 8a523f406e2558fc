package es.ua.dlsi.im.mains;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import junit.framework.TestCase;

public class CompareMidiFilesTest extends TestCase {

	/**
	 * Writes a MIDI file in which track t is named names[t] and holds notes[t] quarter notes on
	 * channel t. Track 0 also holds the key signature (sharps, minor).
	 */
	public static File writeMidi(File file, String[] names, int[] notes, int sharps, int minor) throws Exception {
		Sequence sequence = new Sequence(Sequence.PPQ, 480);
		for (int t = 0; t < names.length; t++) {
			Track track = sequence.createTrack();
			byte[] name = names[t].getBytes("ISO-8859-1");
			track.add(new MidiEvent(new MetaMessage(3, name, name.length), 0));
			if (t == 0) {
				track.add(new MidiEvent(new MetaMessage(0x59, new byte[] {(byte) sharps, (byte) minor}, 2), 0));
			}
			for (int i = 0; i < notes[t]; i++) {
				track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, t, 60 + i % 12, 80), i * 480));
				track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, t, 60 + i % 12, 0), i * 480 + 240));
			}
		}
		MidiSystem.write(sequence, 1, file);
		return file;
	}

	/**
	 * Runs the main of the given class and returns what it printed.
	 */
	public static String runMain(Class mainClass, String[] args) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			mainClass.getMethod("main", new Class[] {String[].class}).invoke(null, new Object[] {args});
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	public static File tempFolder() throws Exception {
		return Files.createTempDirectory("im").toFile();
	}

	/**
	 * Two files with the same single-channel content are at distance 0; a third with another
	 * note count is at distance 1 from both.
	 */
	public void testMain() throws Exception {
		File folder = tempFolder();
		File a = writeMidi(new File(folder, "a.mid"), new String[] {"melody"}, new int[] {10}, 0, 0);
		File b = writeMidi(new File(folder, "b.mid"), new String[] {"melody"}, new int[] {10}, 0, 0);
		writeMidi(new File(folder, "c.mid"), new String[] {"melody"}, new int[] {30}, 0, 0);
		String out = runMain(CompareMidiFiles.class, new String[] {a.getPath(), b.getPath()});
		assertTrue(out, out.endsWith("\n0\n"));
		out = runMain(CompareMidiFiles.class, new String[] {folder.getPath()});
		assertEquals("0\ta.mid\tb.mid\n1\ta.mid\tc.mid\n1\tb.mid\tc.mid\n", out);
	}
}
