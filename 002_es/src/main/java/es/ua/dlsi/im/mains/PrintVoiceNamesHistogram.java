/*
 * Collects the files with MidiSongImporter's MIDI and KAR extensions in a folder through
 * FileUtils.readMidiFiles, imports each one and counts its voice names, lower-cased, in one
 * Histogram. The histogram is printed once all files are done. Files that fail to import are
 * reported on standard error and skipped.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.ImportException;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.statistics.Histogram;
import es.ua.dlsi.im.util.FileUtils;

import java.io.File;
import java.util.Vector;

/**
 * 
 * Prints the histogram of the (lower case) voice names of the MIDI files in a given folder
 *
 */
public class PrintVoiceNamesHistogram 
{
  /**
   * Shared by all run calls, so a second run on the same instance adds to the earlier counts.
   */
  private Histogram hist = new Histogram();
  
 
  public void run(File folder) throws ImportException, IMException
  {

    Vector midiFiles = new Vector();
    String []extensions = {MidiSongImporter.FILE_EXTENSION, MidiSongImporter.KAR_FILE_EXTENSION};
    FileUtils.readMidiFiles(folder, midiFiles, extensions);
  
    ISongImporter importer = 
        SongImportExportFactory.createSongImporter(FormatConstants.MIDI);           
    for (int i=0; i<midiFiles.size(); i++)
    {
      File file = (File)midiFiles.get(i);  
      
      try {
        Vector melodies = new Vector();
        Song song = importer.importSong(file);
        for (int j=0; j<song.getNumVoices(); j++)
        {
          // Voices without a name are not counted, and lower-casing merges names that differ only
          // in case into one entry.
          String voiceName = song.getVoice(j).getName();
          if (voiceName != null)
            hist.addElement(voiceName.toLowerCase());
        }
      } // try
      catch (ImportException e)
      {
        System.err.println(e.getMessage());
      }
      catch (IMException e)
      {
        System.err.println(e.getMessage());
      }
    } // for i
    hist.printHistogram();
  }

  public static void main(String args[]) throws Exception
  {
    if (args.length != 1)
      throw new Exception("Use: <folder>");
    PrintVoiceNamesHistogram sm = new PrintVoiceNamesHistogram();
    File folder = new File(args[0]);
    if (folder.exists())
      sm.run(folder);
    else
      throw new Exception("The folder " + args[0] + " does not exist");
  }
}
