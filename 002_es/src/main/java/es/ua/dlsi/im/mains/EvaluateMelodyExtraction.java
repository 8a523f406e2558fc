/*
 * Runs the entropy melody recognizer over the .mid files of one folder and reports how often it
 * picks the expected track. run gets the file list from getMidiFiles and imports each file with
 * channels read as tracks. Each song is quantized, reduced to monophony and given a notated
 * version, and then one shared recognizer chooses a track. Hits go to standard output, misses to
 * standard error, and the hit percentage is printed at the end; main only passes its single
 * argument on as the folder.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoKeyChangeException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.ImportException;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.melrecog.EntropyMelodyRecognizer;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.tree.TreeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * Selects the melody track of each song in a directory using the entropy melody recognizer and evaluates the accuracy
 * of the method with the MIDI files of that directory
 */
public class EvaluateMelodyExtraction
{
  private static final String MID_EXTENSION = ".mid";

  /**
   * Returns the entries directly inside the folder whose names end in ".mid". The match is case
   * sensitive, so ".MID" files are left out. The result is null when the folder cannot be listed.
   */
  public static final File[] getMidiFiles(final String folderName)
  {
    final File dir = new File(folderName);
    // It is also possible to filter the list of returned files.
    final FilenameFilter filter = new FilenameFilter()
    {
      public boolean accept(final File dir, final String name)
      {
        return (name.endsWith(MID_EXTENSION));
      }
    };
    final File[] children = dir.listFiles(filter);
    return children;
  }

  public void run(final String folderName)
          throws ImportException, NoKeyChangeException,
          FileNotFoundException, IMException, NoMeterException, TreeException, IOException
  {
    final ISongImporter importer =
            SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
    final File[] children = getMidiFiles(folderName);
    // listFiles gives null, not an empty array, when the path is not a listable directory, so that
    // case is turned into an exception before the loop.
    if (children == null)
    {
      throw new FileNotFoundException("Cannot list directory " + folderName);
    }
    int count = 0;
    int good = 0;
    final EntropyMelodyRecognizer recognizer = new EntropyMelodyRecognizer(1);
    for (int i = 0; i < children.length; i++)
    {
      try
      {
        final File file = children[i];
        System.out.println(file.getName());
        // Every file is scored against this same fixed track number.
        int expectedMelodyTrack = 4;
        ((MidiSongImporter) importer).setUseChannelsAsTracks(true); // uses 16 tracks using the channels
        // The importer is the single instance created before the loop, so the channels-as-tracks
        // setting applies to every file.
        final Song song = importer.importSong(file);
        song.quantize(32, true);
        song.poly2Mono();
        song.constructNotatedVersion(32);
        int melodyTrackFound =
                recognizer.selectMelodyTrack(song);
        final String message = "Expected "
                + expectedMelodyTrack + " ... and got " + melodyTrackFound;
        if (melodyTrackFound == expectedMelodyTrack)
        {
          System.out.println(message);
          good++;
        }
        else
        {
          System.err.println(message);
        }
        System.out.println();
        // count only grows after a file imports and is scored, so files that throw ImportException
        // are left out of the denominator; 3 hits out of 4 imported files prints 75.0 %.
        count++;
      }
      catch (final ImportException e)
      {
        e.printStackTrace();
      }
    }
    System.err.println(100.0F * good / count + " %");
  }

  public static void main(final String[] args) throws Exception
  {
    if (args.length != 1)
    {
      throw new Exception("Directory missing");
    }
    final EvaluateMelodyExtraction eks = new EvaluateMelodyExtraction();
    eks.run(args[0]);
  }
}
