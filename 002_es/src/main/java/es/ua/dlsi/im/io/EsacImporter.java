/*
 * Reads a text file of ESAC records into EsacSong objects. Songs are separated by blank lines. The
 * first non-blank line of a song is stored as its collection, and each following logical line has
 * the form TYPE[body]. readEsacLine assembles each logical line from one or more physical lines,
 * and importSongs routes it to the matching EsacSong setter. A song is kept only if it has a title
 * and its fields parse, while a malformed line or unknown type aborts the whole import. Both
 * methods advance parsedLineNumber, so error messages carry the current line count.
 */
package es.ua.dlsi.im.io;

import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.formats.EsacSong;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * It imports Esac files.
 */
public class EsacImporter implements ISongsImporter {
   /**
    * Field tags that may come before the first '[' of a logical line; each is matched exactly and
    * case-sensitively against that prefix.
    */
   private final static String TYPE_ST = "ST";
   private final static String TYPE_PB = "PB";
   private final static String TYPE_RHY = "RHY";
   private final static String TYPE_NP = "NP";
   private final static String TYPE_RANGE = "RANGE";
   private final static String TYPE_MOD = "MOD";
   private final static String TYPE_FOC = "FOC";
   private final static String TYPE_FOR = "FOR";
   private final static String TYPE_FOP = "FOP";
   private final static String TYPE_PHRAS = "PHRAS";
   private final static String TYPE_FA = "FA";
   private final static String TYPE_ACC = "ACC";
   private final static String TYPE_ETH = "ETH";
   private final static String TYPE_CAD = "CAD";
   private final static String TYPE_STN = "STN";
   private final static String TYPE_CMT = "CMT";
   private final static String TYPE_FCT = "FCT";
   private final static String TYPE_CNR = "CNR";
   private final static String TYPE_TXT = "TXT";
   private final static String TYPE_BEM = "BEM";
   private final static String TYPE_FKT = "FKT";
   private final static String TYPE_MEL = "MEL";
   private final static String TYPE_KEY = "KEY";
   private final static String TYPE_SRC = "SRC";
   private final static String TYPE_TRD = "TRD";
   private final static String TYPE_REG = "REG";
   private final static String TYPE_CUT = "CUT";
   /**
    * Endings removed from a trimmed physical line to close a logical line; a line ending in "] >>"
    * does not end with "]", so only the second check catches it.
    */
   private final static String END_OF_ESAC_LINE = "]";
   private final static String END_OF_ESAC_MELODY_LINE = "] >>";

   /**
    * Count of physical lines read so far, including the final null read; importSongs resets it to
    * zero and both methods increment it.
    */
   int parsedLineNumber;

