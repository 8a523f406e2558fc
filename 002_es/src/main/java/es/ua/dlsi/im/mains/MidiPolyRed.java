/*
 * Reads one MIDI file, applies the song's polyReduction with an integer option from the third
 * argument, and writes the result as MIDI to the second path. Exactly three arguments and an
 * existing source are required; a non-integer option throws NumberFormatException after the source
 * has been imported.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongExporter;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.Song;

import java.io.File;

public class MidiPolyRed 
{
	/**
	 * @param args source and target MIDI, and the polyphony reduction option.
	 */
	public static void main(String[] args) throws Exception 
	{
		if (args.length != 3) 
		{
			throw new Exception("Use: MidiPoly2Mono <source MIDI file> <target MIDI file> <option>");
		}
		ISongImporter importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
		ISongExporter exporter = SongImportExportFactory.createSongExporter(FormatConstants.MIDI);
		
		File source = new File(args[0]);
		if (source == null || !source.exists()) 
		{
			throw new Exception("The file " + source + " does not exist");		
		}	
		
		Song sourceSong = importer.importSong(source);
		sourceSong.polyReduction(Integer.parseInt(args[2]));
	
		File dest = new File(args[1]);
		exporter.exportSong(dest, sourceSong);
		System.out.println("Finished.");
	}
}
