/*
 * Prints similarity scores from MidiFileComparer for a single pair of files named on the command
 * line, or for every pair of MIDI and KAR files that FileUtils gathers from one directory. Scores
 * go to standard output and progress lines go to standard error, so redirected output holds only
 * the results.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.comparison.FileComparerException;
import es.ua.dlsi.im.comparison.MidiFileComparer;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.util.FileUtils;

import java.io.File;
import java.text.NumberFormat;
import java.util.Vector;

public class CompareMidiFiles {

  /**
   *  Options:
   *    1.  <file1> and <file2>
   *    2. <directory>
   *
   *    One per line
  */
  public static void main(String[] args) throws FileComparerException, IMException {
    // The formatter uses the default locale and keeps at most three fraction digits, so 0.12345
    // prints as 0.123 with the locale's decimal separator.
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(3);


    MidiFileComparer mfc = new MidiFileComparer();


    if (args.length == 1) {
      String[] exts = {MidiSongImporter.FILE_EXTENSION, MidiSongImporter.KAR_FILE_EXTENSION};
      File folder = new File(args[0]);
      Vector fileList = new Vector();
      FileUtils.readMidiFiles(folder, fileList, exts);
      System.err.println("#Comparing all files in directory (" + fileList.size() + ")");
      // j starts at i + 1, so each unordered pair is compared once and no file is compared with
      // itself; four files give six comparisons.
      for (int i = 0; i < fileList.size(); i++) {
        File f1 = (File) fileList.get(i);
        for (int j = (i + 1); j < fileList.size(); j++) {
          File f2 = (File) fileList.get(j);
          // The progress counters are 1-based positions in fileList, not indices.
          System.err.println("#Comparing " + (i + 1) + "/" + (j + 1));
          System.out.println(nf.format(mfc.similarity(f1, f2)) + "\t" + f1.getName() + "\t" +
                             f2.getName());
        }
      }

    }
    else if (args.length == 2) {
      File f1 = new File(args[0]);
      File f2 = new File(args[1]);
      System.out.println("# The result is the distance [0..1] between both files.");
      System.out.println(nf.format(mfc.similarity(f1, f2)));
    }
    else {
      System.err.println("Use: CompareMidiFiles [<file1> <file2>] | [<directory>] ");
    }
  }
}
