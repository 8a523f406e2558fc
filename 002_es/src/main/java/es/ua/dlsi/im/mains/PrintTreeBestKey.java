/*
 * Runs TreeKeyMelodySegmenter on one MIDI file, or on each file listed one per line in a text
 * file, and prints the first key it returns. Every file goes through one static importer, which
 * main switches to channels-as-tracks before any import. A failure on one song is printed to
 * standard error and the next song is tried, while a missing listed file or a read error on the
 * list stops the run with an exception.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.KeyChange;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.segmentation.TreeKeyMelodySegmenter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Prints the best key found by the tree key segmenter for a MIDI file,
 * or for each MIDI file listed (one per line) in a text file
 */
public class PrintTreeBestKey
{
  private static final ISongImporter importer = 
      SongImportExportFactory.createSongImporter(FormatConstants.MIDI);           

  /**
   * The test is on the lower-cased name ending and needs no dot, so "SONG.MID" and "a.kar" count
   * as MIDI, and every other file is read as a list.
   */
  private static boolean isMidiFile(File file)
  {
    String fileName = file.getName().toLowerCase();
    if (fileName.endsWith("mid") || fileName.endsWith("kar"))
      return true;
    return false;
  }

  private static void printTreeBestKey(File file, boolean shortkey)
  {
    try {    
      Song song = importer.importSong(file);
      TreeKeyMelodySegmenter tms = new TreeKeyMelodySegmenter(song, null);
      // Only the first element of the segmenter's result is printed, with toString under -shortkey
      // and toPrettyString otherwise.
      KeyChange []bestsProbs = tms.segmentate();
      if (shortkey)
        System.out.println(bestsProbs[0].toString());
      else
        System.out.println(bestsProbs[0].toPrettyString());
      System.out.flush();
    }
    catch (Exception e)
    {
      System.err.println("Error with file: " + file.getName()+ ": " + e.toString());
    }                  
  }

  public static void main(String args[]) throws Exception
  {

    // One argument is the file; an optional second one must be exactly -shortkey.
    if (args.length != 1 && args.length != 2)
      throw new Exception("MIDI/ASCII filename missing, option: [-shortkey]");

    File file = new File(args[0]);
    if (file != null && file.exists())
    {
      ((MidiSongImporter)importer).setUseChannelsAsTracks(true);
      boolean shortkey = false;
      if (args.length == 2)
      {
       if (!args[1].equals("-shortkey")) 
          throw new Exception("The second argument must be empty or be -shortkey");
       shortkey = true;
      }
      if (isMidiFile(file))
        printTreeBestKey(file, shortkey);
      else
      {
        BufferedReader input = null;
        try {
          input = new BufferedReader( new FileReader(file));
          String line = null; //not declared within while loop
          while (( line = input.readLine()) != null){
            String fileName = line.trim();
            // Lines are trimmed and blank ones skipped; a listed file that does not exist throws,
            // so the remaining lines go unread, and the finally block still closes the reader.
            if (fileName.length() > 0)
            {
              File midiFile = new File(fileName);
              if (midiFile != null && midiFile.exists())
                printTreeBestKey(midiFile, shortkey);
              else
                throw new Exception("The file "+fileName+" does not exist");  
            }
          }
        }
        catch (FileNotFoundException ex)
        {
          throw new Exception("File not found: " + file.getName());
        }
        catch (IOException ex)
        {
          throw new Exception("Error reading file: " + file.getName()+", "+ex.toString());         
        }
        finally
        {
          try {
            if (input != null)
              input.close();
          }
          catch (IOException ex)
          {
            throw new Exception("Error clising file: " + file.getName()+", "+ex.toString());
          }
        }
      } // not midi
    }
    else
      throw new Exception("The file " + args[0] + " does not exist");
  }
}
