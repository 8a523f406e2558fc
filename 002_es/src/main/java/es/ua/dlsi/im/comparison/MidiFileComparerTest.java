/*
 * Prints the comparer's score for every ordered pair of two MIDI files under test_data, each file
 * against itself included. Nothing is asserted, so the test fails only if a file can't be read.
 */
package es.ua.dlsi.im.comparison;

import java.io.File;

import junit.framework.TestCase;

public class MidiFileComparerTest extends TestCase {

	private static final String BASE_PATH = "test_data/midi_file_comparer/";
	private static final String FILENAMES[] = { 
	"Cher_-_Strong_enough.mid",
	"Cher-StrongEnough.mid",
	};

	public final void testSimilarity() throws FileComparerException {
		File[] files = new File[FILENAMES.length];
		for (int i = 0; i < FILENAMES.length; i++) {
			files[i] = new File(BASE_PATH + FILENAMES[i]);
		}

		MidiFileComparer mfc = new MidiFileComparer();
		for (int i = 0; i < files.length; i++) {
			for (int j = 0; j < files.length; j++) {
				System.out.println(FILENAMES[i] + " - " + FILENAMES[j] + "->" + mfc.similarity(files[i], files[j]));
			}
		}
	}
	
}
