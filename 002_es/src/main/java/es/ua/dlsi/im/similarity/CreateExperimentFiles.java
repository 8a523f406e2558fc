/*
 * Command-line tool that turns folders of MIDI files, one folder per class, into labelled train
 * and test text files for a classifier, or only checks the folders. main reads the options, turns
 * the requested pitch, duration, coupling or tree level settings into arrays of format codes, and
 * passes them to export, or calls performCheck in check mode. export opens one PrintStream for
 * every partition, train/test, pitch, duration-or-level and coupling combination. It then writes
 * each usable prototype as a line under each combination, and closeAll releases every stream at
 * the end.
 */
package es.ua.dlsi.im.similarity;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.formats.PitchDurationString;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;
import es.ua.dlsi.im.tree.IPropagateVisitor;
import es.ua.dlsi.im.tree.ParenthesisNotesTraversalVisitor;
import es.ua.dlsi.im.tree.PitchOctavePropagateVisitor;
import es.ua.dlsi.im.tree.TreeSong;
import es.ua.dlsi.im.util.FileUtils;
import es.ua.dlsi.tree.TreeTraversal;

import java.io.File;
import java.io.PrintStream;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 *  <p> This class creates experiment files for the classifier (and later testing)
 *  both the representation in String and Tree format.</p>
 * */
public class CreateExperimentFiles
{
	/**
	 * Export format codes set in main; export builds output files only for FORMAT_STRING and
	 * FORMAT_TREE and throws for any other code.
	 */
	final static int FORMAT_STRING = 1;
	final static int FORMAT_TREE = 2;
	final static int FORMAT_POLYTREE = 5;
	
	/**
	 * A file is processed only if its name contains this marker at an index above 0, so a name
	 * that starts with it is skipped.
	 */
	final static String MONO_STR = "MONO.";
	/**
	 * Appended after every string representation, separated by a tab, to close each exported line.
	 */
	final static String END_STR = "\t<END>";

