/*
 * Imports a MIDI file, has MetricTreeHarmonizer tag its melody notes, and exports the tagged song
 * as a LilyPond file. main requires exactly two arguments and an existing input file before
 * calling run.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.harmony.MetricTreeHarmonizer;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.LilypondSongExporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.Song;

import java.io.File;

public class HarmonizerMain 
{

	public void run(File file, File outputLilypond) throws Exception
	{
		ISongImporter importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI); 
		Song song = importer.importSong(file);
		MetricTreeHarmonizer harmony = new MetricTreeHarmonizer(song);
		// Notes are tagged before the metric tree creates the song's notated notes, and both steps
		// come before the subtitle is set and the song is exported.
		harmony.tagNotes();
		harmony.getMetricTree().createSongNotatedNotes();
		song.setSubtitle("Melody notes tagged");
		LilypondSongExporter lilypond = new LilypondSongExporter();
		lilypond.exportSong(outputLilypond, song);
	}
	
	public static void main(String[] args) throws Exception 
	{		
		if(args.length != 2)
			throw new Exception("Use: <input midi file> <output lilypond file>");
		
		HarmonizerMain sm = new HarmonizerMain();
		File file = new File(args[0]);
		if(!file.exists())
			throw new Exception("The file " + args[0] + " does not exist");
		File outputLilypond = new File(args[1]);
		sm.run(file, outputLilypond);
	}

}
