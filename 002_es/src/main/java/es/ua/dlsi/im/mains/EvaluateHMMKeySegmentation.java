/*
 * Evaluates an HMM key finder on the MIDI files of one folder whose names give a major key. It
 * first imports every file, tags each song with the key read from its name and trains on the whole
 * set. It then imports each file again and scores the keys the trained model returns, with results
 * per file on standard output or error and the hit rate on standard error.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.ImportException;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.KeyChange;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.segmentation.HMMKeyFinder;

import java.io.File;

public class EvaluateHMMKeySegmentation {

	
	public void run(String folderName) throws Exception {
		System.err.println("Running...");
		ISongImporter importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
		File children[] = EvaluateKeySegmentation.getMajorMinorMidiFiles(folderName);
		int count = 0;
		int good = 0;
		
		// Indexed like children; a file whose import fails leaves a null slot, and the whole
		// array, nulls included, is passed to train.
		Song songs[]= new Song[children.length];
		System.err.println("Getting files ...");
		for (int i=0; i<children.length; i++) {
			try {
				System.out.println("-----");
				File file = children[i];
				System.out.println(file.getName());
				KeyChange keyExpected = EvaluateKeySegmentation.getKeyFromFilename(file.getName());
				((MidiSongImporter)importer).setUseChannelsAsTracks(true); 
				Song song = importer.importSong(file);
				song.setUniqueKey(keyExpected);
				songs[i] = song;
				System.out.println();
			} catch (ImportException e) {
				e.printStackTrace();
			}
		}
		
		HMMKeyFinder hkf = new HMMKeyFinder();
		System.err.println("Training...");
		hkf.train(songs);
		hkf.printFile();
		 
		for (int i=0; i<children.length; i++) {
			try {
				System.out.println("-----");
				File file = children[i];
				System.out.println(file.getName());
				KeyChange keyExpected = EvaluateKeySegmentation.getKeyFromFilename(file.getName());
				((MidiSongImporter)importer).setUseChannelsAsTracks(true); 
				Song song = importer.importSong(file);
				KeyChange kcs[] = hkf.getKey(song);
				KeyChange kc = kcs[0];
				String message = "Expected "+keyExpected.toString()+" ... and got "+kc.toString();
				// A single returned key scores when it matches. When several keys are returned,
				// a matching first key scores, else a later matching key scores once.
				if (kcs.length == 1 || keyExpected.toString().equals(kc.toString())) {
					if (keyExpected.toString().equals(kc.toString())) {
						System.out.println(message);
						good++;
					}
				}
				else {
					System.err.println(message);
					if (kcs.length > 0) {
						for (int j=1; j<kcs.length; j++) {
							if (keyExpected.toString().equals(kcs[j].toString())) {
								System.err.println("...... but present in bests keys (not first)");
								good++;
								break;
							}
						}						
					}
				}
				

				System.out.println();
				count++;
			} catch (ImportException e) {
				e.printStackTrace();
			}
		}
		// Every file that imports in the second pass adds to count, hit or not.
		System.err.println((100.0f*good/count) +" %");
		
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 1)
			throw new Exception("Directory missing");
		EvaluateHMMKeySegmentation eks = new EvaluateHMMKeySegmentation();
		eks.run(args[0]);
	}

}
