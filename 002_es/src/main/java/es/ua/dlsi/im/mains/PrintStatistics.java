/*
 * Writes one CSV table to standard output: a header row, then one row for each file that
 * EvaluateKeySegmentation.getMajorMinorMidiFiles returns for the given directory. The same flag
 * tests decide three things: the header columns, which Statistics histograms are computed for each
 * song, and which parts each row prints, so header and rows stay aligned. Each song's key is read
 * from its file name and stored in the song before any statistics are computed.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.KeyChange;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.statistics.Histogram;
import es.ua.dlsi.im.statistics.Statistics;

import java.io.File;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Prints, in CSV format, the histograms of the selected statistics for each MIDI file of a directory
 */
public class PrintStatistics
{
  private static final String INTERVALS = "interval";
  private static final String INTERVALS_FROM_TONIC = "keyinterval";
  private static final String CHORDS = "chords";
  private static final String INTERVAL_CHORDS = "interval_chords";
  private static final String INTERVAL_BIGRAMS= "bigrams";
  
  private static final String INPUT_DIRECTORY = "directory";
  public static void main(String[] args) throws Exception {
    Options options = new Options();
    options.addOption(INTERVALS, false, "Interval histogram");
    options.addOption(INTERVALS_FROM_TONIC, false, "Interval from tonic histogram");
    options.addOption(CHORDS, false, "Chord histogram");
    options.addOption(INTERVAL_CHORDS, false, "Interval from tonic and chords histograms merged");
    options.addOption(INTERVAL_BIGRAMS, false, "Bigram of intervals from tonic histogram");

    
    options.addOption(INPUT_DIRECTORY,true,"Input midi files directory");

    HelpFormatter help = new HelpFormatter();
    CommandLineParser clp = new GnuParser( );

    try {

      CommandLine commandLine = clp.parse( options, args );
      // A missing directory is reported through the ParseException handler, which echoes the
      // arguments and prints the usage help.
      if (!commandLine.hasOption(INPUT_DIRECTORY)) throw new ParseException("Missing option: " + INPUT_DIRECTORY);
      
      String inputDirectory = commandLine.getOptionValue(INPUT_DIRECTORY);
      
      ISongImporter importer = 
          SongImportExportFactory.createSongImporter(FormatConstants.MIDI);           
      Statistics stat = new Statistics();
      File []children = EvaluateKeySegmentation.getMajorMinorMidiFiles(inputDirectory);
      System.out.print("Mode");
      // Header groups come in a fixed order: degrees, then intervals from the tonic, then bigrams,
      // and -interval_chords turns on the first two together; for example -chords -bigrams gives
      // Mode, seven degree columns, then one column per bigram key.
      if (commandLine.hasOption(CHORDS) || commandLine.hasOption(INTERVAL_CHORDS))
      {
        for (int i=0; i<7; i++) 
        {
          System.out.print(',');
          System.out.print(Statistics.DEGREES[i]);
        }
      }
      if (commandLine.hasOption(INTERVALS_FROM_TONIC) || commandLine.hasOption(INTERVAL_CHORDS))
      {
        for (int i=0; i<12; i++) 
        {
          System.out.print(',');
          System.out.print(Statistics.KEYS[i]);
        }
      }      
      if (commandLine.hasOption(INTERVAL_BIGRAMS))
      {
        for (int i=0; i<Statistics.bigramKeys.length; i++) 
        {
          System.out.print(',');
          System.out.print(Statistics.bigramKeys[i]);
        }
      }      
      
      // This check runs after the header groups, so with no group flag the word Mode is already on
      // standard output without a line break; the plain Exception it throws is not caught by the
      // ParseException handler and leaves main.
      if (!commandLine.hasOption(CHORDS) && !commandLine.hasOption(INTERVAL_CHORDS) &&
          !commandLine.hasOption(INTERVALS_FROM_TONIC) && 
          !commandLine.hasOption(INTERVAL_BIGRAMS))
        throw new Exception("Invalid options, it should be " + CHORDS+ " or " +
            INTERVALS_FROM_TONIC+ " or " + INTERVAL_CHORDS + " or " + INTERVAL_BIGRAMS);
      System.out.println();
      // The cast to MidiSongImporter assumes the factory returns that class for
      // FormatConstants.MIDI; channels are imported as tracks for every file.
      for (int i=0; i<children.length; i++)
      {
        ((MidiSongImporter)importer).setUseChannelsAsTracks(true);
        Song song = importer.importSong(children[i]);
        // take the uniquekey from the file name
        KeyChange keyChange = EvaluateKeySegmentation.getKeyFromFilename(children[i].getName());
        // The key from the file name becomes both the song's unique key and a meta element, so it
        // is already in place when the Statistics calls run.
        song.setUniqueKey(keyChange);
        song.addMetaelement(keyChange);
        // Each histogram stays null unless its flag is set; the print steps below test the same
        // flags, so a null one is never read.
        Histogram hk = null;
        Histogram hc = null;
        Histogram hb = null;
        if (commandLine.hasOption(CHORDS) || commandLine.hasOption(INTERVAL_CHORDS))
           hc = stat.calcChordStatistics(song);

        if (commandLine.hasOption(INTERVALS_FROM_TONIC) || commandLine.hasOption(INTERVAL_CHORDS))
           hk = stat.calcIntervalFromTonicStatistics(song);

        if (commandLine.hasOption(INTERVAL_BIGRAMS))
           hb = stat.calcTonalBigramsStatistics(song);

        // Any mode other than 'M' is labelled minor.
        if (keyChange.getMode() == 'M') System.out.print("Major,");
        else System.out.print("minor,");
        
        if (commandLine.hasOption(CHORDS) || commandLine.hasOption(INTERVAL_CHORDS))
          System.out.print(hc.toStringWithoutHeader(Statistics.DEGREES));
        
        if (commandLine.hasOption(INTERVALS_FROM_TONIC) || commandLine.hasOption(INTERVAL_CHORDS))
        {
          // When the chord part has been printed on the same row, a comma separates the
          // chord part from the interval part.
          if (commandLine.hasOption(CHORDS) || commandLine.hasOption(INTERVAL_CHORDS))
            System.out.print(',');
          System.out.print(hk.toStringWithoutHeader(Statistics.KEYS));
        }
        if (commandLine.hasOption(INTERVAL_BIGRAMS))
        {
          // The comma is needed whenever any earlier group was printed on this row.
          if (commandLine.hasOption(CHORDS) || commandLine.hasOption(INTERVAL_CHORDS) ||
              commandLine.hasOption(INTERVALS_FROM_TONIC))
            System.out.print(',');
          System.out.print(hb.toStringWithoutHeader(Statistics.bigramKeys));
        }
        System.out.println();
      } // for i

    } // try
    catch ( ParseException e ) {
      // Echoes the raw arguments before the usage help, with the parser's message as the footer.
      System.out.print("Actual input: ");
      for (int i=0; i<args.length; i++)
      {
        System.out.print(args[i] + " ");
      }
      System.out.println();
      help.printHelp( "Call the class es.ua.dlsi.im.mains.PrintStatistics with classpath containing org.apache.commons.cli", 
          "PrintStatistics", options, e.getMessage() ); 

    }
  }
}
