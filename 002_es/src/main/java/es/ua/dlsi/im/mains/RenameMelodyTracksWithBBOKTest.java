/*
 * Checks that RenameMelodyTracksWithBBOK reads "file;track;name" rows from a CSV, finds that track
 * in the file of the -input folder and appends "--BBOK" to its name, writing the change back into
 * the same MIDI file.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.model.Song;

import java.io.File;
import java.io.FileWriter;

import junit.framework.TestCase;

public class RenameMelodyTracksWithBBOKTest extends TestCase {

	/**
	 * The CSV gives track 1 for "melody", which is the second track: the track after is tried.
	 */
	public void testMain() throws Exception {
		File folder = CompareMidiFilesTest.tempFolder();
		File file = CompareMidiFilesTest.writeMidi(new File(folder, "x.mid"), new String[] {"piano", "melody"}, new int[] {4, 4}, 0, 0);
		File csv = new File(folder, "melodies.csv");
		FileWriter writer = new FileWriter(csv);
		// CSV track numbers count from 1 (the row "z.mid;2" below renames voice 1), so track 1 is
		// voice 0, "piano"; its name does not match, and voice 1 gets the rename.
		writer.write("x.mid;1;melody\n");
		writer.close();
		CompareMidiFilesTest.runMain(RenameMelodyTracksWithBBOK.class, new String[] {"-input", folder.getPath(), "-melodiescsv", csv.getPath()});
		// The file is imported again from the same path, so the rename must be written into the
		// input file itself.
		Song song = new MidiSongImporter().importSong(file);
		assertEquals("piano", song.getVoice(0).getName());
		assertEquals("melody--BBOK", song.getVoice(1).getName());
	}

	/** A file name that starts with a space matches its trimmed CSV row. */
	public void testNameWithSpace() throws Exception {
		File folder = CompareMidiFilesTest.tempFolder();
		// Here "melody" is voice 0, which is track 1 of the row.
		File file = CompareMidiFilesTest.writeMidi(new File(folder, " y.mid"), new String[] {"melody", "piano"}, new int[] {4, 4}, 0, 0);
		File csv = new File(folder, "melodies.csv");
		FileWriter writer = new FileWriter(csv);
		writer.write(" y.mid;1;melody\n");
		writer.close();
		CompareMidiFilesTest.runMain(RenameMelodyTracksWithBBOK.class, new String[] {"-input", folder.getPath(), "-melodiescsv", csv.getPath()});
		assertEquals("melody--BBOK", new MidiSongImporter().importSong(file).getVoice(0).getName());
	}

	/** A row with no name renames the track it gives, whatever its name. */
	public void testRowWithoutName() throws Exception {
		File folder = CompareMidiFilesTest.tempFolder();
		File file = CompareMidiFilesTest.writeMidi(new File(folder, "z.mid"), new String[] {"piano", "voice"}, new int[] {4, 4}, 0, 0);
		File csv = new File(folder, "melodies.csv");
		FileWriter writer = new FileWriter(csv);
		// With no third field there is no name to check: track 2, voice 1, is renamed though it is
		// called "voice".
		writer.write("z.mid;2\n");
		writer.close();
		CompareMidiFilesTest.runMain(RenameMelodyTracksWithBBOK.class, new String[] {"-input", folder.getPath(), "-melodiescsv", csv.getPath()});
		assertEquals("voice--BBOK", new MidiSongImporter().importSong(file).getVoice(1).getName());
	}
}
