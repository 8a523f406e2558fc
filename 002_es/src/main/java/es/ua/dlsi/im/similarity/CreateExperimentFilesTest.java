/*
 * JUnit test that runs the tree export pipeline on one fixed MIDI file and prints the result:
 * quantize, poly2Mono, build the notated version, fill rests, then for each prune level build,
 * propagate and traverse a tree over measures 1 to 7. It prints the collected tree data and the
 * string for every pitch format except 0 and 7, and asserts nothing, so it fails only if a step
 * throws.
 */
package es.ua.dlsi.im.similarity;

import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.formats.PitchDurationString;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;
import es.ua.dlsi.im.tree.IPropagateVisitor;
import es.ua.dlsi.im.tree.ParenthesisNotesTraversalVisitor;
import es.ua.dlsi.im.tree.PitchOctavePropagateVisitor;
import es.ua.dlsi.im.tree.TreeSong;
import es.ua.dlsi.tree.TreeTraversal;

import java.io.File;
import java.util.Vector;

import junit.framework.TestCase;

/**
 *<p> This class prints the tree representation of a single test file
 *  for every prune level and pitch format.</p>
 * */
public class CreateExperimentFilesTest extends TestCase
{
	/**
	 * Prune levels 0 to 7 and 50; index 0 keeps the default 0, the unpruned case.
	 */
	final static int[] TREE_LEVELS;
	static
	{
		TREE_LEVELS = new int[9];
		TREE_LEVELS[1] = 1;
		TREE_LEVELS[2] = 2;
		TREE_LEVELS[3] = 3;
		TREE_LEVELS[4] = 4;
		TREE_LEVELS[5] = 5;
		TREE_LEVELS[6] = 6;
		TREE_LEVELS[7] = 7;
		TREE_LEVELS[8] = 50;
	}

	/**
	 * Relative path, so the test must run from the directory that holds test_data.
	 */
	public final static String INPUT_FILE = "test_data/similarity/song1--MONO.mid";
	
	public void testTree() throws Exception
	{
		File file = new File(INPUT_FILE);
		if (file==null || !file.exists())
			throw new Exception ("The file "+INPUT_FILE+" does not exist");

		ISongImporter importer = SongImportExportFactory.
          createSongImporter(FormatConstants.MIDI);
		
		int[] durationOrLevelFormats = null;
		int[] pitchFormats = null;

		pitchFormats = new int[8];
		for (int p=0; p<=7; p++)
			pitchFormats[p] = p;
		
		durationOrLevelFormats = new int[TREE_LEVELS.length];
		for (int p=0; p<TREE_LEVELS.length; p++)
   durationOrLevelFormats[p] = TREE_LEVELS[p];

   Song song = importer.importSong (file);
   int quantizationFigure = song.getMinimumQuantizationFigure();
   song.quantize(quantizationFigure, true);
   song.poly2Mono();
   song.constructNotatedVersion(quantizationFigure);
   Voice voice = song.getUniqueVoice();
   voice.fillUpWithRests();

   // A fixed window of measures 1 to 7 replaces the first-measure-with-notes and measure-count
   // logic of the export.
   int fromMeasure = 1;
   int toMeasure = 7;
   
   for (int d=0; d< durationOrLevelFormats.length; d++)
   {
			   System.out.println("Prune level: "+durationOrLevelFormats[d]);
			           TreeSong tree = new TreeSong(null);
			           tree.populate(voice, fromMeasure, toMeasure);
			           ParenthesisNotesTraversalVisitor visitor = new ParenthesisNotesTraversalVisitor();
			           IPropagateVisitor propagateVisitor = new PitchOctavePropagateVisitor();
	        tree.populate(voice, fromMeasure, toMeasure);
	        // As in export, the flag is false only for level 0.
	        tree.propagate(propagateVisitor, durationOrLevelFormats[d], durationOrLevelFormats[d] != 0);
	        TreeTraversal.preorderTraversal(tree, visitor);
	        System.out.println("Tree:");
	        System.out.println(visitor.getCollectedData().toString());
	        PitchDurationString sequences = new PitchDurationString((Vector) visitor.getCollectedData());
	        for (int p = 0; p < pitchFormats.length; p++)
	        {
	         // Only pitch formats 1 to 6 are printed, matching the export, with coupling -1 for
	         // the full preorder tree.
	         if (pitchFormats[p]!=0 && pitchFormats[p]!=7) //Pitch formats 0 and 7 are skipped for trees
	         {
	          System.out.println("Pitch format: "+pitchFormats[p]);
        System.out.println(sequences.getRepresentation(pitchFormats[p], 0, -1));
	         }
	        }
			         }//for d
		        }
	        }
