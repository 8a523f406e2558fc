/*
 * Quantizes the onset of every note in a MIDI song to a rhythmic grid read from a pattern file,
 * can then add random performance mistakes, and runs this from the command line on one file or a
 * whole folder. main parses the options and passes each source file to generateDistorsionsForFile.
 * That method imports the song and, for each pair of pattern and frequency, calls distort and
 * exports the result. distort reads the pattern with readPatternFile, copies the metaelements and
 * snaps each note with applyPattern. It then deletes or alters notes using generateMistake and
 * adjacentNote, which draw from the rand field that distort sets at the start of each call.
 */
package es.ua.dlsi.im.Distorter;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.io.ExportException;
import es.ua.dlsi.im.io.ImportException;
import es.ua.dlsi.im.io.MidiSongExporter;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.model.Metaelement;
import es.ua.dlsi.im.model.Meter;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;
import es.ua.dlsi.im.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class Distorter {

    /**
     * Set only in distort and read by generateMistake and adjacentNote, so those helpers depend on
     * distort having run first.
     */
    private Random rand;

    /**
     * Holds one parsed pattern file. As a non-static inner class it can only be created through a
     * Distorter instance, and the outer class reads its private fields directly.
     */
    public class PatternFile {

        public final static String FILE_SIGNATURE = "#qpn2004";
        private String signature;
        private Meter meter;
        private int measuresCount;
        /**
         * Tick unit of the pattern points: applyPattern scales each point by songResolution /
         * resolution, so a value of zero makes that integer division throw.
         */
        private int resolution;
        /**
         * Grid points in pattern ticks, kept in file order; applyPattern scans them in that order
         * and uses the first and last entries as the edges of the span it wraps around.
         */
        private int[] pattern;
    }

    /**
     * Parses five lines in order: the signature, the meter as numerator and denominator separated
     * by one space, the measure count, the resolution and the space-separated pattern points. A
     * missing line, a bad number or an I/O failure becomes a DistorterException, and anything
     * after the fifth line is ignored.
     */
    public PatternFile readPatternFile(String patternFileName) throws DistorterException {
        PatternFile patternFile = new PatternFile();

        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(patternFileName));

            if (in == null) {
                throw new DistorterException("Distorter.readPatternFile: unable to open file " + patternFileName);
            }

            patternFile.signature = in.readLine();
            if (patternFile.signature == null || !patternFile.signature.equals(PatternFile.FILE_SIGNATURE)) {
                throw new DistorterException("Distorter.readPatternFile: incorrect signature line '" + patternFile.signature + "' and should be " + PatternFile.FILE_SIGNATURE);
            }


            String line1 = in.readLine();
            if (line1 == null) {
                throw new DistorterException("Distorter.readPatternFile: the meter line is empty");
            }
            // Splitting on a single space rejects a double space or a tab between the values: "4
            // 4" gives three parts and "4\t4" gives one, so neither has the 2 required.
            String[] mdat = line1.split(" ");

            if (mdat == null || mdat.length != 2) {
                throw new DistorterException("Distorter.readPatternFile: the line " + line1 + " has not 2 values");
            }

            int num, den;
            try {
                num = Integer.parseInt(mdat[0]);
                den = Integer.parseInt(mdat[1]);
            } catch (java.lang.NumberFormatException e1) {
                throw new DistorterException("Distorter.readPatternFile: error parsing meter line", e1);
            }

            try {
                // If the line is missing, parseInt receives null and throws NumberFormatException,
                // so the problem is reported as a parse error rather than as a missing line.
                patternFile.measuresCount = Integer.parseInt(in.readLine());
            } catch (java.lang.NumberFormatException e1) {
                throw new DistorterException("Distorter.readPatternFile: error parsing measures count line", e1);

            }

            try {
                patternFile.resolution = Integer.parseInt(in.readLine());
            } catch (java.lang.NumberFormatException e1) {
                throw new DistorterException("Distorter.readPatternFile: error parsing resolution line", e1);
            }

            // Later code uses only the numerator of this meter, to work out the pattern length in
            // ticks.
            patternFile.meter = new Meter(patternFile.resolution, 0, num, den);

            String line4 = in.readLine();
            if (line4 == null) {
                throw new DistorterException("Distorter.readPatternFile: the pattern line is missing");
            }
            // An empty line splits into one empty string, so the length check passes and parseInt
            // then fails on that string, which gives the parse error below.
            String[] vdat = line4.split(" ");
            if (vdat == null || vdat.length == 0) {
                throw new DistorterException("Distorter.readPatternFile: the line " + line4 + " is empty");
            }
            patternFile.pattern = new int[vdat.length];
            try {
                for (int i = 0; i < vdat.length; i++) {
                    patternFile.pattern[i] = Integer.parseInt(vdat[i]);
                }
            } catch (java.lang.NumberFormatException e1) {
                throw new DistorterException("Distorter.readPatternFile: error parsing a number in pattern line", e1);
            }

        } catch (FileNotFoundException e) {
            throw new DistorterException(e);
        } catch (IOException e) {
            throw new DistorterException(e);
        } finally {
            // Runs on every path, including after a DistorterException is thrown; a failure while
            // closing is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return patternFile;
    }

    /**
     * Snaps pos, an offset within one pattern span, to the nearest pattern point, scaled by
     * songResolution / pat.resolution, multiplying first (point 120 at 120 gives 220 at 220). The
     * first interval starts at the last point shifted back one pattern length; the extra pass
     * starts the final interval at the first point shifted forward. Example: pattern {0,4,8,12},
     * resolution 4, 4/4, one measure, scale 1: ini starts at -4, pos 13 falls in [12,16] and snaps
     * to 12.
     */
    private long applyPattern(PatternFile pat, long pos, int songResolution) {
        long ini = 0, fin = 0;
        // Starts ini one interval before zero, at the gap from the last point to the end of the
        // span, negated and rescaled. In the doc example 4*4*1 - 12 = 4, so ini is -4.
        ini = -(pat.resolution * pat.meter.getNumerator() * pat.measuresCount -
                pat.pattern[pat.pattern.length - 1]) * songResolution / pat.resolution;
        // Runs one step past the last point so that the final interval wraps to the first point of
        // the next span. If pos lies beyond every interval, ini ends equal to fin and fin is
        // returned.
        for (int x = 0; x <= pat.pattern.length; x++) {
            if (x == pat.pattern.length) {
                // In the doc example the extra point is 16 + 0 = 16, which closes the interval
                // [12,16].
                fin = (pat.resolution * pat.meter.getNumerator() * pat.measuresCount + pat.pattern[0]) * songResolution / pat.resolution;
            } else {
                // Multiplying before dividing keeps integer precision: point 3 at pattern
                // resolution 4 and song resolution 220 gives 660 / 4 = 165.
                fin = pat.pattern[x] * songResolution / pat.resolution;
            }

            // Both ends are inclusive, so a pos that sits exactly on a point stops at the interval
            // ending there.
            if (pos >= ini && pos <= fin) {
                break;
            } else {
                ini = fin;
            }
        }

        // A tie at the midpoint goes to the earlier point. In [12,16] the midpoint is 12 + 4/2 =
        // 14, so pos 14 returns 12 and pos 15 returns 16.
        if (pos <= ini + (fin - ini) / 2) {
            return ini;
        } else {
            return fin;
        }
    }

    /**
     * True when mistakeFreq is at least a draw from [0,1), which happens with probability of about
     * mistakeFreq. A value of 1 or more always gives true and a negative value never does.
     */
    private boolean generateMistake(float mistakeFreq) {
        if (mistakeFreq >= rand.nextFloat()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * r is 1 to 6 with equal chance, because nextFloat lies in [0,1). Cases 1 to 5 shift the note
     * by -2, -1, +1, +2 or -4 semitones, but only when the result stays within 0..127. r = 6, or a
     * blocked shift, returns the note unchanged.
     */
    private int adjacentNote(int midiNote) {
        int r = (int) (1.0 + 6.0 * rand.nextFloat());
        switch (r) {
            case 1:
                if (midiNote >= 2) {
                    return midiNote - 2;
                } else {
                    return midiNote;
                }
            case 2: //-2nd
                if (midiNote >= 1) {
                    return midiNote - 1;
                } else {
                    return midiNote;
                }
            case 3: //+2nd
                if (midiNote <= 126) {
                    return midiNote + 1;
                } else {
                    return midiNote;
                }
            case 4:
                if (midiNote <= 125) {
                    return midiNote + 2;
                } else {
                    return midiNote;
                }
            case 5: //-3rd
                if (midiNote >= 4) {
                    return midiNote - 4;
                } else {
                    return midiNote;
                }
        }
        return midiNote;
    }

    /**
     * Builds a new Song and does not change source: it keeps the same title and resolution, clones
     * the metaelements and adds one new voice per source voice in the same order. The pattern file
     * is read again on every call. Each onset is snapped within its pattern span. When mistakeFreq
     * is above zero, a second pass over the snapped voices then deletes or alters notes.
     */
    public Song distort(Song source, String patternFileName,
            float mistakeFreq) throws DistorterException, IMException {

        PatternFile patternFile = readPatternFile(patternFileName);
        Song result = new Song();
        result.setTitle(source.getTitle());
        result.setResolution(source.getResolution());
        // A fresh generator on each call; the mistake helpers in the second pass draw from it.
        rand = new Random();

        Vector metaelements = source.getMetaelements();
        Iterator iter = metaelements.iterator();
        while (iter.hasNext()) {
            Metaelement me = (Metaelement) iter.next();
            result.addMetaelement((Metaelement) me.clone());
        }
        long iniPat;
        // Snapping works per span of tamPat ticks, the length of the pattern. With resolution 220
        // and two 4/4 measures, tamPat is 1760, so a note at 2000 has iniPat 1760 and offset 240.
        long tamPat = (source.getResolution() * patternFile.meter.getNumerator() * patternFile.measuresCount);
        iter = source.getVoices().iterator();
        while (iter.hasNext()) {
            Voice voice = (Voice) iter.next();
            Voice newVoice = result.addVoice();
            Iterator iterator = voice.getNotes().iterator();
            while (iterator.hasNext()) {
                Note note = (Note) iterator.next();
                long pos = note.getTime();
                iniPat = pos / tamPat * tamPat;
                // applyPattern sees only the offset within the span. The snapped onset can
                // therefore land on the next span's first point, or, through the negative first
                // interval, on the previous span's last point.
                long posc = applyPattern(patternFile, pos - iniPat, source.getResolution()) + iniPat;
                long dur = note.getDuration();
                // The onset moves by posc - pos and the duration shrinks by the same amount, so
                // the note keeps its end. A note at 2000 lasting 200 and snapped to 1980 gets
                // duration 220.
                dur -= (posc - pos);
                Note newNote = new Note(newVoice, posc, note.getMidiNote(), dur);
                newVoice.addNote(newNote);
            }
        }


        if (mistakeFreq > 0.0f) {
            Iterator iterNew = result.getVoices().iterator();
            iter = source.getVoices().iterator();
            while (iter.hasNext()) {
                Voice voice = (Voice) iter.next();
                // The result voices were added in source order, so this iterator stays in step
                // with the source iterator.
                Voice newVoice = (Voice) iterNew.next();
                // The mistakes are made on the snapped notes, which they replace in the voice.
                Iterator iterator = new Vector(newVoice.getNotes()).iterator();
                // The copy is taken before clearing, so notes are re-added in their old order. For
                // a split note, the short part is added before its shifted remainder.
                newVoice.getNotes().clear();
                while (iterator.hasNext()) {
                    Note note = (Note) iterator.next();
                    Note newNote = new Note(newVoice, note.getTime(), note.getMidiNote(), note.getDuration());
                    boolean insertNewNote = true;
                    // Two independent draws decide the outcome. With mistakeFreq 0.1 a note is
                    // deleted with chance 0.1*0.1 = 0.01, altered with chance 0.1*0.9 = 0.09, and
                    // otherwise copied unchanged.
                    if (this.generateMistake(mistakeFreq)) {
                        if (this.generateMistake(mistakeFreq)) { // Deletion of note
                            insertNewNote = false;
                        } else { //error: half delete and half outadjacent note
                            // Short notes only change pitch. A longer note gets a sixteenth of
                            // width d at an adjacent pitch at its onset; the original then starts
                            // d later and is d shorter, so its end is kept.
                            if (note.getDuration() <= source.getResolution() / 4) {
                                newNote.setMidiNote(this.adjacentNote(note.getMidiNote()));
                            } else {
                                long dur16th = source.getFigureDuration(16);
                                Note newShortNote = new Note(newVoice, note.getTime(), this.adjacentNote(note.getMidiNote()), dur16th);
                                newVoice.addNote(newShortNote);
                                newNote.setDuration(newNote.getDuration() - newShortNote.getDuration());
                                newNote.setTime(note.getTime() + dur16th);
                            }
                        }
                    }
                    if (insertNewNote) {
                        newVoice.addNote(newNote);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reads the options and then works in one of two modes. With -s, a single file is written to
     * -t using exactly one pattern and one frequency. Otherwise every MIDI file found in -source
     * is written under -target for every pattern and frequency given. If both -s and -source are
     * present, -s wins. Option errors print the help text, and later errors print one message to
     * standard error.
     */
    public static void main(String[] args) {
        final String SOURCE_OPTION = "s";
        final String SOURCE_FOLDER_OPTION = "source";
        final String TARGET_FOLDER_OPTION = "target";
        final String TARGET_OPTION = "t";
        final String PATTERN_OPTION = "p";
        final String MISTAKE_FREQUENCY_OPTION = "f";

        Options options = new Options();
        options.addOption(SOURCE_OPTION, true, "Midi source file");
        options.addOption(SOURCE_FOLDER_OPTION, true, "Midi source folder");
        options.addOption(TARGET_OPTION, true, "Target midi file");
        options.addOption(TARGET_FOLDER_OPTION, true, "Target midi folder");
        options.addOption(PATTERN_OPTION, true, "Pattern file");
        options.addOption(MISTAKE_FREQUENCY_OPTION, true, "Mistake frequency [0..1]");
        HelpFormatter help = new HelpFormatter();

        CommandLineParser clp = new GnuParser();
        CommandLine cl;
        String source, sourceFolderName, targetFolderName, target, patterns[];
        float mistakeFreqs[];
        try {
            cl = clp.parse(options, args);
            if (!cl.hasOption(SOURCE_OPTION) && !cl.hasOption(SOURCE_FOLDER_OPTION)) {
                throw new ParseException("Missing option: " + SOURCE_OPTION + " or " + SOURCE_FOLDER_OPTION);
            }
            if (!cl.hasOption(TARGET_OPTION) && !cl.hasOption(TARGET_FOLDER_OPTION)) {
                throw new ParseException("Missing option: " + TARGET_OPTION + " or " + TARGET_FOLDER_OPTION);
            }
            if (!cl.hasOption(PATTERN_OPTION)) {
                throw new ParseException("Missing option: " + PATTERN_OPTION);
            }
            if (!cl.hasOption(MISTAKE_FREQUENCY_OPTION)) {
                throw new ParseException("Missing option: " + MISTAKE_FREQUENCY_OPTION);
            }
            source = cl.getOptionValue(SOURCE_OPTION);
            sourceFolderName = cl.getOptionValue(SOURCE_FOLDER_OPTION);
            targetFolderName = cl.getOptionValue(TARGET_FOLDER_OPTION);
            target = cl.getOptionValue(TARGET_OPTION);
            // Repeating -p or -f gives several values; single-file mode rejects more than one of
            // each further down.
            patterns = cl.getOptionValues(PATTERN_OPTION);
            try {
                String mfs[] = cl.getOptionValues(MISTAKE_FREQUENCY_OPTION);
                mistakeFreqs = new float[mfs.length];
                for (int i = 0; i < mfs.length; i++) {
                    mistakeFreqs[i] = Float.parseFloat(mfs[i]);
                }
            } catch (NumberFormatException e) {
                System.err.println("Error parsing frequency (-f) option");
                return;
            }

        } catch (ParseException e) {
            help.printHelp("Call the class es.ua.dlsi.im.Distorter with classpath containing org.apache.commons.cli",
                    "Esac2Midis convert", options, e.getMessage());
            return;
        }
        try {
            File sourceFile = null;
            File targetFile = null;
            
            // Folder mode applies only when -s is absent, and the check above has then made sure
            // -source is present.
            if (source == null) {
                File sourceFolder = new File(sourceFolderName);
                if (!sourceFolder.exists()) {
                    throw new Exception("Source MIDI folder " + sourceFolderName + " cannot be opened");
                }
                if (targetFolderName == null) {
                    throw new Exception("Missing target folder name");
                }
                File folder = new File(targetFolderName);
                if (!folder.exists()) {
                    throw new Exception("Target folder " + targetFolderName + " does not exist");
                }
                Vector fileList = new Vector();
                String exts[] = {MidiSongImporter.FILE_EXTENSION};
                // Fills fileList with the files in the source folder that have the MIDI extension.
                FileUtils.readMidiFiles(sourceFolder, fileList, exts);
                int N = fileList.size();
                System.err.println("Generating " + N + " files from folder");

                for (int i = 0; i < N; i++) {
                    System.out.println(i + "/" + N);
                    File isourceFile = (File) fileList.get(i);
                    generateDistorsionsForFile(isourceFile, folder, patterns, mistakeFreqs);
                }
            } else {
                sourceFile = new File(source);
                if (!sourceFile.exists()) {
                    throw new Exception("Source MIDI file " + source + " cannot be opened");
                }
                targetFile = new File(target);
                // A target that does not exist yet is accepted; only an existing file that cannot
                // be written is refused.
                if (targetFile.exists() && !targetFile.canWrite()) {
                    throw new Exception("Target MIDI file " + target + " cannot be opened to write");
                }

                if (patterns.length > 1) {
                    throw new Exception("Only a pattern can be specified");
                }

                if (mistakeFreqs.length > 1) {
                    throw new Exception("Only a freq can be specified");
                }
                System.err.println("Generating 1 file");
                generateDistorsionsForFile(sourceFile, targetFile, patterns, mistakeFreqs);
            }
        } catch (Exception e) {
            System.err.println("Error: " + e.getMessage());
        }
    }
    /**
     * Prefix for the copy of the unmodified source song, which is written next to its distortions.
     */
    private static final String PROTOTYPE = "PROTOTYPE_";

    /**
     * Read the source MIDI file and generate several output files with combinations
     * of patterns and error frequencies.
     * If target is a folder, then prepare a folder within it and save the source file
     * and each generated file with the name SOURCE_PATTERN_fFREQUENCY plus the MIDI extension
     * If target is a file, just save the generated file in 'target'
     */
    protected static void generateDistorsionsForFile(File sourceFile,
            File target, String[] patterns, float[] mistakeFreqs) throws
            ImportException, IMException, DistorterException, ExportException {
        MidiSongImporter midiImporter = new MidiSongImporter();
        Song sourceSong = midiImporter.importSong(sourceFile);

        Distorter distorter = new Distorter();
        MidiSongExporter midiExporter = new MidiSongExporter();
        
        // Only an existing directory selects folder output; anything else, including a path that
        // does not exist yet, is treated as the output file.
        boolean createFolders=target.isDirectory();
        
        File targetFolder=null;
        if (createFolders) {
            // One subfolder per source file, named after the source file without its extension.
            targetFolder=new File(target,FileUtils.getFileNameWithoutExtension(sourceFile.getName())); 
            targetFolder.mkdir();
        }
        for (int p = 0; p < patterns.length; p++) {
            for (int f = 0; f < mistakeFreqs.length; f++) {
                File output;
                if (createFolders) {
                    StringBuffer name=new StringBuffer();
                    name.append( FileUtils.getFileNameWithoutExtension(sourceFile.getName()));
                    name.append( '_' );
                    // Example: song.mid with pattern dir/swing.pat and frequency 0.1 gives
                    // song_swing_f0.1 followed by the MIDI extension.
                    name.append(FileUtils.getFileNameWithoutExtension(FileUtils.getFileWithoutPath(patterns[p])) );
                    name.append('_');
                    name.append('f');
                    name.append(mistakeFreqs[f]);
                    name.append(MidiSongImporter.FILE_EXTENSION);                    
                    output=new File(targetFolder, name.toString());                    
                } else {
                    // In file mode every combination writes to this same file, and main allows
                    // only one combination there.
                    output=target;
                }
                // distort reads the pattern file again and builds a new Song each time, so
                // sourceSong is reused as-is for every combination.
                Song targetSong = distorter.distort(sourceSong, patterns[p], mistakeFreqs[f]);
                midiExporter.exportSong(output, targetSong);
            }
        }
        StringBuffer name=new StringBuffer();
        name.append(PROTOTYPE);
        name.append(sourceFile.getName());
        // In file mode targetFolder is null, and a File built with a null parent uses the name
        // alone, so the prototype copy is written relative to the working directory.
        File output=new File(targetFolder, name.toString());        
        midiExporter.exportSong(output, sourceSong);
    }
}