	/**
	 * Prune levels used when ALL tree formats are requested; index 0 keeps the default 0 (no
	 * pruning), so the levels are 0, 3, 4, 5, 6, 7 and 50.
	 */
	final static int[] TREE_LEVELS;
	static
	{
		TREE_LEVELS = new int[7];
		TREE_LEVELS[1] = 3;
		TREE_LEVELS[2] = 4;
		TREE_LEVELS[3] = 5;
		TREE_LEVELS[4] = 6;
		TREE_LEVELS[5] = 7;
		TREE_LEVELS[6] = 50;
	}

	
	/**
	 * Only a ParseException is caught here and answered with the help text; any other exception,
	 * such as a missing folder or a bad number, leaves main.
	 */
	public static void main( String[] args ) throws Exception
	{
		String INPUT_FOLDER  = "input";
		String TARGET_DIR_OPTION  = "target";
		String TREE_OPTION  = "tree";
		String POLYTREE_OPTION  = "polytree";
		String STRING_OPTION  = "string";
		String MEASURES_OPTION  = "m";
		String CHECK_FILES  = "check";
		String PARTITIONS = "partitions";
		
		//Create the parser
		Options options = new Options();
		options.addOption(INPUT_FOLDER, true, "Input folder");

		// Values of this option are split on '+', so a value like X+5+leaves gives three values:
		// pitch format X, level 5 and the leaves flag.
		OptionBuilder.withArgName("format");
		OptionBuilder.hasArgs();
		OptionBuilder.withValueSeparator('+');
		OptionBuilder.withDescription("pitch format + pruning level of the tree, use 0 to not prune+[leaves], where <leaves> means export only leaves]");
		Option treeOption = OptionBuilder.create(TREE_OPTION);

		OptionBuilder.withArgName("format");
		OptionBuilder.hasArgs();
		OptionBuilder.withValueSeparator('+');
		OptionBuilder.withDescription("pitch format+duration+coupling format, where coupling can be COUPLED or DECOUPLED, if value is ALL all formats are constructed");
		Option stringOption = OptionBuilder.create(STRING_OPTION);
		options.addOption(treeOption);
		options.addOption(stringOption);
		options.addOption(MEASURES_OPTION, true, "number of measures to include");
		options.addOption(TARGET_DIR_OPTION, true, "Target directory");
		options.addOption(CHECK_FILES, false, "Check that all files are correct");
		options.addOption(PARTITIONS, true, "Number of partitions for train / test");

		HelpFormatter help = new HelpFormatter();
		CommandLineParser clp = new GnuParser();

		//General
		String source = null;
		String target = null;
		String corpus = null;
		//Tree and string
		String pitchFormat = null;
		//String format
		String stringDurationFormat = null;
		String targetFolderStr = null;
		String stringCouplingFormat = null;
		//Tree
		int treeLevel = 0;
		
		int measures = 0;
		//Only tree
		boolean exportOnlyLeaves = false;
		
		boolean allFormats = false;

		try
		{
			// parse the command line arguments
			CommandLine commandLine = clp.parse(options, args);
			// input is always required, while target may be left out only together with check,
			// because check mode writes no files.
			if (!commandLine.hasOption(INPUT_FOLDER))
				throw new ParseException("Missing option: " + INPUT_FOLDER); 
			if (!commandLine.hasOption(TARGET_DIR_OPTION) && !commandLine.hasOption(CHECK_FILES))
				throw new ParseException("Missing option: " + TARGET_DIR_OPTION + " or "+CHECK_FILES); 
			
				// In check mode targetFolderStr may be null; it is only used in the export branch
				// below.
				targetFolderStr = commandLine.getOptionValue(TARGET_DIR_OPTION);
				source = commandLine.getOptionValue(INPUT_FOLDER);
				String description = "first_" + measures+"_measures_";
				
				int exportFormat=-1;
				boolean check=false;
				// string is tested before tree, and both before check, so giving string together
				// with check exports files and runs no check.
				if (commandLine.hasOption(STRING_OPTION))
				{
					exportFormat = FORMAT_STRING;
				}
				else if (commandLine.hasOption(TREE_OPTION))
				{
					exportFormat = FORMAT_TREE;
				}
				else if (commandLine.hasOption(POLYTREE_OPTION))
				{
					exportFormat = FORMAT_POLYTREE;
				}
				else if (commandLine.hasOption(CHECK_FILES))
					check=true;
				else
					throw new ParseException("Missing option, one of: " + TREE_OPTION + " or "+STRING_OPTION); 

				File folder = new File (source);
				if (!folder.exists())
					throw new Exception ("The folder '"+folder.getName() + "' does not exist");
				// Each subfolder is one class; its name becomes the class label of every line
				// written for its files.
				File[] folders = FileUtils.listFolders(folder);
						if (check)
								performCheck(folders);

						else
						{
							//Number of train / test partitions
							String partitionsStr = commandLine.getOptionValue(PARTITIONS);
							int partitions=0;
							// partitions must be present and at least 1 outside check mode, since
							// it sizes the output array and is the modulus of the round robin
							// assignment.
							if (partitionsStr==null)
								throw new Exception("The number of partitions must be >= 1 and it is not provided as a parameter");
							partitions = Integer.parseInt(partitionsStr);
							if (partitions<1)
								throw new Exception("The number of partitions must be >= 1");
							
							File targetFolder = new File(targetFolderStr);
							if (!targetFolder.exists())
								throw new Exception ("The folder '"+ targetFolderStr + "' does not exist");
							//How many measures
							String measuresStr = commandLine.getOptionValue(MEASURES_OPTION);
							// m must be given outside check mode; parseInt of a missing value
							// throws NumberFormatException, which the ParseException handler does
							// not catch.
							measures=Integer.parseInt(measuresStr);

							//Tree
							if (exportFormat == FORMAT_TREE)
							{
								String[] values = commandLine.getOptionValues(TREE_OPTION);
								// Accepts either the single value ALL or exactly three values,
								// pitch format, level and a third flag; two values or four values
								// are rejected.
								if ((values.length == 1 && values[0].equals("ALL")) || values.length == 3)
								{
										if (values[0].equals("ALL"))
										{
												allFormats = true;
												System.out.println("Processing all formats");
										}
										else
										{
		         		pitchFormat = values[0];
		         		treeLevel = Integer.parseInt(values[1]);
          System.out.println("Processing tree with pitch format = " + pitchFormat);
          System.out.println("Processing tree with level " + treeLevel);
										}
          // The last value is tested, so with ALL (one value) this is false and leaves-only export
          // never applies; with three values any third word other than leaves keeps the full
          // preorder export.
          if (values[values.length - 1].equals("leaves"))
           exportOnlyLeaves = true;
								}
			         else
			        	 throw new ParseException ("Invalid tree options, 1 or 3 values required");
							}
							//String, we need the pitch, duration format and coupling
							else if (exportFormat == FORMAT_STRING)
							{
								String[] values = commandLine.getOptionValues(STRING_OPTION);
								// Three values are read as pitch, duration and coupling in that
								// order, e.g. X+Y+COUPLED.
								if (values.length == 3)
								{
         		pitchFormat = values[0];
         		stringDurationFormat = values[1];
         		stringCouplingFormat = values[2];
          System.out.println("Processing string with pitch format = " + pitchFormat+" and duration format = "+stringDurationFormat);
								}
								else if (values.length == 1 && values[0].equals("ALL"))
								{
         				allFormats = true;
         				System.out.println("Processing all formats");
								}
								else
									throw new ParseException ("Invalid string options, 3 values required");
							}
	
							int[] pitchFormats = null; 
							int[] durationOrLevelFormats = null;
							int[] couplingFormats = null;
							// With ALL every format code combination is produced; the arrays below
							// list codes directly instead of parsing names.
							if (allFormats)
							{
								// Pitch format codes 0 to 7; tree export later skips 0 and 7.
								pitchFormats = new int[8];
								for (int p=0; p<=7; p++)
			         pitchFormats[p] = p;
								if (exportFormat == FORMAT_STRING)
								{
			         // Coupling code 0 means decoupled and 1 coupled, matching the
			         // COUPLED/DECOUPLED mapping below and the file name suffix written in export.
			         couplingFormats = new int[2];
			         couplingFormats[0] = 0;
			         couplingFormats[1] = 1;
			         // Duration format codes 0 to 6, giving 8 × 7 × 2 = 112 string combinations
			         // per partition and train/test.
			         durationOrLevelFormats = new int[7];
									for (int p=0; p<=6; p++)
			         durationOrLevelFormats[p] = p;
								}
								else if (exportFormat == FORMAT_TREE)
								{
			         // Tree levels are copied from TREE_LEVELS, giving 8 pitch codes × 7 levels
			         // slots, of which 6 × 7 files are opened.
			         durationOrLevelFormats = new int[TREE_LEVELS.length];
									for (int p=0; p<TREE_LEVELS.length; p++)
			         durationOrLevelFormats[p] = TREE_LEVELS[p];
								}
	
							}
							else
							{
								// A single combination: names given on the command line are turned
								// into codes by PitchDurationString.
								pitchFormats = new int[1];
								pitchFormats[0] = PitchDurationString.getPitchFormatFromString(pitchFormat);
								durationOrLevelFormats = new int[1];
								if (exportFormat == FORMAT_STRING)
								{
		         durationOrLevelFormats[0] = PitchDurationString.getDurationFormatFromString(stringDurationFormat);
		         couplingFormats = new int[1];
		         if (stringCouplingFormat==null)
		        	 throw new Exception("Missing value for stringCouplingFormat");
		         if (stringCouplingFormat.equals("COUPLED"))
		        	 couplingFormats[0] = 1;
		         else if (stringCouplingFormat.equals("DECOUPLED"))
		        	 couplingFormats[0] = 0;
		         else
		        	 throw new Exception("Invalid value for coupling (should be COUPLED or DECOUPLED), its actual value is "+stringCouplingFormat);
								}
								else if (exportFormat == FORMAT_TREE)
									durationOrLevelFormats[0] = treeLevel;
							}
					
							// couplingFormats stays null for trees; export then sizes the last
							// dimension as 1.
							export(targetFolder, folders,
										exportFormat, pitchFormats, durationOrLevelFormats, couplingFormats,
										measures, partitions, exportOnlyLeaves);
						
					}

		}

		catch (ParseException e )
		{
			// Echoes the raw arguments before the help text, so the failing command line can be
			// seen.
			System.out.print("Actual input: ");
			for (int i=0; i<args.length; i++)
				System.out.print(args[i]+" ");
			System.out.println();
			help.printHelp("Call the class es.ua.dlsi.im.mains.CreateSpecialIssuelPRExperimentFile with classpath containing org.apache.commons.cli", "CreateSpecialIssuelPRExperimentFile", options,  e.getMessage());
		}        
	}

