/*
 * Writes an ESAC songbook of two songs into a folder under the system temporary directory, runs
 * the Esac2Midis command line on it and reads the MIDI files back with MidiSongImporter. The
 * asserted paths put each song in a folder named after the first entry of its FCT field ("Tanz,
 * Reigen" gives Tanz). Each file is named after the KEY identifier plus tonic and mode.
 */
package es.ua.dlsi.im.convert;

import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import junit.framework.TestCase;

/**
 * Converts a songbook of two ESAC songs made here, one per genre, and reads the MIDI files back:
 * the 6/8 pickup eighth starts five eighths into the first measure.
 */
public class Esac2MidisSongbookTest extends TestCase {

	public void testMain() throws Exception {
		File dir = new File(System.getProperty("java.io.tmpdir"), "esac2midis");
		// Each test uses its own folder, so their songbooks and outputs never mix; the folders
		// themselves are left in place.
		dir.mkdirs();
		File esac = new File(dir, "songs.sm");
		PrintWriter writer = new PrintWriter(new FileOutputStream(esac));
		writer.println("TEST");
		writer.println("CUT[Lied]");
		writer.println("KEY[T0001 08 G 4/4]");
		writer.println("MEL[1_1_5_5_  -7___ //] >>");
		writer.println("FCT[Wiegenlied]");
		writer.println("");
		writer.println("TEST");
		writer.println("CUT[Tanz]");
		writer.println("KEY[T0002 08 D 6/8]");
		writer.println("MEL[5  1 2 3 4 5 6  1__. //] >>");
		writer.println("FCT[Tanz, Reigen]");
		writer.close();

		Esac2Midis.main(new String[] {"-source", esac.getPath(), "-target", dir.getPath()});

		File second = new File(dir, "Tanz/T0002_Dmaj.mid");
		Song song = new MidiSongImporter().importSong(second);
		// delete returns false for a missing file, so this also checks that the converter wrote
		// it; it runs after the import, while the file is still needed.
		assertTrue(second.delete());
		// Ticks count per quarter, so five eighths are 5 * resolution / 2: at 480 that gives 1200.
		assertEquals(5 * song.getResolution() / 2, song.getVoice(0).getNote(0).getTime());
		File first = new File(dir, "Wiegenlied/T0001_Gmaj.mid");
		song = new MidiSongImporter().importSong(first);
		assertTrue(first.delete());
		Voice voice = song.getVoice(0);
		int[] pitches = {48, 48, 55, 55, 47};
		assertEquals(pitches.length, voice.getNumNotes());
		for (int i = 0; i < pitches.length; i++) {
			assertEquals(pitches[i], voice.getNote(i).getMidiNote());
			// The notes sit one quarter apart, so note 3 starts at 3 * resolution.
			assertEquals(i * song.getResolution(), voice.getNote(i).getTime());
		}
		assertEquals(4 * song.getResolution(), voice.getNote(4).getDuration());
	}

	/**
	 * Two blank lines between the songs: both are converted
	 */
	public void testBlankLinesBetweenSongs() throws Exception {
		File dir = new File(System.getProperty("java.io.tmpdir"), "esac2midis_blank");
		dir.mkdirs();
		File esac = new File(dir, "songs.sm");
		PrintWriter writer = new PrintWriter(new FileOutputStream(esac));
		writer.println("TEST");
		writer.println("CUT[Lied]");
		writer.println("KEY[T0003 08 G 4/4]");
		writer.println("MEL[1_1_5_5_ //] >>");
		writer.println("FCT[Wiegenlied]");
		writer.println("");
		writer.println("");
		writer.println("TEST");
		writer.println("CUT[Tanz]");
		writer.println("KEY[T0004 08 D 4/4]");
		writer.println("MEL[5_5_1_1_ //] >>");
		writer.println("FCT[Tanz]");
		writer.close();

		Esac2Midis.main(new String[] {"-source", esac.getPath(), "-target", dir.getPath()});

		assertTrue(new File(dir, "Wiegenlied/T0003_Gmaj.mid").delete());
		assertTrue(new File(dir, "Tanz/T0004_Dmaj.mid").delete());
	}
}
