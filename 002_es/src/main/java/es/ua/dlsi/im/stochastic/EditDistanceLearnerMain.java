/*
 * Command-line driver that loads MIDI songs as string or tree prototypes, builds an edit-distance
 * learner and runs one of three modes: train and save a model, cross-validate, or test against a
 * saved model. main checks the options and picks a distance type and a model type. It then reads
 * folders through readPrototypes, which turns each folder into one class row of prototypes;
 * returnFolderNames expands a parent folder into its subfolders. The importer, editOperationCode
 * and STRING_SEQUENCE_MAX_LENGTH are static state shared by these methods, and main must set the
 * length before any folder is read.
 */
package es.ua.dlsi.im.stochastic;

import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.formats.PitchDurationString;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;
import es.ua.dlsi.im.pr.Corpus;
import es.ua.dlsi.im.pr.Prototype;
import es.ua.dlsi.im.pr.Sequence;
import es.ua.dlsi.im.tree.PolyphonicSongTree;
import es.ua.dlsi.im.util.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.PrintStream;
import java.util.Vector;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class EditDistanceLearnerMain {

    /**
     * Option names: each is given on the command line with a leading dash, e.g. -windows, and is
     * looked up in the parsed CommandLine by this same string.
     */
    private final static String WINDOWS ="windows";
    /**
     * Not final: main overwrites it from -seqlength before any folder is read, and readPrototypes
     * passes it to each Sequence it builds, so 50 applies only when -seqlength is absent.
     */
    private static int STRING_SEQUENCE_MAX_LENGTH = 50;


    private final static String STRING_SEQUENCE_MAX_LENGTH_PARAM ="seqlength";

    private final static String STRINGS = "strings";
    private final static String BIG_DECIMAL = "bigdecimal";
    private final static String UNBIASED_STRINGS = "ustrings";
    private final static String TREES = "trees";
    private final static  String CLASSIC = "classic";
    private final static String LEARNT = "learnt";
    private final static String STOCHASTIC = "stochastic";
    private final static String TRAINNING_FOLDER = "train";
    private final static String MODEL = "model";
    private final static String INPUT = "input";
    private final static String PLOTDATAFILE = "plotdata";

    private final static String TEST = "test";
    private final static String CROSS_VALIDATION = "crossval";
    private final static String CROSS_VALIDATION_FOLDER = "crossvalfolder";
    private final static String FOLDS = "folds";
    private final static String SONGS_CROSSVAL = "cvsongs";

    private final static String USE_SCALE = "scale";

    private final static String DIFFERENTIATE_INNER_NODES = "difinner";

    /**
     * Both extension constants of MidiSongImporter are handed to FileUtils.readMidiFiles to pick
     * the files to load from each folder.
     */
    private static final String []  MIDI_EXTENSIONS = {MidiSongImporter.FILE_EXTENSION, MidiSongImporter.KAR_FILE_EXTENSION};

    /**
     * Searched for case-sensitively anywhere in a file name; e.g. "x_PROTOTYPE.mid" is flagged as
     * a main prototype, "x_prototype.mid" is not.
     */
    private static final String PROTOTYPE = "PROTOTYPE";
    
    /**
     * One MIDI importer shared by every readPrototypes call.
     */
    private static ISongImporter importer  = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);

    /**
     * Edit operation performed.
     */
    private static int editOperationCode;

    /**
     * Read prototypes, return an array.
     * @param folders
     * @param modelType
     * @return array of prototypes, one row per folder
     */
    private static Prototype [][] readPrototypes(String [] folders, char modelType) throws Exception {

        // Rows follow the folder order of the argument, and each row's length is the number of
        // files read from that folder, so rows can differ in length and may be empty.
        Prototype [][] out = new Prototype[folders.length][];

        for ( int i = 0; i < folders.length; i++){
            File folder  = new File(folders[i]);
            if (!folder.exists()){
                throw new Exception((new StringBuilder( "The folder ")).append(folders[i]).append(" does not exist").toString());
            }

            // Filled by readMidiFiles; the cast to File below relies on it holding File objects.
            Vector prototypes = new Vector();
            FileUtils.readMidiFiles(folder, prototypes, MIDI_EXTENSIONS);

            //Process the song
            out[i] = new Prototype[prototypes.size()];
            for (int k = 0; k < prototypes.size(); k++){
                File prototypeFile = (File) prototypes.get(k);
                try {
                    Song song = importer.importSong(prototypeFile);
                    Prototype prototype;
                    // The flag is computed before the switch but applied only after the prototype
                    // is built and stored.
                    boolean mainPrototype = prototypeFile.getName().indexOf(PROTOTYPE) >= 0 ;

                    //Read from file and add to the corpus
                    switch (modelType){
                        case 'S':
                        case 'W':
                            //TODO update when poly manipulation models are in place.
                            Voice v = song.getUniqueVoice();
                            // poly2Mono runs before the PitchDurationString is built, so the
                            // string labels and v.getNotes() both see the voice after that call.
                            v.poly2Mono();
                            PitchDurationString pds = new PitchDurationString(v);
                            String [] notesAsStrings = pds.getRepresentation(4, 0);
                            // The Sequence gets the note objects, their string labels and the
                            // current STRING_SEQUENCE_MAX_LENGTH, which is why main sets that
                            // field first.
                            prototype = new Sequence(v.getNotes(), notesAsStrings, STRING_SEQUENCE_MAX_LENGTH);
                            break;
                        case 'T':
                            // Tree with no parent; it is filled from the song, and
                            // propagate(false) is called before it serves as the prototype.
                            PolyphonicSongTree tree = new PolyphonicSongTree(null);
                            tree.populateWithMeters(song, 1, 1, 16);
                            tree.propagate(false);
                            prototype = tree;
                            break;
                        default:
                            // Thrown inside the try, so an unknown type reaches the caller wrapped
                            // with the name of the file being read.
                            throw new Exception("Invalid model type: "+modelType);
                    }
                    // The class label is the folder's own name, so every file in one folder shares
                    // a class, while the prototype name comes from the file.
                    prototype.setClassName(FileUtils.getFileWithoutPath(folder.getName()));
                    prototype.setPrototypeName(FileUtils.getFileWithoutPath(prototypeFile.getName()));
                    out[i][k] = prototype;
                    prototype.setMainPrototype(mainPrototype);
                }
                catch (Exception ex){
                    ex.printStackTrace();
                    throw new Exception((new StringBuilder( "Problem with file ")).append(prototypeFile.getName()).append(": ").append(ex.toString()).toString());
                }
            }
        }

        System.out.println((new StringBuilder( "Read #")).append(out.length).append(" prototypes").toString());
        return out;
    }


    public static final void main(String[] args) {
        Options options = new Options();
        options.addOption(STRINGS, false, "Use strings");
        options.addOption(UNBIASED_STRINGS, false, "Use UNBIASED strings");
        options.addOption(TREES, false, "Use trees");
        options.addOption(TRAINNING_FOLDER, true, "Training midis folders (one per song)");
        options.addOption(MODEL, true, "Model file name");
        options.addOption(INPUT, true, "Input midi folders (one per song)");
        options.addOption(TEST, true, "Test midi folders (one per song)");
        options.addOption(CROSS_VALIDATION, true, "Perform a cross validation test with the files of the specified folders (one per song)");
        options.addOption(CROSS_VALIDATION_FOLDER, true, "Perform a cross validation test with the files of the specified folder (each folder is a song)");
        options.addOption(FOLDS, true, "Number of folds for cross validation option");
        options.addOption(CLASSIC, false, "Use classic distance");
        options.addOption(LEARNT, false, "Use classic distance with distances learnt");
        options.addOption(STOCHASTIC, false, "Use stochastic distance");
        options.addOption(SONGS_CROSSVAL, false, "For cross validation, the folds are built so that all the files of the song are in the same fold");
        options.addOption(BIG_DECIMAL, false, "Use bigdecimal operations");
        options.addOption(USE_SCALE, false, "Use scaling");
        options.addOption(WINDOWS, false, "Use notes windows for sequences");
        options.addOption(DIFFERENTIATE_INNER_NODES, false, "Differentiate inner nodes (label them as I2, I3.. instead of using pitch labels)");
        options.addOption(STRING_SEQUENCE_MAX_LENGTH_PARAM, true, "Sequence maximum length (for string representation)");
        options.addOption(PLOTDATAFILE, true, "Output file to put the data for all the distantes. The format will be [0|1] <distance>, where 0 stands for equal class, and 1 for distinct class");

        HelpFormatter help = new HelpFormatter();
        CommandLineParser clp = new GnuParser();
        PrintStream outputPlotStream = null;

        try {

            CommandLine cmd = clp.parse(options, args);

            // An empty argument list prints usage and exits before any file is opened; every other
            // call must pass the checks below.
            if (args.length == 0){
                help.printHelp("EditDistanceLearnerMain", options);
                return;
            }

            // -bigdecimal alone is accepted as a string model; if -trees is also given, the tree
            // branch below wins.
            if (!cmd.hasOption(TREES) && !cmd.hasOption(STRINGS) && !cmd.hasOption(UNBIASED_STRINGS) && !cmd.hasOption(BIG_DECIMAL)){
                throw new ParseException((new StringBuilder( "Missing option, one of: "+TREES+" or "+STRINGS+" or "+UNBIASED_STRINGS+ " or "+BIG_DECIMAL)).toString());
            }

            if (!cmd.hasOption(CLASSIC) && !cmd.hasOption(STOCHASTIC) && !cmd.hasOption(LEARNT)){
                throw new ParseException((new StringBuilder( "Missing option, one of: "+CLASSIC+" or "+STOCHASTIC+" or "+LEARNT)).toString());
            }

            // These checks only demand one option from each group; which mode actually runs is
            // decided later, in the order training, cross-validation, test.
            if (!cmd.hasOption(MODEL) && !cmd.hasOption(TEST) && !cmd.hasOption(CROSS_VALIDATION) && !cmd.hasOption(CROSS_VALIDATION_FOLDER)){
                throw new ParseException((new StringBuilder( "Missing option, one of: "+MODEL+" or "+TEST+" or "+CROSS_VALIDATION+" or "+CROSS_VALIDATION_FOLDER)).toString());
            }

            if (!cmd.hasOption(TRAINNING_FOLDER) && !cmd.hasOption(INPUT) && !cmd.hasOption(TEST) && !cmd.hasOption(CROSS_VALIDATION)  && !cmd.hasOption(CROSS_VALIDATION_FOLDER)){
                throw new ParseException((new StringBuilder( "Missing option, one of: "+TRAINNING_FOLDER
                    +" or "+INPUT+" or "+TEST+" or "+CROSS_VALIDATION+" or "+CROSS_VALIDATION_FOLDER)).toString());
            }

            // 'S' stochastic, 'C' classic, 'L' learnt
            char distanceType;
            // If several are given, stochastic wins over classic and classic over learnt; e.g.
            // -classic -learnt gives 'C'.
            if (cmd.hasOption(STOCHASTIC)) {
                distanceType = 'S';
            }  else if (cmd.hasOption(CLASSIC)) {
                distanceType = 'C';
            }  else if (cmd.hasOption(LEARNT)) {
                distanceType = 'L';
            }
            else {
                throw new Exception("Missing option, one of: "+STOCHASTIC+" or "+CLASSIC+" or "+LEARNT);
            }
            
            /******************************************************************* model creation */

            if (!cmd.hasOption(PLOTDATAFILE) ){
                // Required in every mode, training included, and opening the PrintStream creates
                // or truncates the file before any folder is read.
                throw new ParseException("Missing option: "+PLOTDATAFILE);
            }
            File plotDataFile = new File(cmd.getOptionValue(PLOTDATAFILE));
            outputPlotStream = new PrintStream(plotDataFile);

            EditDistanceLearner learn; // the model object...

            // 'T' trees, 'S' strings, 'W' strings with windows
            char modelType;

            if (cmd.hasOption(TREES)){ //Tree model
                // Both branches use DEFAULT_EDITING_OPERATION, which selects the string-labelled
                // EditingOperation case of EditOperationFactory.
                editOperationCode = EditOperationFactory.DEFAULT_EDITING_OPERATION;
                learn = new TreeEditDistanceLearner(editOperationCode, cmd.hasOption(DIFFERENTIATE_INNER_NODES));
                modelType = 'T';
            }
            else {  //Get the string model from sub-cases

                editOperationCode = EditOperationFactory.DEFAULT_EDITING_OPERATION;
                
                // -windows changes only the model type, 'W' instead of 'S'.
                if (cmd.hasOption(WINDOWS)) {
                    modelType = 'W';
                    System.out.println("###Using windows");
                } else {
                    modelType = 'S';
                }
                

                // Among the string options, -bigdecimal is checked first, then -ustrings, and the
                // plain learner is the fallback; only the last two receive modelType.
                if (cmd.hasOption(BIG_DECIMAL)) {
                    learn =  new StringEditDistanceLearnerWithBigDecimal(editOperationCode);
                }else if (cmd.hasOption(UNBIASED_STRINGS)) {
                    learn =  new UnbiasedStringEditDistanceLearner(editOperationCode, modelType);
                } else {
                    learn = new StringEditDistanceLearner(editOperationCode, modelType);
                }
                //Get maximum length of string populated sequences
                String lengthStr = cmd.getOptionValue(STRING_SEQUENCE_MAX_LENGTH_PARAM);
                if (lengthStr != null) {
                    // This must happen before any readPrototypes call, since each Sequence reads
                    // the field when built; a non-numeric value throws NumberFormatException,
                    // which the outer catch reports.
                    STRING_SEQUENCE_MAX_LENGTH = Integer.parseInt(lengthStr);
                }
            }

            // Training is checked first, so with -train the cross-validation and test options are
            // ignored; if -model is absent, getOptionValue returns null and new File(null) throws
            // NullPointerException.
            if (cmd.hasOption(TRAINNING_FOLDER)){ //Training to generate a model file

                //Get the file where to write the model
                File modelFile = new File(cmd.getOptionValue(MODEL));

                //Get the folder with the prototypes...
                String inputFolder = cmd.getOptionValue(TRAINNING_FOLDER);
                //Get the folder names for the corpus
                String [] folders = returnFolderNames(inputFolder);

                // The class rows come from the subfolders returned by returnFolderNames, one row
                // per subfolder.
                System.out.println("#Training with folders:");
                for (int i = 0; i < folders.length; i++){
                    System.out.println("\t"+folders[i]);
                }
                // Create the corpus
                Corpus corpus = new Corpus(readPrototypes(folders, modelType));

                //Build the alphabet from the corpus
                learn.constructAlphabetFromCorpus(corpus);

                System.out.println("#Corpus built, now training...");
                // The alphabet is built from the full corpus before training on getTrainCorpus(),
                // and this order must be kept; -scale is passed through as the second flag.
                learn.train(corpus.getTrainCorpus(), cmd.hasOption(USE_SCALE));

                //Write the model
                learn.saveModelToFile(modelFile);
                // Returning here skips the cross-validation and test code, but the finally block
                // still closes the plot stream.
                return ;
            }
            
            //Cross-validation test
            if (cmd.hasOption(CROSS_VALIDATION) || cmd.hasOption(CROSS_VALIDATION_FOLDER)) {

                String [] folders ;

                // -crossval may be repeated, and getOptionValues returns one folder per
                // occurrence; when both forms are given, -crossval wins over -crossvalfolder.
                if (cmd.hasOption(CROSS_VALIDATION)) {
                    folders =  cmd.getOptionValues(CROSS_VALIDATION);
                } else if (cmd.hasOption(CROSS_VALIDATION_FOLDER)) {


                    String inputFolder = cmd.getOptionValue(CROSS_VALIDATION_FOLDER);
                    //Get the folder names for the corpus
                    folders = returnFolderNames(inputFolder);
                }

                else {
                    throw new ParseException("Missing option, one of: "+CROSS_VALIDATION+" or "+CROSS_VALIDATION_FOLDER);
                }

                //Get number of folds
                int numFolds;
                String foldsStr = cmd.getOptionValue(FOLDS);
                if (foldsStr != null){
                    // -folds is required here even though the earlier checks never demand it; e.g.
                    // -folds 4 gives numFolds 4, and a non-numeric value throws
                    // NumberFormatException.
                    numFolds = Integer.parseInt(foldsStr);
                }
                else {
                    throw new Exception("Missing option: "+FOLDS);
                }

                System.out.println((new StringBuilder( "#Cross validation with #folds ")).append(numFolds).append(" and folders:").toString());
                for (int i = 0; i < folders.length; i++){
                    System.out.println("\t"+folders[i]);
                }

                // The whole corpus is built from all folders; splitting into folds is left to
                // crossValidationTest.
                Corpus corpus = new Corpus(readPrototypes(folders, modelType));

                System.out.println("#Corpus built");

                learn.constructAlphabetFromCorpus(corpus);

                // -cvsongs keeps all files of a song in one fold, and every distance computed is
                // written to the plot stream.
                learn.crossValidationTest(corpus, numFolds, distanceType, cmd.hasOption(SONGS_CROSSVAL), cmd.hasOption(USE_SCALE), outputPlotStream);
                return;
            }
                
            //We are testing
            String testFoldersToRead[] = cmd.getOptionValues(TEST);
            // Reached only without -train and without cross-validation options; -test, an existing
            // -model file and -input are checked in that order.
            if (testFoldersToRead == null) {
                throw new ParseException("Missing option: "+TEST);
            }

            //Get the file where to read the model
            File modelFile = new File(cmd.getOptionValue(MODEL));
            if (!modelFile.exists()){
                throw new Exception(
                        (new StringBuilder( "Cannot read from model file ")).append(modelFile.getAbsolutePath()).toString());
            }
            // The saved model is read into the learner chosen above from the model-type options.
            learn.readModelFromFile(modelFile);

            //Now read the input folders
            String[] inputFolders = cmd.getOptionValues(INPUT);
            if (inputFolders == null) {
                throw new ParseException("Missing option: "+INPUT);
            }

            //Create the corpus object in which the data will be...
            Corpus corpus = new Corpus(readPrototypes(inputFolders, modelType));

            // The input folders supply the reference prototypes that the test sequences are
            // compared against.
            Vector prototypes = corpus.getPrototypes();

            // The test folders give the sequences to classify against the input prototypes, and
            // the distance picks the test as in one fold of crossValidationTest.
            Vector testCorpus = new Corpus(readPrototypes(testFoldersToRead, modelType)).getPrototypes();
            double res;
            // 'S' selects the stochastic test, 'L' the classic one with learnt values, and 'C'
            // falls through to the plain classic distance.
            if (distanceType == 'S') {
                res = learn.testStochastic(prototypes, testCorpus, outputPlotStream);
            } else if (distanceType == 'L') {
                res = learn.testClassicalDistanceWithLearntValues(prototypes, testCorpus, outputPlotStream);
            } else {
                res = learn.testClassicalDistance(prototypes, testCorpus, outputPlotStream);
            }
            System.out.println("Result=" + res);

        }
        catch (Exception ex) {
            // Every failure, including the ParseExceptions above, is only printed; main then
            // returns normally, and usage is shown only for an empty argument list.
            System.err.println(ex.toString());      
            ex.printStackTrace();
        }
        finally {
            // Runs on every exit, including the early returns after training and cross-validation,
            // so the plot file is closed once it has been opened.
            if (outputPlotStream != null) {
                outputPlotStream.close();
            }
        }
    }

    /**
     * Returns the direct subdirectories of the given folder as absolute paths; plain files are
     * skipped, and the order is whatever File.listFiles gives, which is unspecified.
     */
    private static String [] returnFolderNames(String inputOptionValue) throws Exception {

        File inputFolder = new File (inputOptionValue);


       FileFilter ff = new FileFilter() {

            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        };

        // A missing path and a path that is not a directory each throw with the raw option value
        // in the message.
        if ( inputFolder == null || !inputFolder.exists()){
            throw new Exception((new StringBuilder( "The folder '")).append(inputOptionValue).append("' does not exist").toString());
        }

        if ( !inputFolder.isDirectory()){
            throw new Exception((new StringBuilder( "The speficied name '")).append(inputOptionValue).append("' is not a folder").toString());
        }

        File [] files = inputFolder.listFiles(ff);
        String [] out = new String [files.length];

        for (int i = 0; i < files.length; i++){
            out[i] = files[i].getAbsolutePath();
        }

        return out;

    }
}