	/**
	 * Checks that every class folder has at least two valid, non repeated prototypes
	 * and prints the number of valid classes and prototypes.
	 */
	private static void performCheck(File[] folders) throws IMException
	{
		// Counts distinct prototypes over all classes that pass, and the number of such classes.
		int totalCount = 0;
		int classes = 0;
		for (int i = 0; i < folders.length; i++)
		{
			  // Duplicates are detected only within one folder, since the set is rebuilt per
			  // class; equal melodies in two classes are not reported.
			  TreeSet set  = new TreeSet();
			 Vector prototypes = new Vector();
			 String[] exts = {MidiSongImporter.FILE_EXTENSION, MidiSongImporter.KAR_FILE_EXTENSION};
 ISongImporter importer = SongImportExportFactory.
                   createSongImporter(FormatConstants.MIDI);
				// Collects the files of this folder with the MIDI or KAR extension into
				// prototypes.
				FileUtils.readMidiFiles(folders[i], prototypes, exts);
				int count = 0;
				for (int j=0; j<prototypes.size(); j++)
				{
					File f = (File) prototypes.get(j);
 	  if (f.getName().indexOf(MONO_STR)>0)
 	  {
 		  try
 		  {
 		   Song song = importer.importSong (f);
 		   Voice voice = song.getUniqueVoice();
          // Voices with fewer than five notes throw here; the catch below reports them and they
          // are not counted.
          if (voice.getNumNotes()<5)
           throw new Exception ("The voice has only "+voice.getNumNotes() +" notes");
          voice.poly2Mono();
          PitchDurationString pds = new PitchDurationString(voice);
          // The duplicate key is this single representation (pitch format 1, duration format 1,
          // coupling 0); two files giving the same string here count as repeats.
          StringBuffer representation = pds.getRepresentation(1, 1, 0);
          String strRepr = representation.toString();
  	         if (set.contains(strRepr))
          {
           System.err.println("Error the file '"+f.toString()+"' is repeated");
  					}
   			else
   			{
           set.add(strRepr);
           count++;
   			}
 		  }
 		  catch (Exception e)
 		  {
 			  System.err.println("Error opening file: '"+f.toString());
 			  e.printStackTrace();
 		  }
 	  }//if (f.getName().indexOf(MONO_STR)>0)
				}
				
				// A class needs at least two distinct prototypes to be counted; otherwise it is
				// reported and excluded from both totals.
				if (count<2)
					System.err.println("The class '"+folders[i].getName()+"' has only "+count+" prototypes");
				else
				{
					totalCount+=count;
					classes++;
				}
		}
		System.out.println("Valid classes: "+classes +", valid prototypes: "+totalCount);
	}

