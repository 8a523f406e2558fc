/*
 * Reads one MIDI file, applies the song model's poly2Mono conversion and writes the result as MIDI
 * to a second path. It requires exactly two arguments and an existing source file, and prints
 * Finished. once the export returns.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongExporter;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.Song;

import java.io.File;

public class MidiPoly2Mono 
{
	/**
	 * @param args source and target MIDI.
	 */
	public static void main(String[] args) throws Exception 
	{
		if (args.length != 2) 
		{
			throw new Exception("Use: MidiPoly2Mono <source MIDI file> <target MIDI file>");
		}
		ISongImporter importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
		ISongExporter exporter = SongImportExportFactory.createSongExporter(FormatConstants.MIDI);
		
		File source = new File(args[0]);
		if (source == null || !source.exists()) 
		{
			throw new Exception("The file " + source + " does not exist");
		}	
		
		Song sourceSong = importer.importSong(source);
		sourceSong.poly2Mono();
	
		File dest = new File(args[1]);
		exporter.exportSong(dest, sourceSong);
		System.out.println("Finished.");
	}
}
