/*
 * Command-line tool that picks the melody track of each MIDI or karaoke file under an input file
 * or folder and writes a MIDI file holding only that track. Once the options are checked, a Weka
 * recognizer is loaded from the model file, the input is expanded into a list of files, and each
 * file is imported and resolved to one voice. With the tagged option, a track-name dictionary is
 * tried first; if it gives no single answer, the classifier decides. Every voice is listed with an
 * arrow at the chosen one, the song is cut down to that voice, optionally made monophonic, and
 * exported to the output folder. A failure on one file is printed and the loop moves on.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongExporter;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.melrecog.MelodyTrackNamesDictionary;
import es.ua.dlsi.im.melrecog.WekaMelodyRecognizer;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;
import es.ua.dlsi.im.util.FileUtils;

import java.io.File;
import java.util.Vector;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Main class to extract the melody track from a song.
 */
public class ExtractMelodyTrack
{
  private static final String MODEL = "model";
  private static final String INPUT = "input";
  private static final String OUTPUT_FOLDER = "output";
  private static final String MONO = "poly2mono";
  private static final String SUFFIX = "suffix";
  private static final String SKIP = "skip";
  private static final String EXTRACT_TAGGED_TRACK = "tagged";

  private static final String DEBUG = "debug";

  public static final void main(final String[] args) throws Exception
  {
    // create the Options
    final Options options = new Options();
    options.addOption(MODEL, true, "Model file name");
    options.addOption(INPUT, true, "Input file or folder");
    options.addOption(OUTPUT_FOLDER, true, "Output folder");
    options.addOption(MONO, false, "Transform in monophonic");
    options.addOption(EXTRACT_TAGGED_TRACK, false, "Try to retrieve the track named as melody");
    options.addOption(SUFFIX,
            true,
            "Suffix to be added to the output file, it also filters the input files, any file with <suffix> is not processed");
    options.addOption(SKIP, true, "Skip files with this suffix");
    options.addOption(DEBUG, false, "Print debug information");

    final HelpFormatter help = new HelpFormatter();
    final CommandLineParser clp = new GnuParser();

    // Parsing happens outside the try below, so an unknown option throws ParseException out of
    // main instead of printing the usage text.
    final CommandLine commandLine = clp.parse(options, args);

    commandLine.hasOption(DEBUG);
    // No arguments at all, or any missing required option, prints usage and returns before any
    // file is read.
    try
    {
      if (args.length == 0)
      {
        throw new ParseException("No arguments given");
      }
      if (!commandLine.hasOption(MODEL))
      {
        throw new ParseException("Missing option: " + MODEL);
      }
      if (!commandLine.hasOption(INPUT))
      {
        throw new ParseException("Missing option: " + INPUT);
      }
      if (!commandLine.hasOption(OUTPUT_FOLDER))
      {
        throw new ParseException("Missing option: " + OUTPUT_FOLDER);
      }
    }
    catch (final Exception e1)
    {
      help.printHelp("ExtractMelodyTrack", options);
      return;
    }

    final File modelFile = new File(commandLine.getOptionValue(MODEL));
    if (!modelFile.exists())
    {
      throw new Exception("Cannot read from model file " + modelFile.getAbsolutePath());
    }
    final WekaMelodyRecognizer wmr = new WekaMelodyRecognizer();
    wmr.readModelFromFile(modelFile);

    final String input = commandLine.getOptionValue(INPUT);
    File file = new File(input);
    if (!file.exists())
    {
      throw new Exception("The midi file/folder '" + input + " does not exist");
    }
    final String suffix = commandLine.getOptionValue(SUFFIX);
    final String skip = commandLine.getOptionValue(SKIP);
    final Vector midiFiles = new Vector();
    final String[] exts =
            {MidiSongImporter.FILE_EXTENSION, MidiSongImporter.KAR_FILE_EXTENSION};
    // Fills midiFiles with File objects for the given extensions; the loop below casts each
    // element back to File.
    FileUtils.readMidiFiles(file, midiFiles, exts);
    ISongImporter importer = SongImportExportFactory
            .createSongImporter(FormatConstants.MIDI);

    final String outputFileName = commandLine.getOptionValue(OUTPUT_FOLDER);
    final File outputFolder = new File(outputFileName);
    if (!outputFolder.exists())
    {
      throw new Exception("The folder '" + outputFileName + " does not exist");
    }
    final ISongExporter exporter = SongImportExportFactory
            .createSongExporter(FormatConstants.MIDI);
    final MelodyTrackNamesDictionary dictionary = new MelodyTrackNamesDictionary();
    final boolean extractTagged = commandLine.hasOption(EXTRACT_TAGGED_TRACK);
    final boolean poly2mono = commandLine.hasOption(MONO);
    for (int j = 0; j < midiFiles.size(); j++)
    {
      try
      {
        // file is reassigned on each pass so that the error message in the catch names the file
        // being processed.
        file = (File) midiFiles.elementAt(j);
        System.out.println("File: " + file.getName());
        // A name that contains the output suffix anywhere, not only at its end, is skipped, and so
        // is one that contains the skip text.
        if (suffix != null && file.getName().contains(suffix))
        {
          System.out.println("\tSkip, suffix already found");
        }
        else if (skip != null && file.getName().contains(skip))
        {
          System.out.println("\tFiltered out");
        }
        else
        {
          Song song = importer.importSong(file);
          Voice voice = null;
          if (extractTagged)
          {
            // The dictionary answer is used only when it gives exactly one track. Its indexes are
            // treated as 1-based, hence the minus one. With zero or several candidates, voice
            // stays null and the classifier decides.
            final Vector trackIndexes = dictionary.getMelodyTrackIndexes(song);
            if (trackIndexes.size() == 1)
            {
              final int voiceIndex = ((Integer) trackIndexes.get(0)).intValue();
              voice = song.getVoice(voiceIndex - 1);
            }
          }
          if (voice == null)
          {
            // The classifier is given the file, not the imported song. Its first result is taken
            // as a 1-based track number, so a result of 3 selects voice index 2.
            final Vector melodyTracks = wmr.classify(file);
            if (melodyTracks.size() == 0)
            {
              System.err.println("Cannot get the melody track for " + file.getName());
            }
            else
            {
              final Integer value = (Integer) melodyTracks.get(0);
              final int mtrack = value.intValue() - 1;
              voice = song.getVoice(mtrack);
            }
          }
          // The track list is printed even when no voice was found, before the exception below
          // ends this file. Each line is a tab, the 1-based number, "->" for the chosen voice or
          // two spaces otherwise, then the name, with "" when the name is null.
          for (int i = 0; i < song.getNumVoices(); i++)
          {
            final Voice avoice = song.getVoice(i);
            String voiceName = avoice.getName();
            if (voiceName == null)
            {
              voiceName = "";
            }

            final StringBuffer sb = new StringBuffer();
            sb.append('\t');
            sb.append(i + 1);
            // This compares references, which works because the chosen voice is the same object
            // that song.getVoice returns.
            if (avoice == voice)
            {
              sb.append('-');
              sb.append('>');
            }
            else
            {
              sb.append(' ');
              sb.append(' ');
            }
            sb.append(voiceName);
            System.out.println(sb.toString());
          }
          if (voice == null)
          {
            throw new Exception("No voice found");
          }
          if (poly2mono)
          {
            voice.poly2Mono();
          }
          // The song is emptied and refilled with the chosen voice alone, so the exported file
          // holds only that voice.
          song.clearVoices();
          song.addVoice(voice);
          final String fileName;
          // Without a suffix the output keeps the input name. With one, the suffix goes between
          // the name without its extension and the extension that FileUtils returns.
          if (suffix == null)
          {
            fileName = file.getName();
          }
          else
          {
            final String fn = file.getName();
            fileName = FileUtils.getFileNameWithoutExtension(fn) + suffix + "."
                    + FileUtils.getFileNameExtension(fn);
          }
          final File outputFile = new File(outputFolder, fileName);
          exporter.exportSong(outputFile, song);
        }
      }
      catch (final Exception e)
      {
        // Any error for this file, including "No voice found", is reported here, and the remaining
        // files are still processed.
        System.err.println("Error processing file " + file.getName() + ":" + e.toString());
      }
    }
  }
}
