/*
 * Parses a key from a single file-name argument with EvaluateKeySegmentation.getKeyFromFilename
 * and prints it.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.model.KeyChange;

/**
 * Prints the tonality obtained from the given MIDI file name
 */
public class PrintTonalityFromFileName 
{
  public static void main(String args[]) throws Exception
  {
    if (args.length != 1)
      throw new Exception("File name missing");
    KeyChange kc = EvaluateKeySegmentation.getKeyFromFilename(args[0]);
    // A name from which no key can be taken yields null, which ends the program with an exception.
    if (kc == null)
      throw new Exception("Cannot get the tonality for the filename '"+args[0]+"'");
    System.out.println(EvaluateKeySegmentation.getKeyFromFilename(args[0]).toString());
  }
}
