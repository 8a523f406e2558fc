/*
 * Maps a format constant to a new exporter, or prints an error and returns null; importers are
 * always MIDI importers regardless of type.
 */
package es.ua.dlsi.im.io;

import es.ua.dlsi.im.formats.FormatConstants;

public class SongImportExportFactory {
	public static final ISongExporter createSongExporter(int type) {
		switch(type){
		case FormatConstants.MIDI:
			return new MidiSongExporter();			
		case FormatConstants.MUSIXTEX:
			return new MusixTexSongExporter();			
		}
		System.err.println("Error, incorrect type: "+type);
		return null;
	}
	
	public static final ISongImporter createSongImporter(int type){		
		return new MidiSongImporter();
	}
}
