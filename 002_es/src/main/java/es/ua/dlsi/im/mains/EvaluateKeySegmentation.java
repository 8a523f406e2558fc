/*
 * Reads the expected key of each MIDI file from its name and compares it with the best key found
 * by the tree-based segmenter, printing the hit rate. getKeyFromFilename parses names, and
 * getMajorMinorMidiFiles uses it to select the .mid and .kar files whose key is major; this
 * evaluation and the HMM one both start from that list.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoKeyChangeException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.ImportException;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.KeyChange;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.segmentation.TreeKeyMelodySegmenter;
import es.ua.dlsi.tree.ExportTreeException;
import es.ua.dlsi.tree.TreeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;

public class EvaluateKeySegmentation {
	
	/**
	 * Position modulo 12 is the semitone above C: Latin names fill slots 0 to 11 and English ones
	 * 12 to 23, with "-" where there is no plain name. Names are stripped of "-" before matching,
	 * so those slots never match.
	 */
	private static final String[] keys = {"do", "-","re", "-","mi", "fa","-","sol","-","la","-","si","c","-","d","-","e", "f","-","g", "-", "a", "-", "b"};
	private static final String[] accidentals = {"#", "flat", "sharp", "b", "", "sost", "bemol"};
	private static final String[] modes = {"major", "maj", "mayor", "minor", "min", "menor"};
	
	
	public static final KeyChange getKeyFromFilename(String filename) {
		// Removes spaces, underscores, hyphens and backspace characters and lowercases, so "Fa#
		// mayor.mid" becomes "fa#mayor.mid".
		String dest = filename.replaceAll("[\b _-]", "").toLowerCase();
		
		// The first match in loop order wins, so Latin names beat English ones: "remenor" matches
		// "re" (2, minor) before "e" could give 4.
		for (int i=0; i<keys.length; i++) {
			for (int j=0; j<accidentals.length; j++) {
				for (int k=0; k<modes.length; k++) {
					String keymode = keys[i]+accidentals[j]+modes[k];
					if (dest.indexOf(keymode) >= 0) {
						int key = i%12;
						// Example: "fa#mayor" is slot 5 plus one for the sharp, so 6, major; flats
						// step down, with 0 wrapping to 11.
						if (accidentals[j].equals("sharp") || accidentals[j].equals("#") || accidentals[j].startsWith("sost")) {
							key = (key + 1) % 12;
						} else if (accidentals[j].equals("flat")  || accidentals[j].equals("b") || accidentals[j].equals("bemol")) {
							key--;
							if (key == -1)
								key = 11;
						}
						char mode ;
						if (modes[k].startsWith("maj") || modes[k].equals("mayor"))
							mode = 'M';
						else
							mode = 'm';
						return new KeyChange(0L,key, mode);
					}
				}
			}
		}
		// Null when no combination of name, accidental and mode occurs in the name.
		return null;
	}
	
	
	public static final File[] getMajorMinorMidiFiles(String folderName) {
		File dir = new File(folderName);

		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				String lower = name.toLowerCase();
				// Accepts only .mid or .kar files whose name yields a key with a mode other than
				// 'm'; the message is printed for every file with one of those extensions.
				if( lower.endsWith(".mid") || lower.endsWith(".kar")) {
					KeyChange key = getKeyFromFilename(name);
					System.err.println("Estoy quitando los menores");
					if (key != null && key.getMode() != 'm')
						return true;
				}
				
				return false;
			}
		};
		
		// File.listFiles returns null when folderName is not a readable directory.
		File children[] = dir.listFiles(filter);
		return children;
	}

	
	public void run(String folderName) throws ImportException, NoKeyChangeException, FileNotFoundException, TreeException, NoMeterException, IMException, IOException, ExportTreeException {
		
		ISongImporter importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
		File children[] = getMajorMinorMidiFiles(folderName);
		int count = 0;
		int good = 0;
		
		for (int i=0; i<children.length; i++) {
			try {
				System.out.println("-----");
				File file = children[i];
				System.out.println(file.getName());
				KeyChange keyExpected = getKeyFromFilename(file.getName());
				((MidiSongImporter)importer).setUseChannelsAsTracks(true); 
				Song song = importer.importSong(file);
				
				TreeKeyMelodySegmenter tms = new TreeKeyMelodySegmenter(song, null);
				KeyChange kcs[] = tms.segmentate();
				KeyChange kc = kcs[0];
				String message = "Expected "+keyExpected.toString()+" ... and got "+kc.toString();
				// Only an exact match of the first key, compared by toString, counts as a hit; a
				// match further down is reported without counting.
				if (keyExpected.toString().equals(kc.toString())) {
					System.out.println(message);
					good++;
				}
				else {
					System.err.println(message);
					if (kcs.length > 0) {
						for (int j=1; j<kcs.length; j++) {
							if (keyExpected.toString().equals(kcs[j].toString()))
								System.err.println("...... but present in bests keys (not first)");
						}						
					}
				}
				

				System.out.println();
				count++;
			} catch (ImportException e) {
				e.printStackTrace();
			}
		}
		System.err.println((100.0f*good/count) +" %");
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 1)
			throw new Exception("Directory missing");
		EvaluateKeySegmentation eks = new EvaluateKeySegmentation();
		eks.run(args[0]);
	}

}
