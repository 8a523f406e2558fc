/*
 * Command-line tool that copies a range of measures out of each .mid file in a source folder into
 * a new MIDI file in a target folder. main reads the src, target, from and to options with Commons
 * CLI, checks that both folders exist and calls exportMeasures once per file. A per-file error is
 * printed and the next file is processed. One instance holds an importer that reads channels as
 * tracks and one exporter, and every file uses both. exportMeasures edits the imported song in
 * place, drops events outside the time window, shifts the rest to start at zero and writes the
 * result under a name built from the source name and the range.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ExportException;
import es.ua.dlsi.im.io.ISongExporter;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.ImportException;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.Metaelement;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.io.File;
import java.io.FilenameFilter;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Extracts a set of measures from each midi file in a folder
 */
public class ExtractMeasures
{
  private static final String SOURCE = "src";
  private static final String TARGET = "target";
  private static final String FROM = "from";
  private static final String TO = "to";

  private static final String MID = ".mid";

  private ISongImporter importer;
  private ISongExporter exporter;

  /**
   * Channels-as-tracks is set once here, so every song this instance imports is read that way.
   */
  public ExtractMeasures()
  {
    importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
    ((MidiSongImporter) importer).setUseChannelsAsTracks(true);
    exporter = SongImportExportFactory.createSongExporter(FormatConstants.MIDI);
  }

  public static void main(final String[] args) throws Exception
  {
    // create the Options
    final Options options = new Options();
    options.addOption(SOURCE, true, "Source directory");
    options.addOption(TARGET, true, "Target directory");
    options.addOption(FROM, true,
            "From measure. If not specified it will start from first measure");
    options.addOption(TO, true, "To measure. If not specified it will end at the last measure");

    final HelpFormatter help = new HelpFormatter();
    final CommandLineParser clp = new GnuParser();

    try
    {
      final CommandLine commandLine = clp.parse(options, args);

      // A missing required option is raised as ParseException so that it reaches the same usage
      // output as a malformed command line.
      if (!commandLine.hasOption(SOURCE))
      {
        throw new ParseException("Missing option: " + SOURCE);
      }
      if (!commandLine.hasOption(TARGET))
      {
        throw new ParseException("Missing option: " + TARGET);
      }
      final String inputDirectory = commandLine.getOptionValue(SOURCE);
      final String targetDirectory = commandLine.getOptionValue(TARGET);

      final File dir = new File(inputDirectory);
      if (!dir.exists())
      {
        throw new Exception("The folder " + inputDirectory + " does not exist");
      }
      final FilenameFilter filter = new FilenameFilter()
      {
        public boolean accept(final File dir, final String name)
        {
          return (name.endsWith(MID));
        }
      };
      final File[] children = dir.listFiles(filter);
      final File dirTarget = new File(targetDirectory);
      if (!dirTarget.exists())
      {
        throw new Exception("The folder " + targetDirectory + " does not exist");
      }
      // The defaults cover the whole song: from measure 1, with -1 marking "up to the end". A
      // non-numeric value makes parseInt throw NumberFormatException, which the ParseException
      // handler does not catch.
      int fromMeasure = 1;
      int toMeasure = -1;
      final String fm = commandLine.getOptionValue(FROM);
      if (fm != null)
      {
        fromMeasure = Integer.parseInt(fm);
      }
      final String tm = commandLine.getOptionValue(TO);
      if (tm != null)
      {
        toMeasure = Integer.parseInt(tm);
      }

      final ExtractMeasures em = new ExtractMeasures();
      for (int i = 0; i < children.length; i++)
      {
        try
        {
          em.exportMeasures(dirTarget, children[i], fromMeasure, toMeasure);
        }
        catch (final Exception e1)
        {
          System.err.println("File " + children[i].getName() + ": " + e1.getMessage());
        }
      }
    }
    catch (final ParseException e)
    {
      System.out.print("Actual input: ");
      for (int i = 0; i < args.length; i++)
      {
        System.out.print(args[i] + " ");
      }
      System.out.println();
      help.printHelp(
              "Call the class es.ua.dlsi.im.mains.ExtractMeasures with classpath containing org.apache.commons.cli",
              "ExtractMeasures", options, e.getMessage());
      return;
    }

  }

  /**
   * Writes the notes and meta events between the given measures of the file into a new file in the target folder
   */
  private void exportMeasures(final File dirTarget, final File file, final int fromMeasure,
          final int toMeasure)
          throws ImportException, NoMeterException, IMException,
          ExportException
  {
    final Song song = importer.importSong(file);
    // Measures are 1-based and all use the song's single measure duration. With 1920 ticks per
    // measure, from 3 to 4 gives fromTime 3840 and toTime 7680, which covers measures 3 and 4.
    final long measureDuration = song.getMeasureDuration();
    final long fromTime = (fromMeasure - 1) * measureDuration;
    long toTime;
    if (toMeasure == -1)
    {
      toTime = Long.MAX_VALUE;
    }
    else
    {
      toTime = toMeasure * measureDuration;
    }
    for (int v = 0; v < song.getNumVoices(); v++)
    {
      final Voice voice = song.getVoice(v);
      // Notes are walked from the end so that deleting index i does not shift the indexes still to
      // be visited. A note is kept only if it lies wholly inside the window; one that starts
      // before fromTime or ends after toTime is deleted, not cut.
      for (int i = voice.getNumNotes() - 1; i >= 0; i--)
      {
        final Note note = voice.getNote(i);
        final long onset = note.getTime();
        final long offset = note.getEndTime();
        if ((onset >= fromTime) && (offset <= toTime))
        {
          // Kept notes are shifted so that the first extracted measure starts at tick 0.
          note.setTime(onset - fromTime);
        }
        else
        {
          voice.deleteNote(i);
        }
      }
      for (int i = voice.getNumMetaevents() - 1; i >= 0; i--)
      {
        final Metaelement metaevent = voice.getMetaevent(i);
        final long tick = metaevent.getTime();
        // A meta event is a single tick, so one exactly at toTime, the start of the next measure,
        // is still kept.
        if ((tick >= fromTime) && (tick <= toTime))
        {
          metaevent.setTime(tick - fromTime);
        }
        else
        {
          voice.deleteMetaevent(i);
        }
      }
    }
    String toMeasureStr;
    if (toMeasure == -1)
    {
      toMeasureStr = "_end";
    }
    else
    {
      toMeasureStr = new Integer(toMeasure).toString();
    }
    // The output name removes backspace, space, underscore and hyphen characters and turns
    // brackets, ampersands and quotes into underscores. The ".mid" stays in the name, so "my
    // song.mid" taken from 2 to 5 becomes "mysong.mid_from_2_to_5.mid".
    final String dest =
            file.getName().replaceAll("[\b _-]", "").replace('(', '_').replace(')', '_')
                    .replace('[', '_').replace(']', '_').replace('&', '_').replace('"', '_')
                    .replace('\'', '_');
    final File exportFile = new File(dirTarget, dest + "_from_" + fromMeasure + "_to_"
            + toMeasureStr + MID);
    exporter.exportSong(exportFile, song);
  }
}
