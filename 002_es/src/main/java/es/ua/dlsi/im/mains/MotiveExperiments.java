/*
 * Finds repeated melodic motives in MIDI songs with a motive suffix trie, sweeping a threshold
 * upward from 2 until the trie yields no motive voices. For each threshold it gathers note-count
 * and duration statistics, can write them as a plot line, and can export MIDI and Lilypond scores.
 * It then picks a best threshold near the middle of the productive range and returns that
 * threshold's motive song. The command-line entry point walks a file or folder of MIDI and karaoke
 * files, reduces each song to one voice, creates per-folder output subfolders and runs the sweep,
 * reporting per-file errors without stopping the batch.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.formats.CPerezFormat;
import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ExportException;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.LilypondSongExporter;
import es.ua.dlsi.im.io.MidiSongExporter;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;
import es.ua.dlsi.im.pr.Sequence;
import es.ua.dlsi.im.util.FileUtils;
import es.ua.dlsi.tree.TreeException;
import es.ua.dlsi.tree.im.suffixtree.MotiveSuffixTrie;

import java.io.File;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class MotiveExperiments {
    /**
     * Option names registered with Commons CLI; the same strings are used to query the parsed
     * command line.
     */
    private static final String INPUT = "input";
    private static final String MIDI_OUTPUT_FOLDER = "midi";
    private static final String LILYPOND_OUTPUT_FOLDER = "lilypond";
    private static final String PLOT_FOLDER = "plots";
    private static final String SUFFIX = "suffix";
    private static final String ONLY_BEST_THRESHOLD = "bestonly";

    /**
     * Generate a MIDI file with the motives detected in the song, for the best threshold
     */
    public static Song getMotivesFromSong(Song song) throws IMException, TreeException, NoMeterException, ExportException {
        // Convenience form with no plot stream, no file name and null output folders, exporting
        // only the best threshold; with a null parent, java.io.File takes the child name alone as
        // the path.
        return getMotivesFromSong(song, null, true, null, null, null);
    }

    /**
     * Returns the motive song of the best threshold, or null when no threshold kept any motive;
     * outputPlotStream may be null, and the folders are only null-checked in the per-threshold
     * export branch.
     */
    public static Song getMotivesFromSong(Song song, PrintStream outputPlotStream, boolean onlyBestThreshold, String fileName, File midiParent, File lilypondParent) throws IMException, TreeException, NoMeterException, ExportException {
        // Statistics for one threshold, stored in motivesSongs under that threshold so the best
        // one can be fetched after the sweep; the minimum fields start at their type's maximum so
        // the first motive always replaces them.
        final class MotivesSongData {
            Song motivesSong;
            int motivesSize = 0;
            int numNotesAvg = 0;
            int numNotes = 0;
            int minNumNotes = Integer.MAX_VALUE;
            int maxNumNotes = 0;

            double durationAvg = 0d;
            double duration = 0d;
            double minDuration = Double.MAX_VALUE;
            double maxDuration = 0d;
        }
        // The sweep starts at 2; minThreshold and maxThreshold stay -1 until a threshold keeps at
        // least one motive.
        int threshold = 2;
        int minThreshold = -1;
        int maxThreshold = -1;
        int numMotivesGlobal = 0;
        double durationMotivesSum = 0d;
        double minGlobalDuration = Double.MAX_VALUE;
        double maxGlobalDuration = 0d;
        double globalDuration = 0d;
        boolean exit = false;
        Hashtable motivesSongs = new Hashtable();

        while (!exit) {
            System.out.println("\tGenerating midi and lilypond for threshold = " + threshold);
            // The trie is rebuilt for every threshold; voice 0 of the result is never read as a
            // motive, only voices 1 onward.
            Song motivesSong = new MotiveSuffixTrie().findMotives(song, threshold, true, true);
            // The sweep ends only when the result has exactly one voice; thresholds whose motive
            // voices are all unnamed or named REMOVE leave nvoices above zero, so the sweep goes
            // on.
            int nvoices = motivesSong.getNumVoices() - 1;
            if (nvoices != 0) {
                MotivesSongData data = new MotivesSongData();
                for (int im = 0; im < nvoices; im++) {
                    Voice motive = motivesSong.getVoice(im + 1);
                    String motiveName = motive.getName();
                    // Voices with no name or named REMOVE are left out of every count and
                    // statistic.
                    if (motiveName != null && !motiveName.equals("REMOVE")) {
                        int notes = motive.getNumNotes();
                        // Span from the first note's start to the last note's end, divided by the
                        // song resolution; for example 960 time units at resolution 480 give 2.0.
                        double motDuration = motive.getLastNote().getEndTime() - motive.getFirstNote().getTime();
                        motDuration = motDuration / motivesSong.getResolution();

                        if (notes < data.minNumNotes) {
                            data.minNumNotes = notes;
                        }
                        if (notes > data.maxNumNotes) {
                            data.maxNumNotes = notes;
                        }
                        if (motDuration < data.minDuration) {
                            data.minDuration = motDuration;
                        }
                        if (motDuration > data.maxDuration) {
                            data.maxDuration = motDuration;
                        }

                        data.numNotes += notes;
                        data.duration += motDuration;
                        durationMotivesSum++;
                        data.motivesSize++;
                    }
                }
                // Only thresholds that kept a motive are stored and feed the global range and
                // totals; a threshold whose motives were all dropped is skipped while the sweep
                // continues.
                if (data.motivesSize > 0) {
                    data.motivesSong = motivesSong;
                    motivesSongs.put(new Integer(threshold), data);
                    // Thresholds only rise, so minThreshold is set once at the first productive
                    // threshold and maxThreshold follows the latest one.
                    if (minThreshold == -1) {
                        minThreshold = threshold;
                    }
                    maxThreshold = threshold;
                    if (data.minDuration < minGlobalDuration) {
                        minGlobalDuration = data.minDuration;
                    }
                    if (data.maxDuration > maxGlobalDuration) {
                        maxGlobalDuration = data.maxDuration;
                    }
                    globalDuration += data.duration;
                    numMotivesGlobal += data.motivesSize;

                    // motivesSize is at least 1 in this branch, so neither average divides by
                    // zero; for example 3 motives with 15 notes give 5.0.
                    double avgNotes = (double) data.numNotes / (double) data.motivesSize;
                    data.durationAvg = data.duration / data.motivesSize;

                    if (outputPlotStream != null) {
                        // One space-separated line per stored threshold: threshold, motive count,
                        // average notes, minimum and maximum notes, then average, minimum and
                        // maximum duration.
                        outputPlotStream.println(threshold + " " + data.motivesSize + " " + avgNotes + " " + data.minNumNotes + " " + data.maxNumNotes + " " + data.durationAvg + " " + data.minDuration + " " + data.maxDuration);
                    }

                    // Per-threshold files are written only outside best-only mode, and each format
                    // only when its folder was given.
                    if (!onlyBestThreshold) {
                        if (midiParent != null) {
                            File midiOutputFile = new File(midiParent, fileName + "_theshold_" + threshold + ".mid");
                            MidiSongExporter midiSongExporter = new MidiSongExporter();
                            midiSongExporter.exportSong(midiOutputFile, motivesSong);
                            // The subtitle is set after the MIDI file is written, so it reaches
                            // only the Lilypond export below, and only when a MIDI folder was
                            // given.
                            motivesSong.setSubtitle("Threshold " + threshold);
                        }
                        if (lilypondParent != null) {
                            LilypondSongExporter lilypond = new LilypondSongExporter();
                            File lyOutputFile = new File(lilypondParent, fileName + "_theshold_" + threshold + ".ly");
                            // The notated version is built with figure 32 right before the
                            // Lilypond export that writes it.
                            motivesSong.constructNotatedVersion(32);
                            lilypond.exportSong(lyOutputFile, motivesSong);
                        }
                    }
                }
            } else {
                exit = true;
            }
            threshold++;
        }

        if (numMotivesGlobal > 0) {
            // Midpoint of the productive range with integer division; for example min 2 and max 7
            // give 4. If 4 was not stored, the search steps down and stops at minThreshold at the
            // latest, since that threshold is always stored with motives.
            int bestThreshold = (maxThreshold + minThreshold) / 2;
            MotivesSongData data = null;
            boolean thresholdOK = false;
            while (!thresholdOK && bestThreshold >= 2) {
                data = (MotivesSongData) motivesSongs.get(new Integer(bestThreshold));
                if (data != null && data.motivesSize != 0) {
                    thresholdOK = true;
                } else {
                    bestThreshold--;
                }
            }
            if (!thresholdOK) {
                throw new IMException("The filename " + fileName + " has not any good threshold value");
            }
            // numMotivesGlobal is positive here; the summary line is semicolon-separated label and
            // value pairs for the whole sweep and for the best threshold.
            double avgGlobalDuration = globalDuration / (double) numMotivesGlobal;
            System.out.println("MotivesForFilename;" + fileName + ";#motives;" + numMotivesGlobal + ";Best threshold;" + bestThreshold + ";min threshold;" + minThreshold + ";max threshold;" + maxThreshold
                    + ";avgGlobalDuration;" + avgGlobalDuration + ";minGlobalDuration;" + minGlobalDuration + ";maxGlobalDuration;" + maxGlobalDuration
                    + ";bestThresholdDurationAvg;" + data.durationAvg + ";bestThresholdMinDur;" + data.minDuration + ";bestThresholdMaxDuration;" + data.maxDuration + ";bestThresholdNumMotives;" + data.motivesSize);

            // Best-only mode exports both formats using the parents exactly as passed, without the
            // null checks of the per-threshold branch.
            if (onlyBestThreshold) {
                File midiOutputFile = new File(midiParent, fileName + "_besttheshold_" + bestThreshold + ".mid");
                MidiSongExporter midiSongExporter = new MidiSongExporter();
                midiSongExporter.exportSong(midiOutputFile, data.motivesSong);
                data.motivesSong.setSubtitle("Threshold " + bestThreshold);

                LilypondSongExporter lilypond = new LilypondSongExporter();
                File lyOutputFile = new File(lilypondParent, fileName + "_besttheshold_" + bestThreshold + ".ly");
                data.motivesSong.constructNotatedVersion(32);
                lilypond.exportSong(lyOutputFile, data.motivesSong);
            }
            // The best threshold's song is returned in either mode; the null return below is
            // reached only when no threshold kept a motive.
            return data.motivesSong;

        } else {
            System.out.println("MotivesForFilename;" + fileName + ";#motives;" + numMotivesGlobal);
        }
        return null;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws Exception {
        // Every option takes a value except bestonly, which is a flag.
        Options options = new Options();
        options.addOption(INPUT, true, "Input file or folder");
        options.addOption(MIDI_OUTPUT_FOLDER, true, "MIDI Output folder");
        options.addOption(LILYPOND_OUTPUT_FOLDER, true, "Lilypond Output folder");
        options.addOption(PLOT_FOLDER, true, "Plot data files folder");
        options.addOption(SUFFIX, true, "Suffix used to filter the input files, only files with <suffix> are processed");
        options.addOption(ONLY_BEST_THRESHOLD, false, "Output only the data for the best threshold");
        HelpFormatter help = new HelpFormatter();

        CommandLineParser clp = new GnuParser();
        try {
            CommandLine commandLine = clp.parse(options, args);
            // With no arguments at all, help is printed and nothing runs; a missing required
            // option raises ParseException, which the outer catch turns into a message plus help.
            if (args.length==0) {
                help.printHelp("MotiveExperiments", options);
                return;
            }
            if (!commandLine.hasOption(INPUT)) {
                throw new ParseException("Missing option: " + INPUT);
            }
            if (!commandLine.hasOption(MIDI_OUTPUT_FOLDER)) {
                throw new ParseException("Missing option: " + MIDI_OUTPUT_FOLDER);
            }
            if (!commandLine.hasOption(LILYPOND_OUTPUT_FOLDER)) {
                throw new ParseException("Missing option: " + LILYPOND_OUTPUT_FOLDER);
            }
            if (!commandLine.hasOption(PLOT_FOLDER)) {
                throw new ParseException("Missing option: " + PLOT_FOLDER);
            }

            boolean onlyBestThreshold = commandLine.hasOption(ONLY_BEST_THRESHOLD);

            // Check output folders
            String outputMIDIFolderName = commandLine.getOptionValue(MIDI_OUTPUT_FOLDER);
            File outputMIDIFolder = new File(outputMIDIFolderName);
            // Output folders must already exist; only the per-input subfolders further down are
            // created.
            if (!outputMIDIFolder.exists()) {
                throw new Exception("The folder '" + outputMIDIFolderName + " does not exist");
            }
            String outputLilypondFolderName = commandLine.getOptionValue(LILYPOND_OUTPUT_FOLDER);
            File outputLilypondFolder = new File(outputLilypondFolderName);
            if (!outputLilypondFolder.exists()) {
                throw new Exception("The folder '" + outputLilypondFolderName + " does not exist");
            }
            String outputPlotsFolderName = commandLine.getOptionValue(PLOT_FOLDER);
            File outputPlotsFolder = new File(outputPlotsFolderName);
            if (!outputPlotsFolder.exists()) {
                throw new Exception("The folder '" + outputPlotsFolderName + " does not exist");
            }


            // Check input files
            String input = commandLine.getOptionValue(INPUT);
            File file = new File(input);
            if (!file.exists()) {
                throw new Exception("The midi file/folder '" + input + " does not exist");
            }
            Vector midiFiles = new Vector();
            String exts[] = {MidiSongImporter.FILE_EXTENSION, MidiSongImporter.KAR_FILE_EXTENSION};
            // Files with the MIDI or karaoke extension are gathered from the input file or folder
            // into midiFiles.
            FileUtils.readMidiFiles(file, midiFiles, exts);

            // Optional; when absent, every collected file is processed.
            String suffix = commandLine.getOptionValue(SUFFIX);


            ISongImporter importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
            for (int j = 0; j < midiFiles.size(); j++) {
                try {
                    file = (File) midiFiles.get(j);
                    System.out.println("Processing file: " + file.getName());

                    //Create the plot data file.
                    String fileName = FileUtils.leaveValidCaracters(FileUtils.getFileNameWithoutExtension(file.getName()));
                    // The filter checks whether the cleaned name contains the suffix anywhere, not
                    // only at its end.
                    if (suffix == null || fileName.contains(suffix)) {
                        // Outputs are grouped in subfolders named after the input file's parent
                        // folder, cleaned like the file name; mkdir's result is ignored, so
                        // existing subfolders are reused.
                        String parentName = FileUtils.leaveValidCaracters(FileUtils.getFileWithoutPath(file.getParent()));
                        File plotParent = new File(outputPlotsFolder, parentName);
                        plotParent.mkdir();
                        File plotDataFile = new File(plotParent, fileName + ".dat");
                        // Opened before the song is imported and closed in the finally block even
                        // when import or the sweep throws.
                        PrintStream outputPlotStream = new PrintStream(plotDataFile);
                        try {

                        Song song = importer.importSong(file);
                        // Reduced to a single voice first, since the encoding reads
                        // getUniqueVoice.
                        song.poly2Mono();

                        CPerezFormat cperez = new CPerezFormat();
                        Voice voice = song.getUniqueVoice();
                        // The encoding gives two rows; each representation entry joins row 0 and
                        // row 1 at the same column, so row 1 must be at least as long as row 0.
                        String doraisamy[][] = cperez.encode(voice);
                        String representation[] = new String[doraisamy[0].length];
                        for (int i = 0; i < representation.length; i++) {
                            representation[i] = doraisamy[0][i] + "" + doraisamy[1][i];
                        }
                        new Sequence(null, representation);

                        System.out.println("\tGenerating plot data...");

                        File lilypondParent = new File(outputLilypondFolder, parentName);
                        lilypondParent.mkdir();
                        File midiParent = new File(outputMIDIFolder, parentName);
                        midiParent.mkdir();
                        // The returned motive song is not kept here; the results go to the plot
                        // stream and the exported files.
                        getMotivesFromSong(song, outputPlotStream, onlyBestThreshold, fileName, midiParent, lilypondParent);
                        } finally {
                            outputPlotStream.close();
                        }
                    }

                } catch (Exception e) {
                    System.err.println("Error processing file " + file.getName() + ":" + e.toString());
                    e.printStackTrace();
                }
            }
        }
        catch( ParseException e ) {
            System.err.println(e.toString());
            help.printHelp( "MotiveExperiments", options );
        }
    }
}