	/**
	 * Writes one train and one test file per partition and format combination,
	 * each prototype going to the test file of exactly one partition.
	 */
	private static void export(File outputFolder,
										File[] folders,
			                     int exportFormat,
			                     int[] pitchFormats,
			                     int[] durationOrLevelFormats,
			                     int[] couplingFormats,
			                     int measures,
			                     int partitions,
			                     boolean exportOnlyLeaves) throws Exception
	{
		// Indexed as [partition][train or test][pitch index][duration or level index][coupling
		// index].
		PrintStream[][][][][] outputFiles;
		int n;
		// Tree export has no coupling, so the last dimension has a single slot.
		if (couplingFormats == null)
			n = 1;
		else
			n = couplingFormats.length;
		// E.g. partitions = 5 with ALL string formats gives 5 × 2 × 8 × 7 × 2 = 1120 streams.
		outputFiles = new PrintStream[partitions][2][pitchFormats.length][durationOrLevelFormats.length][n];
		String prefix = "bars,"  + measures +",";
		String[] train_test = new String[2];
		// TRAIN and TEST are the indices into train_test and into the second dimension of
		// outputFiles.
		int TRAIN=0, TEST = 1;
		train_test[0]="train";
		train_test[1]="test";
		
		try
		{
		// Opens all output files before any song is read; a wrong exportFormat throws here and the
		// finally block closes what was already opened.
		for (int part=0; part<partitions; part++)
			for (int tt=0; tt<2; tt++)
				for (int p = 0; p < pitchFormats.length; p++)
			   for (int d=0; d<durationOrLevelFormats.length; d++)
			  	{
			  		if (exportFormat == FORMAT_STRING)
			  		{
      					for (int c=0; c<couplingFormats.length; c++)
       		{
       			// E.g. measures 8, pitch 2, duration 3, coupled, partition 0 test gives
       			// bars,8,strg,p,2,d,3,coupled_partition-0-test.txt.
       			String coupledStr = couplingFormats[c]==0?",decoupled":",coupled";
       		 String fileName =
       	     prefix+
       	     "strg"+",p,"+pitchFormats[p]+ ",d,"+ durationOrLevelFormats[d]+coupledStr + "_partition-" + part + "-"+ train_test[tt]  + ".txt";
       		 	// PrintStream(File) creates the file or truncates an existing one.
       		 	outputFiles[part][tt][p][d][c] = new PrintStream (new File(outputFolder, fileName));
       	   }
			  		}
			  		else if (exportFormat == FORMAT_TREE)
			  		{
       		// Slots for pitch 0 and 7 stay null; the writing loop tests the same condition and
       		// closeAll skips nulls.
       		if (pitchFormats[p]!=0 && pitchFormats[p]!=7) //Pitch formats 0 and 7 are not exported as trees
       		{
       			// E.g. measures 8, pitch 2, level 5, partition 1 train gives
       			// bars,8,tree,p,2,l,5_partition-1-train.txt.
       			String fileName =
       	     prefix+
            "tree"+",p,"+pitchFormats[p]+ ",l,"+durationOrLevelFormats[d]  + "_partition-" + part + "-"+ train_test[tt] + ".txt";
       	  outputFiles[part][tt][p][d][0] = new PrintStream (new File(outputFolder, fileName));
       		}       			
			  		}
       		else
       			throw new Exception ("The exportFormat is not correct: "+exportFormat);
			  	}
		 String[] exts = {MidiSongImporter.FILE_EXTENSION, MidiSongImporter.KAR_FILE_EXTENSION};
 ISongImporter importer = SongImportExportFactory.
                   createSongImporter(FormatConstants.MIDI);
		 
		 for (int i = 0; i < folders.length; i++)
		 {
			 Vector prototypes = new Vector();
				FileUtils.readMidiFiles(folders[i], prototypes, exts);
      // The sanitised folder name is the first tab-separated field of every line written for this
      // class.
      String className = FileUtils.leaveValidCaracters(folders[i].getName());
      System.out.println("# Exporting " + folders[i].toString());
				int prototypesSize = prototypes.size();
				// A class with fewer files than partitions aborts the whole export, because some
				// partition would get no test file from it.
				if (prototypesSize<partitions)
					throw new Exception ("The number "+prototypes.size()+" of prototypes in the folder '"+ folders[i].getName()+"' is lower than the number of partitions "+ partitions);
    int currentPartition = -1;
				for (int j=0; j<prototypesSize; j++)
				{
					//Round robin assignment of the prototype to the test set of a partition
					currentPartition++;
					// With partitions = 3, files j = 0..4 get test partitions 0, 1, 2, 0, 1; the
					// counter advances for every listed file, so skipped or failing files still
					// take a slot.
					currentPartition%=partitions;
					File f = (File) prototypes.get(j);
					String name = f.getName();
 	  if (f.getName().indexOf(MONO_STR)>0)
 	  {
 		 try
 		  {
 			 Song song = importer.importSong(f);
 			// Trees are built from a quantized, notated version: the song is quantized to its
 			// smallest figure before poly2Mono and constructNotatedVersion.
 			if (exportFormat == FORMAT_TREE)
 			 {
 			  int quantizationFigure = song.getMinimumQuantizationFigure();
           song.quantize(quantizationFigure, true);
           song.poly2Mono();
           song.constructNotatedVersion(quantizationFigure);
 			}
 			else
 				song.poly2Mono();
           Voice voice = song.getUniqueVoice();
           voice.fillUpWithRests();
           // The five-note minimum is checked after rests are added, so rests count toward it.
           if (voice.getNumNotes()<5)
            throw new Exception ("The voice has only "+voice.getNumNotes() +" notes");

           if (exportFormat == FORMAT_STRING)
            	 	voice.poly2Mono();
           int fromMeasure =  voice.getFirstMeasureWithNotes(); 
           // Measures are numbered from 1; toMeasure is the last measure included.
           int toMeasure = fromMeasure + measures - 1;
           // A song with no measures is rejected before any window or tree is built.
           if (voice.getNumMeasures()<1)
            throw new IMException ("The song has not measures");
           
           if (exportFormat == FORMAT_STRING)
           {
            	 	long fromTime = 0;
            	 	long toTime = 0;
               // This selects notes starting from the start of fromMeasure to the end of toMeasure,
               // the end excluded. For example, fromMeasure = 2, measures = 4 and measure duration D give
               // toMeasure = 5 and a window [1*D, 5*D).
               fromTime = (fromMeasure-1) *song.getMeasureDuration();
               toTime = toMeasure * song.getMeasureDuration();
               boolean endFound = false; 
	       	   	Vector stringNotes = new Vector(); 
               // The scan stops at the first note at or past toTime, so later notes are never
               // examined; notes before fromTime are passed over.
               for (int k=0; !endFound && k<voice.getNumNotes(); k++)
               {
           	  	Note note = voice.getNote(k);
           	  	if (note.getTime()>=fromTime)
           	  		if (note.getTime()<toTime)
           	  		 stringNotes.add(note);
           	  		else
           	  			endFound = true;
               }
               PitchDurationString pds = new PitchDurationString(stringNotes);
		         // The same note window is written once per pitch, duration and coupling
		         // combination.
		         for (int p = 0; p < pitchFormats.length; p++)
		        	 for (int d=0; d<durationOrLevelFormats.length; d++)
		        		 for (int c=0; c<couplingFormats.length; c++)
		        		 {
				           StringBuffer representation = new StringBuffer();
					        	 representation.append(className + '\t');
				           representation.append(pds.getRepresentation(pitchFormats[p], durationOrLevelFormats[d], couplingFormats[c]));
				           representation.append(END_STR);
				           //The output file is not append, so if it exists it will be over written
				           for (int part=0; part < partitions; part++)
				           {
				            if (part==currentPartition)
                outputFiles[part][TEST][p][d][c].println(representation);
				            else
                outputFiles[part][TRAIN][p][d][c].println(representation);
				           }
		        		 }

           }//if (exportFormat == FORMAT_STRING)
           else if (exportFormat == FORMAT_TREE)
           {
        			// The tree window is clipped to the last measure of the voice, which the
        			// string path does not do.
        			if (toMeasure>voice.getNumMeasures())
        				toMeasure=voice.getNumMeasures();
			          for (int d=0; d< durationOrLevelFormats.length; d++)
			          {
					           // Each level starts from a freshly populated tree built from the
					           // same voice window.
					           TreeSong tree = new TreeSong(null);
					           tree.populate(voice, fromMeasure, toMeasure);
					           ParenthesisNotesTraversalVisitor visitor = new ParenthesisNotesTraversalVisitor();
					           IPropagateVisitor propagateVisitor = new PitchOctavePropagateVisitor();
			             
             tree.populate(voice, fromMeasure, toMeasure);
             // The level is passed as the propagation depth, and the flag is false only for level
             // 0, the unpruned case.
             tree.propagate(propagateVisitor, durationOrLevelFormats[d], durationOrLevelFormats[d] != 0);
             if (exportOnlyLeaves)
              TreeTraversal.leavesTraversal(tree, visitor);
             else
              TreeTraversal.preorderTraversal(tree, visitor);
             // The notes gathered by the traversal visitor become the sequence written for every
             // pitch format.
             PitchDurationString sequences = new PitchDurationString((Vector) visitor.getCollectedData());
             for (int p = 0; p < pitchFormats.length; p++)
             {
              if (pitchFormats[p]!=0 && pitchFormats[p]!=7) //Pitch formats 0 and 7 are not exported as trees
              {
	               StringBuffer representation = new StringBuffer();
			         representation.append(className + '\t');
	               // Leaves have no parentheses between them, so they are written apart, as
	               // decoupled strings.
	               representation.append(sequences.getRepresentation(pitchFormats[p], 0, exportOnlyLeaves ? 0 : -1));
	               // Same test/train routing as the string path, using the single coupling slot 0.
	               for (int part=0; part < partitions; part++)
 	              {
	                if (part==currentPartition)
                   outputFiles[part][TEST][p][d][0].println(representation);
	                else
                   outputFiles[part][TRAIN][p][d][0].println(representation);
	              }

              }//if
             }//for p
			          }//for d
           }//else if (exportFormat == FORMAT_TREE)
           else
          		 throw new Exception ("The exportFormat is not correct: "+exportFormat);
 		  }
 		  catch (Exception e)
 		  {
 			  // A failing file is only reported; the rest of the folder and the other classes are
 			  // still exported.
 			  System.err.println("Error opening file '"+f.toString());
                 e.printStackTrace(System.err);
 		  }
 	  }//if (f.getName().indexOf(MONO_STR)>0)
  }//for j
}//for i
		}
		finally
		{
			// Runs even when export throws, so every opened stream is closed.
			closeAll(outputFiles);
		}
}//export

	private static void closeAll(PrintStream[][][][][] files)
	{
		// Walks all five dimensions; null slots, such as tree pitch formats 0 and 7, are skipped.
		for (PrintStream[][][][] a : files)
			for (PrintStream[][][] b : a)
				for (PrintStream[][] c : b)
					for (PrintStream[] d : c)
						for (PrintStream s : d)
							if (s != null)
								s.close();
	}
}
