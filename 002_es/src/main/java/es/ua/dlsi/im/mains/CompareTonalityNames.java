/*
 * Turns textual key names such as "Db" or "Am" into KeyChange objects and scores how closely two
 * keys relate, printing a value from 0 to 1. main parses both arguments with parseKeyName and
 * passes the results to compareTonalities, and the literal "No" returns 0 before any parsing.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.model.KeyChange;

/**
 * Quickly compare tonality ids using existing code for comparing song tonalities
 */
public class CompareTonalityNames {

  /**
   * Each index in this array is the semitone offset from C, and the "-" entries fill the positions
   * between natural notes.
   */
  private static final String[] keys = {"C", "-", "D", "-", "E", "F", "-", "G", "-", "A", "-", "B"};

  private static final String[] accidentals = {"#", "flat", "sharp", "b", ""};
  private static final String[] modes = {"M", "m", ""};

  /**
   * Tries every key, accidental and mode combination as a substring and returns on the first hit;
   * "#" comes before "" in accidentals, so "D#" is matched as D sharp before plain "D" is tried.
   * Example: "Db" first matches at i = 2 with "b", giving key 1 and the default mode 'M'.
   */
  private static KeyChange parseKeyName(String keyName) throws Exception {
    for (int i = 0; i < keys.length; i++) {
      for (int j = 0; j < accidentals.length; j++) {
        for (int k = 0; k < modes.length; k++) {
          String keymode = keys[i] + accidentals[j] + modes[k];
          if (keyName.indexOf(keymode) >= 0) {
            int key = i;
            if (accidentals[j].equals("sharp") || accidentals[j].equals("#")) {
              key++;
              // A sharp on B wraps round to 0, which is C.
              if (key == 12) {
                key = 0;
              }
            }
            else if (accidentals[j].equals("flat") || accidentals[j].equals("b")) {
              // A flat on C wraps below zero to 11, which is B.
              key--;
              if (key == -1) {
                key = 11;
              }
            }
            char mode;
            // Major
            if (modes[k].equals("M")) {
              mode = 'M';
            }
            else if (modes[k].equals("m")) {
              mode = 'm';
            }
            else {
              mode = 'M';
            }
            return new KeyChange(0L, key, mode);
          }
        }
      }
    }

    throw new Exception("The key name has not been parsed: " + keyName);
  }



  /**
   * The checks run in a fixed order and the first one that holds decides the score: equal keys
   * give 1.0, a fifth 0.5, relative keys 0.3 and parallel keys 0.2, otherwise 0; with essenFlag,
   * relative and parallel keys also give 1.0.
   */
  public static float compareTonalities(KeyChange kc1, KeyChange kc2, boolean essenFlag) {

    if (kc1.equals(kc2)) {
      return 1.0F;
    }
    // Consider all perfect fifths?
    if (kc1.isPerfectFifth(kc2)) {
      return 0.5F;
    }
    else if (kc1.isRelativeTonality(kc2)) {
      return essenFlag ? 1.0F : 0.3F;
    }
    else if (kc1.isParallel(kc2)) {
      return essenFlag ? 1.0F : 0.2F;
    }
    else {
      return 0.0F;
    }
  }


  /**
   *
   * @param args String[]
   *  Two tonality ids and optionally the essen flag
   */
  public static void main(String[] args) throws Exception {
    if (args.length != 2 && args.length != 3) {
      throw new Exception("Missing 2 tonalities and optionally the 'essen' flag");
    }
    String key1 = args[0];
    String key2 = args[1];
    // "No" means no key
    if (key1.equals("No") || key2.equals("No")) {
      System.out.println("0");
      return;
    }
    boolean essenFlag = false;
    // Only the exact word "essen" as the third argument sets the flag; any other value leaves it
    // false.
    if (args.length > 2 && args[2] != null && args[2].equals("essen")) {
      essenFlag = true;
    }
    KeyChange kc1 = parseKeyName(key1);
    KeyChange kc2 = parseKeyName(key2);
    System.out.println(compareTonalities(kc1, kc2, essenFlag));
  }
}