   /**
    * Returns a Vector of EsacSong. Songs that fail parseFields are reported on standard error and
    * left out, while structural errors throw ImportException. The reader is closed in finally
    * whatever the outcome.
    */
   public Vector importSongs(File file) throws ImportException {
      Vector songs = new Vector();
      BufferedReader reader = null;
      try {
         reader = new BufferedReader(new FileReader(file));
         boolean endOfFile = false;
         parsedLineNumber = 0;
         while (!endOfFile) {
            String line = reader.readLine();
            parsedLineNumber++;
            if (line == null) { //End of file. It is ok.
               endOfFile = true;
               continue;
            }
            if (line.trim().length() == 0) { // Extra blank line between songs.
               continue;
            }
            boolean endSong = false;
            EsacSong song = new EsacSong();
            // Each pass consumes one logical line, and the loop ends only when readEsacLine
            // returns an empty string, that is, a blank line or end of file; every pass sets the
            // collection to the same header line.
            do {
               // This the first line.
               song.setCollection(line);
               String esacLine = readEsacLine(reader);
               if (esacLine.length() == 0) { //End of song detected.
                  // A record with no CUT line is dropped silently and never reaches parseFields.
                  if (song.getTitle()!=null) {
                     // A song that fails to parse is reported and skipped
                     try {
                        try {
                            song.parseFields();
                        } catch (NoMeterException noMeterException) {
                           // Rewrapped so the enclosing catch treats a missing meter like any
                           // other parse failure: the song is skipped and the import goes on.
                           throw new ImportException(noMeterException);
                        }
                        songs.add(song);
                     } catch (ImportException importException) {
                        System.err.println("Import exception in song " + song.getID() + ": " +
                                importException.getMessage());
                     }
                  }
                  endSong = true;
                  song = new EsacSong();
               } else {
                  // The closing bracket is already stripped at this point, so "ST[" (length 3)
                  // passes with an empty body, while "X[" (length 2) is rejected.
                  if (esacLine.length() < 3) {
                     throw new ImportException("#" + parsedLineNumber + ". " +
					"The esac line has less that 3 characters: " + esacLine);
                  }
                  // Only the first '[' splits the line, so "KEY[a[b" gives type "KEY" and body
                  // "a[b".
                  int pos = esacLine.indexOf('[');
                  if (pos == -1) {
                     throw new ImportException("#" + parsedLineNumber + ". " +
					"The line has not a [");
                  }
                  String lineType = esacLine.substring(0, pos);
                  String body = esacLine.substring(pos + 1);
                  if (lineType.equals(TYPE_CUT)) {
                     song.setTitle(body);
                  } else if (lineType.equals(TYPE_REG)) {
                     song.setRegion(body);
                  } else if (lineType.equals(TYPE_TRD)) {
                     song.setSource(body);
                  } else if (lineType.equals(TYPE_SRC)) {
                     song.setSrc(body);
                  } else if (lineType.equals(TYPE_KEY)) {
                     song.setKey(body);
                  } else if (lineType.equals(TYPE_MEL)) {
                     song.setMel(body);
                  } else if (lineType.equals(TYPE_FKT)) {
                     song.setFunction(body);
                  } else if (lineType.equals(TYPE_BEM)) {
                     song.setRemarks(body);
                  } else if (lineType.equals(TYPE_TXT)) {
                     song.setLyrics(body);
                  } else if (lineType.equals(TYPE_CNR)) {
                     song.setCnr(body);
                  } else if (lineType.equals(TYPE_FCT)) {
                     song.setFct(body);
                  } else if (lineType.equals(TYPE_CMT)) {
                     song.setCmt(body);
                  } else if (lineType.equals(TYPE_STN)) {
                     song.setStn(body);
                  } else if (lineType.equals(TYPE_CAD)) {
                     song.setCad(body);
                  } else if (lineType.equals(TYPE_ETH)) {
                     song.setEth(body);
                  } else if (lineType.equals(TYPE_ACC)) {
                     song.setAcc(body);
                  } else if (lineType.equals(TYPE_FA)) {
                     song.setFa(body);
                  } else if (lineType.equals(TYPE_PHRAS)) {
                     song.setPhras(body);
                  } else if (lineType.equals(TYPE_FOP)) {
                     song.setFop(body);
                  } else if (lineType.equals(TYPE_FOR)) {
                     song.setForh(body);
                  } else if (lineType.equals(TYPE_FOC)) {
                     song.setFoc(body);
                  } else if (lineType.equals(TYPE_MOD)) {
                     song.setMod(body);
                  } else if (lineType.equals(TYPE_RANGE)) {
                     song.setRange(body);
                  } else if (lineType.equals(TYPE_NP)) {
                     song.setNp(body);
                  } else if (lineType.equals(TYPE_RHY)) {
                     song.setRhy(body);
                  } else if (lineType.equals(TYPE_PB)) {
                     song.setPb(body);
                  } else if (lineType.equals(TYPE_ST)) {
                     song.setSt(body);
                  } else {
                     // This is thrown outside the per-song catch, so it ends the whole import and
                     // the songs collected so far are not returned.
                     throw new ImportException("#" + parsedLineNumber + ". " +
                             "The line type is unknown: " + lineType);
                  }
               }
            } while (!endSong);
         }
         return songs;
      } catch (FileNotFoundException e) {
         throw new ImportException(e);
      } catch (IOException e) {
          throw new ImportException(e);
      } finally {
         if (reader != null) {
            try {
               reader.close();
            } catch (IOException e) {
               // Nothing more can be done with the file at this point.
            }
         }
      }
   }

   /**
    * Builds one logical line by joining trimmed physical lines with no separator until one ends
    * with "]" or "] >>", and that ending is removed. For example, "CUT[Old" followed by "song]"
    * gives "CUT[Oldsong". Returns "" when the first line read is blank or at end of file. End of
    * file after some text returns that partial text.
    */
   private String readEsacLine(BufferedReader reader) throws IOException {
      StringBuffer sb = new StringBuffer();
      boolean exit = false;
      do {
         String line = reader.readLine();
         // Incremented before the null check, so reaching end of file also advances the count.
         parsedLineNumber++;
         if (line != null) {
            line = line.trim();
            if (line.length() == 0) {
               exit = true;
            } else {
               if (line.endsWith(END_OF_ESAC_LINE)) {
                  sb.append(line.substring(0, line.length() - END_OF_ESAC_LINE.length()));
                  exit = true;
               } else if (line.endsWith(END_OF_ESAC_MELODY_LINE)) {
                  sb.append(line.substring(0, line.length() - END_OF_ESAC_MELODY_LINE.length()));
                  exit = true;
               } else {
                  sb.append(line);
               }
            }
         } else {
            exit = true;
         }
      } while (!exit);
      return sb.toString();
   }
}
