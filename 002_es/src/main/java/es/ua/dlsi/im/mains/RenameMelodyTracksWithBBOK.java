package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Track;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Adds "--BBOK" to the end of the melody track name of the midi files found in the input folder,
 * using the melody track positions given in a CSV file.
 * Use:
 *   -input <folder> -melodiescsv <csv file>
 */
public class RenameMelodyTracksWithBBOK
{
  private static final String INPUT = "input";
  private static final String MELODY_POSSITIONS_FILE = "melodiescsv";
  /**
   * Each row of the positions file is: file name; track number from 1; track name.
   */
  private static final String CSV_SPARATOR=";";
  private static final String SUFFIX = "--BBOK";
  
  /**
   * index is the track number from 1, as read. It is null-free only when the row has a number;
   * name is null without a third column.
   */
  static class Melody
  {
    int index;
    String name;
  }
  public static final void main(String []args)
  {
    Options options = new Options();
    options.addOption(INPUT, true, "Input folder (recursive)");
    options.addOption(MELODY_POSSITIONS_FILE, true, "File that contains the melody track possitions in CSV format: <filename>,[melody track number from 1]." +
    		" If this parameter is not found, the song has not melody track");

    HelpFormatter help = new HelpFormatter();
    CommandLineParser clp = new GnuParser( );

    try {
      CommandLine commandLine = clp.parse( options, args );
      // Called with no arguments, it prints help and exits without an error.
      if (args.length == 0)
      {
        help.printHelp( "RenameMelodyTracksWithBBOK", options);
        return;
      }
      if (!commandLine.hasOption(INPUT))
      {
        help.printHelp( "RenameMelodyTracksWithBBOK", options);
        throw new ParseException("Missing input");
      }
      if (!commandLine.hasOption(MELODY_POSSITIONS_FILE))
      {
        help.printHelp( "RenameMelodyTracksWithBBOK", options);
        throw new ParseException("Missing melodiescsv");
      }
 
      Map melodyPossitions = null;
      String melodyPossitionsFile =
          commandLine.getOptionValue(MELODY_POSSITIONS_FILE);
      melodyPossitions = readMelodyPositionsFromFile(melodyPossitionsFile);


      String folderName = commandLine.getOptionValue(INPUT);
      File folder = new File(folderName);
      if (!folder.exists())
        throw new Exception("The midi folder '"+folderName+ " does not exist");
      Vector midiFiles = new Vector();
      String []exts = {MidiSongImporter.FILE_EXTENSION, MidiSongImporter.KAR_FILE_EXTENSION};
      FileUtils.readMidiFiles(folder, midiFiles, exts);
      
      for (int i=0; i<midiFiles.size(); i++)
      {
        File file = (File)midiFiles.get(i);

        // Only runtime exceptions are handled per file. Checked exceptions from reading or writing
        // a MIDI file reach the outer handler and end the whole run.
        try {
          // Keys were trimmed when the CSV was read, so the name is trimmed here to match.
          if (melodyPossitions.containsKey(file.getName().trim()))
          {
            Melody melIndex = (Melody)melodyPossitions.get(file.getName().trim());
            // A null entry comes from a row with no track number, meaning the song has no melody
            // track.
            if (melIndex != null)
            {
              System.out.println("Fichero: "+file.getName() +", melodía en: " + melIndex.index + 
                  " with name " + melIndex.name);
              boolean changed = false;
              // The CSV numbers tracks from 1; the track array starts at 0.
              int index = melIndex.index-1; // index from 0
              // tries the following tracks until one with the given name is found
              while (!changed)
              {
                // Each call checks one track. The index moves on until a track with the given
                // name (any name when the row has none), or one already suffixed, is found.
                // Running past the last track throws a runtime exception.
                changed = changeMelodyTrackName(file, index, melIndex.name == null ? null : melIndex.name.trim());
                index++;
              }
              if (changed)
                System.out.println("\tCHANGED OK");
              else
                System.out.println("\t Not changed");
            }
            else
              System.out.println("Fichero: "+file.getName() + " sin melodía");
          }
          else
            System.out.println("Melody possitions do not contain: '"+file.getName()+"'");
        }
        catch (RuntimeException e)
        {
          System.err.println("Error: " + e.toString());
        }
      
      
     }
      
      
    } // try

    catch ( Exception e ) {
      System.err.println(e.toString());   

    }
  }


