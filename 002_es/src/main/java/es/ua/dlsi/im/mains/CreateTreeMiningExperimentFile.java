/*
 * Turns the melody of each MIDI or KAR file in a file or folder into one printed line, a preorder
 * string of its pitch tree. main reads and checks the command-line options with Commons CLI and
 * hands them to run. run loads a Weka melody model, picks a melody track for each file, quantizes
 * it and converts it to notation, then builds and propagates a TreeSong and prints its traversal
 * in the chosen pitch format. A failure on one file is reported to standard error, and the
 * remaining files are still processed.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.formats.PitchDurationString;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.melrecog.WekaMelodyRecognizer;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;
import es.ua.dlsi.im.tree.IPropagateVisitor;
import es.ua.dlsi.im.tree.ParenthesisNotesTraversalVisitor;
import es.ua.dlsi.im.tree.PitchOctavePropagateVisitor;
import es.ua.dlsi.im.tree.TreeSong;
import es.ua.dlsi.im.util.FileUtils;
import es.ua.dlsi.tree.TreeTraversal;

import java.io.File;
import java.util.Vector;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * This class exports the melody of MIDI files to strings that can be used
 * to get the frequent patterns
 *
 * Input: midi files, pitch format, prunning level, melody model
 */
public class CreateTreeMiningExperimentFile {

  /**
   * These constants double as the option names on the command line, such as -input and -melmodel.
   */
  private static final String INPUT = "input";
  private static final String PITCH = "pitch";
  private static final String LEVEL = "level";
  private static final String PRUNE = "prune";
  private static final String MELODY_MODEL ="melmodel";

    /**
     * Extract the melody and export to a file
     */
    public static void run( String inputFolder, String pitchFormat, int prunningLevel, String melodyModel, boolean prune) throws Exception {


      // Both the input and the model path must exist before any work starts; run repeats main's
      // input check because the test calls run directly.
      File file = new File(inputFolder);

        if( !file.exists() ) {
            throw new Exception( "The midi file/folder '" + inputFolder + " does not exist" );
        }

        File melodyModelfile = new File(melodyModel);
        if( !melodyModelfile.exists() ) {
            throw new Exception( "The melody model '" + melodyModel + " does not exist" );
        }
        Vector midiFiles = new Vector();
        String[] exts = {MidiSongImporter.FILE_EXTENSION, MidiSongImporter.KAR_FILE_EXTENSION};


        // Fills midiFiles with the files that have one of the given extensions, and the loop below
        // indexes into this vector.
        FileUtils.readMidiFiles(file, midiFiles, exts);

        // MIDI importer
        ISongImporter importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);

        IPropagateVisitor propagateVisitor = new PitchOctavePropagateVisitor();


        // The model is read once and reused to classify every file.
        WekaMelodyRecognizer wmr = new WekaMelodyRecognizer();
        wmr.readModelFromFile(melodyModelfile);

        // Converts the pitch format name into the numeric code that getRepresentation expects.
        int pitchFormatValue = PitchDurationString.getPitchFormatFromString(pitchFormat);


        // Create melodies from MIDI files
        for(int j=0; j<midiFiles.size(); j++ ) {
            try {
                // file is reassigned on each iteration, so the catch block names the file that was
                // being processed.
                file = (File)midiFiles.get(j);
                Song song = importer.importSong(file);
                Vector melodyTracks;
                //Get the melody track number
                melodyTracks = wmr.classify(file);
                if( melodyTracks.size()==0 ) {
                    System.err.println("Cannot get the melody track for " + file.getName() );
                }
                else {
                    Integer value = (Integer)melodyTracks.get(0);
                    // Track numbers are 1-based and getVoice is 0-based, so track 1 becomes voice
                    // 0.
                    int mtrack = value.intValue()-1;

              // Preprocess and convert to musical notaiton
              Voice voice = song.getVoice(mtrack);

              // Quantizing, merging chords and building the notated version must happen in this
              // order, because the tree below is populated from the voice's measures.
              int quantizationFigure = song.getMinimumQuantizationFigure();
              voice.quantize(quantizationFigure, true);
              // Merge any chords and keep the highest pitch always
              voice.poly2Mono();
              song.constructNotatedVersion(quantizationFigure);

              // And now get the Tree.
              TreeSong tree = new TreeSong(null);
              // Covers measures 1 to getNumMeasures, the whole voice.
              tree.populate(voice, 1, voice.getNumMeasures());
              // Propagate up to the given prunning level
              tree.propagate(propagateVisitor, prunningLevel, prune);

              // Preorder traversal
              ParenthesisNotesTraversalVisitor visitor = new ParenthesisNotesTraversalVisitor();
              TreeTraversal.preorderTraversal(tree, visitor);
              PitchDurationString sequences = new
                  PitchDurationString( (Vector) visitor.getCollectedData());

              // Just export the preorder sequence
              System.out.println( (sequences.getRepresentation(pitchFormatValue, 0,
                  -1)));
            }
          }
          catch (Exception e) {
            // Catching Exception here keeps one bad file from stopping the loop over the rest.
            System.err.println("Error processing file " + file.getName() + ":" + e.toString());
          }
        }
  }

    /**
     * Just read command line options
     * @param args String[]
     */
    public static void main(String[] args) throws Exception {
        // Four of the five options take a value, while PRUNE is a bare flag.
        Options options = new Options();
        options.addOption(INPUT, true, "Input file or folder");
        options.addOption(PITCH, true, "Pitch representation");
        options.addOption(LEVEL, true, "Prunning level");
        options.addOption(PRUNE, false, "If not present, only propagation is performed");
        options.addOption(MELODY_MODEL, true, "Melody extractor model file");


        HelpFormatter help = new HelpFormatter();
        CommandLineParser clp = new GnuParser();
        try {
            // A missing required option throws ParseException, which is caught below to print the
            // usage. Other failures propagate out of main, such as a nonexistent input or a level
            // that Integer.parseInt rejects with NumberFormatException.
            CommandLine commandLine = clp.parse(options, args);

            if(!commandLine.hasOption(INPUT)) {
                throw new ParseException("Missing option: input");
            }
            if(!commandLine.hasOption(PITCH)) {
                throw new ParseException("Missing option: pitch");
            }
            if(!commandLine.hasOption(LEVEL)) {
                throw new ParseException("Missing option: level");
            }
            if(!commandLine.hasOption(MELODY_MODEL)) {
                throw new ParseException("Missing option: melmodel");
            }

            String input = commandLine.getOptionValue(INPUT);
            File file = new File(input);
            // Only the input is checked here; the model path is checked inside run.
            if( !file.exists() ) {
                throw new Exception( "The midi file/folder '" + input + " does not exist" );
            }

            String levelStr = commandLine.getOptionValue(LEVEL);
            int level = Integer.parseInt(levelStr);
            boolean prune = commandLine.hasOption(PRUNE);

            run(commandLine.getOptionValue(INPUT), commandLine.getOptionValue(PITCH), level, commandLine.getOptionValue(MELODY_MODEL), prune);
            return;
        }
        catch (ParseException e) {
            // Echoes the arguments received, then prints the usage with the parse error message as
            // footer.
            System.out.print("Actual input: ");
            for(int i=0; i<args.length; i++)
                System.out.print(args[i] + " ");
            System.out.println();
            help.printHelp("Call the class es.ua.dlsi.im.mains.CreateTreeMiningExperimentFile with classpath containing org.apache.commons.cli", "CreateTreeMiningExperimentFile", options, e.getMessage());
        }

    }
}
