/*
 * Reads one MIDI file named on the command line and loads window descriptor settings from
 * descriptores.prop in the working directory. It then computes descriptors for every voice of the
 * imported song. Note intervals are computed from the key once, before any voice is windowed.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;
import es.ua.dlsi.im.windows.DescriptorsParam;
import es.ua.dlsi.im.windows.SlidingWindow;
import es.ua.dlsi.im.windows.VoiceNoteWindows;

import java.io.File;

/**
 * Calcula los descriptores de las ventanas de las voces del song de entrada.
 */

public class MidiWindows
{   
    
	public static void main ( String args[] ) throws Exception
  {
		if ( args.length != 1 )
		{
			throw new Exception( "Use: MidiJoinVoices <source MIDI file> " );
		}
    //Parsing import param.
    ISongImporter importer = SongImportExportFactory.createSongImporter( FormatConstants.MIDI );

    File source = new File(args[0]);		
    if (source==null || !source.exists())
      throw new Exception( "The file " + source + " does not exist" );   

    //INIT PARAMETERS
    DescriptorsParam dp =  new DescriptorsParam();
    dp.loadFromFile("descriptores.prop");

//    Calculating the descriptors of every voice.
    Song sourceSong;      
		sourceSong = importer.importSong(source);
    sourceSong.calculateNotesIntervalFromKey();

    for(int i=0; i<sourceSong.getNumVoices(); i++) {
      Voice v = sourceSong.getVoice(i);
      // Each voice gets its own window with both limits at Integer.MAX_VALUE, and the whole song
      // is passed along with the voice when descriptors are computed.
      SlidingWindow sw = new SlidingWindow(Integer.MAX_VALUE, Integer.MAX_VALUE);
      VoiceNoteWindows windows = new VoiceNoteWindows(sw, v);
      windows.calcDescriptors(dp, sourceSong);

    }
		System.out.println("Finished.");
  }
}