  /**
   * Reads the melody track positions (key: file name) from a CSV file
   */
  private static Map readMelodyPositionsFromFile(String melodyPossitionsFile)
  throws IMException
  {
    File file = new File(melodyPossitionsFile);
    try {
      if (file != null && file.canRead())
      {
        BufferedReader buf = new BufferedReader(new FileReader(file));
        try {
        String line;
        HashMap map = new HashMap();
        // Row counter, used only in error messages.
        int i=1; 
        while ((line = buf.readLine()) != null)
        {
          String []split = line.split(CSV_SPARATOR);
          // A line with no separator yields just the key, which is stored with a null Melody.
          if (split != null && split.length > 0)
          {
            String key = split[0].trim();
            Melody mel = null;
            if (split.length > 1)
            {
              Integer value = null;
              try {
                // The number is parsed without trimming, so " 3" fails, and the whole read fails
                // with the row number.
                value = new Integer(split[1]);
                mel = new Melody();
                mel.index = value;
                mel.name = split.length>2?split[2]:null;
              } // try
              catch (NumberFormatException e)
              {
                throw new IMException("The row " + i+" has an incorrect track number, line='" + line + "'");  
              }
            } // if value

            System.out.println("Putting '"+key+"'");
            // A later row with the same file name replaces the earlier one.
            map.put(key, mel);
            i++;
          }
        }
        return map;
        } finally {
          buf.close();
        }
      }
      else
        throw new IMException("Cannot open file '"+melodyPossitionsFile+"'");  
    }
    catch(FileNotFoundException e)
    {
      throw new IMException(e);
    }
    catch(IOException e)
    {
      throw new IMException(e);
    }
  }
   
  
  
  
    /**
     * Returns true if the track's first name event, among those that match the name (any name when
     * it is null) or the suffix, was matched. The suffix is appended at most once, and the file is
     * rewritten in place using the first supported MIDI file type.
     */
    public final static boolean changeMelodyTrackName(File file, int trackNumber, String name) throws Exception
    {
      // Obtain the information about the MIDI File
 
      Sequence sequence = MidiSystem.getSequence(file);
      Track[] tracks = sequence.getTracks();
      Track track = tracks[trackNumber];
      if (track == null)
        throw new Exception("Invalid track number");
      for (int j=0; j<track.size(); j++) 
      {
        MidiEvent e = track.get(j);
        if (e.getMessage() instanceof  MetaMessage) 
        {
          MetaMessage mm = (MetaMessage)e.getMessage();
          // Meta type 3 is the sequence/track name event.
          if (mm.getType() == 3)
          { 
            StringBuffer sb = new StringBuffer();
            // The message bytes start with 0xFF, the type and the length. Skipping 3 bytes assumes
            // the length fits in one byte, so names under 128 bytes.
            for (int im = 3; im<mm.getLength(); im++)
              sb.append((char)mm.getMessage()[im]);
            String currentTrackName = sb.toString().trim();
            // An already suffixed name counts as done, so running again does not append the suffix
            // twice.
            if (name == null || currentTrackName.equals(name) || currentTrackName.endsWith(SUFFIX))
            {
              if (!currentTrackName.endsWith(SUFFIX))
              {
                String newTrackName = currentTrackName + SUFFIX;
                byte[] msg = newTrackName.getBytes();
                mm.setMessage(0x03, msg, msg.length);
                MidiSystem.write(sequence, 
                    MidiSystem.getMidiFileTypes(sequence)[0], 
                    file);
              }
              return true;
            } // if equals
          } // if type
        }
      }
      return false;
    }

}
