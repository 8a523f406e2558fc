/*
 * Scores a tree-based key finder on a folder of major/minor MIDI files. The constructor reads each
 * file's expected key from its name and imports the song. It then calls run once and prints the
 * mean score. run takes each song's first returned key change, compares it with the expected key
 * and averages the results.
 */
package es.ua.dlsi.im.segmentation;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoKeyChangeException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.harmony.TreeKeyFinder;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.mains.CompareTonalityNames;
import es.ua.dlsi.im.mains.EvaluateKeySegmentation;
import es.ua.dlsi.im.model.KeyChange;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.tree.ExportTreeException;
import es.ua.dlsi.tree.TreeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class TrainTreeKeyMelodySegmenter
{

	/**
	 * songs and expectedKeyChanges are parallel arrays, and index i of one matches index i of the
	 * other.
	 */
	Song songs [];
	KeyChange expectedKeyChanges [];
	
	public TrainTreeKeyMelodySegmenter(String folderName) throws Exception {

		
		ISongImporter sir = (SongImportExportFactory.createSongImporter(FormatConstants.MIDI));
		final File[] files = EvaluateKeySegmentation.getMajorMinorMidiFiles (folderName);
		expectedKeyChanges = new KeyChange [files.length];
		songs = new Song [files.length];
		for (int i = 0; i < files.length; i++) {
			final File file = files[i];
			expectedKeyChanges [i] = EvaluateKeySegmentation.getKeyFromFilename(file.getName());
			((MidiSongImporter)sir).setUseChannelsAsTracks(true);
			songs[i] = sir.importSong(file);
		}
		
		int []vals = new int []{
				TreeKeyMelodySegmenter.PUNCT_SCALE_NOTES,
				TreeKeyMelodySegmenter.PUNCT_MODAL_DEGREES,
				TreeKeyMelodySegmenter.PUNCT_TONAL_DEGREES,
				TreeKeyMelodySegmenter.PUNCT_2NOTES_CHORDS,
				TreeKeyMelodySegmenter.PUNCT_2NOTES_CHORDS_I_V,
				TreeKeyMelodySegmenter.PUNCT_2NOTES_TRIADS,
				TreeKeyMelodySegmenter.PUNCT_2NOTES_TRIADS_I_V,
				TreeKeyMelodySegmenter.PUNCT_FULL_TRIADS,
				TreeKeyMelodySegmenter.PUNCT_FULL_TRIADS_I_V
				
		};
		// The scoring constants are cloned, so vals stays unchanged whatever run receives.
		int []valsNew = vals.clone();
		float def = run (valsNew[0], valsNew[1], valsNew[2], valsNew[3], valsNew[4], valsNew[5], valsNew[6], valsNew[7], valsNew[8]);
		System.out.println(def);
		float max = 0;
		int []valsMax = null;
	}
	
	private float run (int PUNCT_SCALE_NOTES, 	int PUNCT_MODAL_DEGREES, int PUNCT_TONAL_DEGREES,  int PUNCT_2NOTES_CHORDS,
			 int PUNCT_2NOTES_CHORDS_I_IV_V,  int PUNCT_2NOTES_TRIADS,  int PUNCT_2NOTES_TRIADS_I_V,   int PUNCT_FULL_TRIADS,   int PUNCT_FULL_TRIADS_I_V) throws FileNotFoundException, TreeException, IOException, NoMeterException, IMException, NoKeyChangeException, ExportTreeException
	{
		
		// ac sums the similarity scores, and a song that fails to match adds 0.
		float ac = 0;
		for (int i = 0; i < songs.length; i++) {
			TreeKeyFinder tms = new TreeKeyFinder(songs[i], null);
			System.out.println ("\nExpected "+expectedKeyChanges[i].toPrettyString());
			KeyChange[] kcs = tms.segmentate ();
			// A song with no result still counts in the divisor, so scores 1 and 0.5 plus one null
			// average to 0.5.
			if (kcs == null) {
				System.err.println ("No key returned");
				continue;
			}
			// Only the first key change is scored. The rest are printed when the match scores
			// zero.
			KeyChange kc = kcs[0];
			double r;
			String kcPretty;
			if (kc == null) {
				r = 0;
				kcPretty = "No key";
			} 
			else {
				r = CompareTonalityNames.compareTonalities(expectedKeyChanges[i], kc, false);
				kcPretty = kc.toPrettyString();
			}
			if (r == 0.0) {
				System.err.println ("\tFailed "+songs[i].getTitle()+", got "+kcPretty);
				for (int j = 1; j < kcs.length; j++) {
					System.err.println ("\t\t"+kcs[j].toPrettyString());
				}
				System.err.println ();
			} else {
				if (r == 0) {
					System.out.println ("\tOK: "+r);
				} else {
					System.out.println ("\tOK: "+r+", got "+kc.toPrettyString());	
				}
			}
			ac += r;
		}
		// If the folder has no files, this float division of 0 by 0 gives NaN.
		return ac/songs.length;
		
	}

}
