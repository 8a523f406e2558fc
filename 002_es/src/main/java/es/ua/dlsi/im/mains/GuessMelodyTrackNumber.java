/*
 * Trains, evaluates or applies a WekaMelodyRecognizer that picks the melody track of MIDI files,
 * driven from the command line. main parses options with Commons CLI and runs one mode, checked in
 * this order: training when train is given, else leave-one-out, else histogram, else
 * cross-validation, else classifying with a saved model. A chosen track is judged through the
 * shared static dictionary of melody-tagged track names, and any track that EqualTrackClusterer
 * groups with a tagged one is also accepted. Input mode prints one line per file, and test mode
 * prints counts plus precision, recall and F-measure.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.melrecog.EqualTrackClusterer;
import es.ua.dlsi.im.melrecog.MelodyTrackNamesDictionary;
import es.ua.dlsi.im.melrecog.WekaMelodyRecognizer;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class GuessMelodyTrackNumber 
{
    /**
     * Option names given to Commons CLI; each one is used as a single-dash flag such as -train,
     * and every option is registered as taking an argument.
     */
    private static final String TRAINNING_FOLDER = "train";
    private static final String MODEL = "model";
    private static final String INPUT = "input";
    private static final String TEST = "test";
    private static final String LEAVE_ONE_OUT = "leave1out";
    private static final String MELODY_CLASS_DISTRIBUTION_HISTOGRAM = "histogram";
    private static final String CROSS_VALIDATION = "crossval";
    private static final String FOLDS = "folds";
    /**
     * Status tokens written after the file path in input mode: OK when the first chosen track is
     * judged correct, WARN when it is not, and ERROR when the classifier returned nothing and a
     * fallback track was added.
     */
    private static final String OK = "OK";
    private static final String WARN = "WARN";
    private static final String ITERATIONS = "iter";
    private static final String MELODY_POSSITIONS_FILE = "melodiescsv";
    /**
     * Separator used both in the input-mode output lines and when splitting rows of the melody
     * positions file.
     */
    private static final String CSV_SPARATOR = ";";
    private static final String ERROR = "ERROR_FIRST_ADDED";
    
	 /** The melody track names dictionary to tag melodic tracks inside the song.  */
    private static MelodyTrackNamesDictionary melodyTrackNamesDiccionary = new MelodyTrackNamesDictionary();
    
    /** It checks if a selected melody track is the correct melody of a song.
     * Any track of a group of equivalent tracks is considered correct.
     * This method is need to calculate the real precision of the classifier.
     * @param answeredTrack
     * @param song
     * @return true if it is the true melody, false otherwise.
     */
    public static boolean correctAnswer(int answeredTrack, Song song) throws NoMeterException, IMException
    {
    	// Indexes of tracks whose names the dictionary tags as melody; when it is empty the method
    	// returns false for any answer.
    	Vector melodies = melodyTrackNamesDiccionary.getMelodyTrackIndexes(song);
        if(melodies.size()> 0)
        {
            // Direct hit: the answered track number is looked up among the tagged indexes as it
            // is.
            if(melodies.contains(new Integer(answeredTrack)))
            {
                return true;
            }
            // check for a more extended solution: equivalent tracks.
            Vector v = EqualTrackClusterer.getEquivalentTracks(song);
            // The equivalence list is indexed from 0 while answered tracks start at 1, hence the
            // -1; e.g. answered track 3 reads the set at index 2, and the answer counts if that
            // set holds any tagged index.
            Set equivalences = (Set)v.get(answeredTrack-1);
            for (Iterator iter = equivalences.iterator(); iter.hasNext();) {
				Integer equivTrack = (Integer) iter.next();
				if(melodies.contains(equivTrack))
                {
                    return true;
                }
			}
        }
        return false;
    }
    
    /** It checks if a song has not a melody track.
     * @param song The song to test.
     * @return True if the song has not a melody track, false otherwise.
     */
    public static boolean hasNotMelodyTrack(Song song) throws NoMeterException, IMException
    {
        Vector melodies = melodyTrackNamesDiccionary.getMelodyTrackIndexes(song);
        // Null is treated like an empty list, so the song counts as having no melody in both
        // cases.
        if(melodies == null || melodies.size() == 0)
            return true;
        return false;
    }
    
    public static final void main(String[] args)  
	{
		  		  
		  // For an option given several times, getOptionValues returns all its values; the train
		  // branch reads its folders this way.
		  Options options = new Options();
		  options.addOption(TRAINNING_FOLDER, true, "Training midis folders");
		  options.addOption(MODEL, true, "Model file name");
		  options.addOption(INPUT, true, "Input file or folder (recursive)");
		  options.addOption(TEST, true, "Test file or folder (recursive)");
		  options.addOption(ITERATIONS, true, "Training iterations, if not specified it will be 0");
		  options.addOption(LEAVE_ONE_OUT, true, "Perform a leave one out test with the files of the specified folder");
		  options.addOption(CROSS_VALIDATION, true, "Perform a cross validation test with the files of the specified folder");
		  options.addOption(FOLDS, true, "Number of folds");
		  options.addOption(MELODY_CLASS_DISTRIBUTION_HISTOGRAM, true, "It prints an histogram of the classified distributions for IsMelody / NonIsMelody of a given training set");
		  options.addOption(MELODY_POSSITIONS_FILE, true, "File that contains the melody track possitions in CSV format: <filename>," +
				  			"[melody track number from 1]. If this parameter is not found, the song has not melody track");
  		              	  
		  HelpFormatter help=new HelpFormatter();
		  CommandLineParser clp = new GnuParser();
		  String iterStr = "0";
		  try {
			  CommandLine cmd = clp.parse( options, args);			  
			  // Help is printed only for an empty argument list, and only after parsing, so an
			  // unknown option fails first with a ParseException.
			  if (args.length==0)
			  {
				  help.printHelp("GuessMelodyTrackNumber", options);
				  return; 
			  }
			  
			  // A mode must be named: a model file, or one of the three evaluation modes that need
			  // no model.
			  if(!cmd.hasOption(MODEL) && !cmd.hasOption(LEAVE_ONE_OUT) && !cmd.hasOption(CROSS_VALIDATION) && !cmd.hasOption(MELODY_CLASS_DISTRIBUTION_HISTOGRAM))
			  {
			    	throw new ParseException("Missing option, one of: " + MODEL + " or " + LEAVE_ONE_OUT + " or " + CROSS_VALIDATION + " or " + MELODY_CLASS_DISTRIBUTION_HISTOGRAM);			    	
			  }
			  // Model-based modes also need data: train folders, or files to classify through
			  // input or test.
			  if(!cmd.hasOption(TRAINNING_FOLDER) && !cmd.hasOption(INPUT) && !cmd.hasOption(TEST) && !cmd.hasOption(LEAVE_ONE_OUT) && !cmd.hasOption(CROSS_VALIDATION) && !cmd.hasOption(MELODY_CLASS_DISTRIBUTION_HISTOGRAM))
			  {
			    	throw new ParseException("Missing option, one of: " + TRAINNING_FOLDER + " or " + INPUT + " or " + TEST + " or " + LEAVE_ONE_OUT + " or " + CROSS_VALIDATION + " or " + MELODY_CLASS_DISTRIBUTION_HISTOGRAM);			    	
			  }
			  
			  if(!cmd.hasOption(ITERATIONS))
			  {
			    	iterStr = "0";
			  }	
			  else
			  {
				  iterStr = cmd.getOptionValue(ITERATIONS);
			  }
			  
			  // Stays null unless the option is given; an unreadable file or a non-numeric track
			  // number raises an IMException that ends main through the outer catch.
			  Map melodyPossitions = null;	
			  String melodyPossitionsFile = cmd.getOptionValue(MELODY_POSSITIONS_FILE);	
			  if(melodyPossitionsFile != null)
			  {
				  melodyPossitions = readMelodyPositionsFromFile(melodyPossitionsFile);					 
			  }
			  
			  	  
			  // Only the first matching branch in this chain runs, so with several mode options
			  // training wins over leave1out, which wins over histogram, and so on.
			  if(cmd.hasOption(TRAINNING_FOLDER))
			  {
					// The model path has to be given together with train, because the trained
					// classifier is saved to it.
					File modelFile = new File(cmd.getOptionValue(MODEL));
					
					String trainFolders[] = cmd.getOptionValues(TRAINNING_FOLDER);
					
					System.out.println("#Training with folders:");
					for (int i = 0; i < trainFolders.length; i++) {
						System.out.println("\t" + trainFolders[i]);						
					}															
																	
					// Runtime failures while training or saving print a stack trace and end the
					// branch instead of reaching the outer handler.
					try {
						WekaMelodyRecognizer wmr = new WekaMelodyRecognizer();
						wmr.train(trainFolders);
						wmr.saveModelToFile(modelFile);
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
			  }
			  else if(cmd.hasOption(LEAVE_ONE_OUT))
			  {
			    	String folderName = cmd.getOptionValue(LEAVE_ONE_OUT);
					File folder = new File(folderName); 		  
					// Checked before building the recognizer so that a bad path is reported
					// through the outer catch.
					if(!folder.exists())
						throw new Exception("The midi folder '" + folderName +" does not exist");					
					
					WekaMelodyRecognizer wmr = new WekaMelodyRecognizer();
					System.out.println("#Leave one out test");
					System.out.println(wmr.leaveOnOutTest(folder));
			  }
			  else if(cmd.hasOption(MELODY_CLASS_DISTRIBUTION_HISTOGRAM))
			  {
			    	String folderName = cmd.getOptionValue(MELODY_CLASS_DISTRIBUTION_HISTOGRAM);
					File folder = new File(folderName); 		  
					if(!folder.exists())
						throw new Exception("The midi folder '" + folderName +" does not exist");					
					
					WekaMelodyRecognizer wmr = new WekaMelodyRecognizer();
					System.out.println("#Histogram");
					wmr.histogramDistruibutions(folder);
			  }

			  else if(cmd.hasOption(CROSS_VALIDATION))
			  {
			    	String folderName = cmd.getOptionValue(CROSS_VALIDATION);
			    	// folds is required here and must parse as an integer; a NumberFormatException
			    	// is thrown outside the inner try and so ends in the outer catch.
			    	String foldsStr = cmd.getOptionValue(FOLDS);
			    	if(foldsStr == null)
						throw new Exception("Missing option: " + FOLDS);
					int folds = Integer.parseInt(foldsStr);
					File folder = new File(folderName); 		  
					if(!folder.exists())
						throw new Exception("The midi folder '" + folderName +" does not exist");					
					
					try {
						WekaMelodyRecognizer wmr = new WekaMelodyRecognizer();
						System.out.println("#Cross validation out test with " + folds + " folds");
						System.out.println(wmr.crossValidationTest(folder, folds));
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
			  }
			  else
			  {
					// Classification: the saved model is loaded first, then whether input is
					// present decides between the annotated listing and the scored evaluation.
					File modelFile = new File(cmd.getOptionValue(MODEL));
					if(!modelFile.exists())
						throw new Exception("Cannot read from model file " + modelFile.getAbsolutePath());
				
					WekaMelodyRecognizer wmr = new WekaMelodyRecognizer();
					wmr.readModelFromFile(modelFile);
	
					// make test
					File file;
					String input = cmd.getOptionValue(INPUT);
					// input takes precedence over test when both are given.
					if(input == null)
					{
						String test = cmd.getOptionValue(TEST);
						file = new File(test);
						if(!file.exists())
						{
							throw new Exception("The midi file/folder '" + test + " does not exist");
						}	
					}
					else
					{
				    	file = new File(input);
						if(!file.exists())
						{
							throw new Exception("The midi file/folder '" + input + " does not exist");
						}	
					}
				
					// Fills midiFiles from the given path with the files that match either MIDI
					// importer extension.
					Vector midiFiles = new Vector();
					String exts[] = {MidiSongImporter.FILE_EXTENSION, MidiSongImporter.KAR_FILE_EXTENSION};
					FileUtils.readMidiFiles(file, midiFiles, exts);
					
					if(input!=null)
					{
						ISongImporter importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
						// This local dictionary is the one used for the tagged list in this loop,
						// while correctAnswer keeps using the static field.
						MelodyTrackNamesDictionary melodyTrackNamesDiccionary = new MelodyTrackNamesDictionary();
						
				    	for (int j = 0; j < midiFiles.size(); j++) {
							try {
								file = (File) midiFiles.get(j);
								Song song = importer.importSong(file);
								// Equivalence sets are computed once per song and reused to
								// annotate each reported track.
								Vector equivalencesVector = EqualTrackClusterer.getEquivalentTracks(song);
								StringBuffer sb = new StringBuffer();
					    		sb.append(file.getAbsolutePath());
								sb.append(CSV_SPARATOR);
					    		// The returned track numbers start at 1; the first is the main
					    		// answer and any further ones are alternatives.
					    		Vector melodyTracks = wmr.classify(file);
					    		// With no classified track, the status becomes ERROR and the first
					    		// non-empty voice, found with the argument 3, is added (plus 1) so
					    		// the line still names a track.
					    		if(melodyTracks.size() == 0)
					    		{
					    			sb.append(ERROR);
					    			// no melody found: the first non empty voice (numbered from 1) is added
					    			melodyTracks.add(new Integer(song.getFirstNonEmptyVoiceNumber(3)+1));
					    		}
					    		else
					    		{
					    			Integer value = (Integer)melodyTracks.get(0);
					    			boolean isCorrect = correctAnswer(value.intValue(), song);
					    			if(isCorrect)
					    				sb.append(OK);
					    			else
					    				sb.append(WARN);
					    		}
				    			// Example line:
				    			// path;OK;MELODY=2(Piano)=Equiv:[5];ALT=4(Bass);tagged:[2]; a
				    			// third or later track is preceded by the separator alone.
				    			for (int im = 0; im<melodyTracks.size(); im++) {
				    				Integer value = (Integer)melodyTracks.get(im);
				    				if(im==0)
				    					sb.append(CSV_SPARATOR+"MELODY=");
				    				else if(im==1)
				    					sb.append(CSV_SPARATOR+"ALT=");
				    				else
				    					sb.append(CSV_SPARATOR);
				    				sb.append(value.toString());
				    				sb.append('(');
				    				// Track numbers become voice indexes by subtracting 1; a null
				    				// voice name leaves empty parentheses.
				    				String name = song.getVoice(value.intValue()-1).getName();
				    				if(name!= null)
				    					sb.append(name);
				    				sb.append(')');
				    				// Only non-empty equivalence sets are written.
				    				Set trackEquivalences = (Set)equivalencesVector.get(value.intValue()-1);
				    				if(trackEquivalences.size()> 0 )
					    			{
				    					sb.append("=Equiv:");
					    				sb.append(trackEquivalences.toString());
					    			}
								}
				    			Vector tagged = melodyTrackNamesDiccionary.getMelodyTrackIndexes(song);
				    			if(tagged.size()> 0 )
				    			{
				    				sb.append(";tagged:");
					    			sb.append(tagged.toString());
					    		}
				    			
								System.out.println(sb.toString());
							} 
							catch (Throwable e1) 
							{
								// Any failure, errors included, is reported for this file alone
								// and the loop moves on to the next one.
								System.err.println("Error with file " + file.getAbsolutePath() + ": " + e1.getMessage());
							}
						}	
				        
						return;
					}
					else
					{					
				    	ISongImporter importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
			    	
						// ok counts correct answers, including correct empty answers; the positive
						// and negative counters feed precision, recall and F-measure.
						int ok = 0;
						int count = 0;
						double truePositives = 0d;
						double falsePositives = 0d;
						double falseNegatives = 0d;
						
				    	for (int j = 0; j < midiFiles.size(); j++) {
							try {
								file = (File) midiFiles.get(j);
								// The file is classified before it is imported; if either step
								// throws, the file is skipped and count is not incremented.
								Vector melodyTracks = wmr.classify(file);
								Song song = importer.importSong(file);
								
								if(melodyTracks.size() > 0)
								{
									Integer melodyTrack = (Integer)melodyTracks.get(0);
									// Only the first returned track is scored; alternatives play
									// no part in the counters.
									boolean isCorrect = correctAnswer(melodyTrack, song);
									if(isCorrect)
									{
										ok++;
										truePositives++;
									}
									else
									{
										falsePositives++;
									}
								}								
								else
								{
									// A correct "no melody" answer counts as a success.
									if(hasNotMelodyTrack(song))
									{
										ok++;
									}
									else
									{
										// An empty answer for a song with a tagged melody is a
										// false negative.
										falseNegatives++;
									}
								}
								count++;
							} 
							catch (Throwable e1) 
							{
								System.err.println("Error with file " + file.getAbsolutePath() + ": " + e1.getMessage());
							}
						}		
				        // The rate divides successes by processed files; e.g. 8 correct of 10
				        // gives 0.8, and with no processed file the float division gives NaN.
				        System.out.println("#Test results: #instances=" + count + ", ok=" + ok + 
				        					", success rate=\n" + (float)ok/count);	
				        
				        // The same helper serves recall by passing false negatives in place of
				        // false positives.
				        double foldPrecision = WekaMelodyRecognizer.calcPrecision(truePositives, falsePositives);
				        double foldRecall = WekaMelodyRecognizer.calcPrecision(truePositives, falseNegatives);
				        System.out.println("\tPrecision=" + foldPrecision);
				        System.out.println("\tRecall=" + foldRecall);
				        System.out.println("\tF-measure=" + WekaMelodyRecognizer.calcF_Measure(foldPrecision, foldRecall));
						return;
					}
			  }
		  } catch(Exception e)
			{
			   // Parse errors, missing options and bad paths all end here with only the exception
			   // text on standard error; no help is printed.
			   System.err.println(e.toString());
			}
	}
    
	/**
	 * Reads one row per song, a key and an optional track number separated by ';', into a map from
	 * key to Integer.
	 */
	private static Map readMelodyPositionsFromFile(String melodyPossitionsFile) throws IMException
	{
		File file = new File(melodyPossitionsFile);
			if(file == null || !file.canRead())
				throw new IMException("Cannot open file '" + melodyPossitionsFile + "'");
			
			BufferedReader buf = null;
			try {
				buf = new BufferedReader(new FileReader(file));
				
				HashMap map = new HashMap();
				
				String line;
				// Row number for error messages, starting at 1.
				int i=1;
				while((line=buf.readLine())!= null)
				{
					String split[] = line.split(CSV_SPARATOR);
					if(split == null || split.length <=0)
						continue;
					
					String key = split[0];
					Integer value = null;
					// A row with no second field is stored with a null value.
					if(split.length > 1)
					{
						try
						{
							value = new Integer(split[1]);
						} catch (NumberFormatException e) {
							throw new IMException("The row " + i +" has an incorrect track number, line='" + line +"'");
						}
					}
					// A repeated key replaces the value from the earlier row.
					map.put(key, value);					
					i++;
				}
				
				return map;
				
			} catch (FileNotFoundException e) {
				throw new IMException(e);
			} catch (IOException e) {
				throw new IMException(e);
			} finally {
				// The reader is closed whether parsing succeeds or throws, and a failure while
				// closing is ignored.
				if(buf != null)
				{
					try {
						buf.close();
					} catch (IOException e) {
						// nothing more can be done here
					}
				}
			}
	}
}
