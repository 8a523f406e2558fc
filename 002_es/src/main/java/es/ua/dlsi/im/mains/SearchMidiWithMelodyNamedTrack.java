package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.ImportException;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.melrecog.MelodyTrackNamesDictionary;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.util.FileUtils;

import java.io.File;
import java.util.Vector;

/**
 * Lists the MIDI files in a directory, showing the melody track of those which have just one melodic track identified by its name
 */
public class SearchMidiWithMelodyNamedTrack {
	/**
	 * Its lookup result drives the output: a name plus index only when exactly one track matches.
	 */
	private MelodyTrackNamesDictionary dictionary = new MelodyTrackNamesDictionary();
	private static final String FOUND_MSG = "Found:";
	private static final String MELODIES_MSG = ";Melodies:";
	
	public void run(File folder) throws ImportException, IMException {
		Vector midiFiles = new Vector();
		String[] extensions = {MidiSongImporter.FILE_EXTENSION, MidiSongImporter.KAR_FILE_EXTENSION};
		// Every element placed in midiFiles must be a File, because the loop below casts each one.
		FileUtils.readMidiFiles(folder, midiFiles, extensions);
				
		// 1 selects the MIDI importer
		ISongImporter importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
		
		// An import error in one file goes to stderr, and the loop moves on to the next file.
		for (int i=0; i<midiFiles.size(); i++) {
			File file = (File)midiFiles.get(i);
			try {
				Song song = importer.importSong(file);
				Vector melodyTracks = dictionary.getMelodyTrackIndexes(song);
				// Zero matches and several matches are treated alike: only the file name is
				// printed.
				if (melodyTracks.size() == 1) {
					StringBuffer sb = new StringBuffer();
					sb.append(file.getName());
					sb
					.append(';');
					// Indexes from the dictionary start at 1, so one is subtracted before calling
					// getVoice.
					Integer index=(Integer)melodyTracks.get(0);
					sb.append(index.toString()).append(';');
					sb.append(song.getVoice(index.intValue()-1).getName());
					System.out.println(sb.toString());
				}
				else {
					System.out.println(file.getName());
				}
				
			} catch (ImportException e) {
				System.err.println(e.getMessage());
			} catch (IMException e) {
				System.err.println(e.getMessage());
			}
				
		
		}
	}

	/**
	 * Lists the MIDI files in a directory, showing the melody track of those which have just one melodic track identified by its name
	 * @param args Exactly one parameter, the directory name; otherwise error ("usage")
	 * @throws Exception For any non-recoverable error (wrong parameters, no exitance of the folder)
	 */
	public static void main(String[] args) throws Exception {
		// Exactly one argument is accepted; anything else is a usage error.
		if (args.length != 1) {
			throw new Exception("Use: <folder>"); 
		}
		SearchMidiWithMelodyNamedTrack sm = new SearchMidiWithMelodyNamedTrack();
		File folder = new File(args[0]);
		if (!folder.exists()) {
			throw new Exception("The folder "+args[0]+" does not exist");
		}
		sm.run(folder);
	}

}
