/*
 * Renames each file with MidiSongImporter's MIDI or KAR extension in the source folder so that its
 * name ends with the key returned by getFirsKeyChange. run imports every file, builds a new base
 * name from the old one and renames the file within its own folder. Any exception for a file,
 * whether from the import, the name building or the rename, makes run delete that file instead.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.KeyChange;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.util.FileUtils;

import java.io.File;
import java.util.Vector;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class RenameMidiFile2MidiFileWithKeyName 
{
  private static final String SOURCE = "src";
  private ISongImporter importer = 
      SongImportExportFactory.createSongImporter(FormatConstants.MIDI);



  public void run(File dir) throws IMException
  {
    Vector midiFiles = new Vector();
    String []extensions = {MidiSongImporter.FILE_EXTENSION,
        MidiSongImporter.KAR_FILE_EXTENSION};
    FileUtils.readMidiFiles(dir, midiFiles, extensions);
    RenameMidiFile2MidiFileWithKeyName renaming = new RenameMidiFile2MidiFileWithKeyName();
    for (int i=0; i<midiFiles.size(); i++)
    {
      File file = (File)midiFiles.get(i);
      try {
        Song song = importer.importSong(file); 
        KeyChange key = song.getFirsKeyChange();
        String nameWithoutExtension = FileUtils.getFileNameWithoutExtension(file.getName());
        // Backspace, space, underscore and hyphen are removed, and brackets, parentheses,
        // ampersands and quotes become underscores; for example "My Song (live)" becomes
        // "MySong_live_", and with extension mid the new name is "MySong_live__" plus the key's
        // long string plus ".mid".
        String dest = nameWithoutExtension.replaceAll("[\b _-]", "");
        dest = dest.replace('(','_');
        dest = dest.replace(')','_');
        dest = dest.replace('[','_');
        dest = dest.replace(']','_');
        dest = dest.replace('&','_');
        dest = dest.replace('"','_');
        dest = dest.replace('\'','_');
        String extension = FileUtils.getFileNameExtension(file.getAbsolutePath());
        File newFile = new File(file.getParentFile(), dest + UNDERLINE + key.toLongString() + "." + extension);
        // When renameTo returns false, this throws, so the catch below treats a failed rename like
        // a failed import.
        if (!file.renameTo(newFile))
          throw new Exception("Problem renaming file");
      }
      catch(Exception e1)
      {
        // The original file is deleted, not just skipped, and the result of delete is not checked.
        System.err.println("File "+file.getAbsolutePath()+": " + e1.getMessage() +", deleting it");
        file.delete();
      }
    }
  }


  private static final String UNDERLINE = "_";

  public static void main(String[] args) throws Exception
  {
    Options options = new Options();
    options.addOption(SOURCE, true, "Source directory");

    HelpFormatter help = new HelpFormatter();
    CommandLineParser clp = new GnuParser( );

    try {
      CommandLine commandLine = clp.parse( options, args );
      // A missing -src goes to the ParseException handler for usage help, while a folder that does
      // not exist throws a plain Exception out of main.
      if (!commandLine.hasOption(SOURCE)) throw new ParseException("Missing option: " + SOURCE);
      String inputDirectory = commandLine.getOptionValue(SOURCE);

      File dir = new File(inputDirectory);
      if (!dir.exists())
        throw new Exception("The folder " + inputDirectory + " does not exist");

      RenameMidiFile2MidiFileWithKeyName em = new RenameMidiFile2MidiFileWithKeyName();
      em.run(dir);
    }  
    catch ( ParseException e ) {
      System.out.print("Actual input: ");
      for (int i=0; i<args.length; i++)
      {
        System.out.print(args[i] + " ");
      }
      System.out.println();
      help.printHelp( "Call the class es.ua.dlsi.im.mains.RenameMidiFile2MidiFileWithKeyName with classpath containing org.apache.commons.cli", 
          "RenameMidiFile2MidiFileWithKeyName", options, e.getMessage() ); 
    }
  }
}
