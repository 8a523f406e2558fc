/*
 * Reads every song from an ESAC file and writes each one as its own MIDI file, named from the
 * song's ID and tonic. The file goes in a subfolder named after the first word of the song's FCT
 * field. main takes -source and -target through commons-cli, checks that the source exists and
 * creates the target folder if needed. It then runs convertEsacFile, and errors are printed rather
 * than rethrown.
 */
package es.ua.dlsi.im.convert;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.formats.EsacSong;
import es.ua.dlsi.im.io.EsacImporter;
import es.ua.dlsi.im.io.ExportException;
import es.ua.dlsi.im.io.ImportException;
import es.ua.dlsi.im.io.MidiSongExporter;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.util.FileUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Import ESAC files into the internal format and then export the internal format into MIDI files.
 * Each song is exported to an independent file.
 */
public class Esac2Midis {
	private static final String MID_EXTENSION = ".mid";


	/**
	 * Songs are exported one by one, so an error stops the run with the earlier files already
	 * written. When exportedFiles is not null, each written file is added to it in order.
	 */
	public void convertEsacFile(Vector exportedFiles, File esacFile, File targetDirectory) 
		throws ImportException, ExportException, IMException, NoMeterException {
		EsacImporter esacImporter = new EsacImporter();
		MidiSongExporter midiExporter = new MidiSongExporter();
		MidiSongImporter midiImporter = new MidiSongImporter();
		
		Vector songs = esacImporter.importSongs(esacFile);
		for (Iterator iter = songs.iterator(); iter.hasNext();) {
			EsacSong song = (EsacSong) iter.next();

			song.getFirstMeter();
			// The suffix is always "maj": a song with ID 12 and tonic G is written as 12_Gmaj.mid.
			String fileName = song.getID() + "_" + song.getTonic() + "maj" + MID_EXTENSION;
			
			// Get the target foldername
			String targetFolderName;
			if (song.getFct() != null && song.getFct().length() != 0) {
				// Only the text before the first space is kept, so "Ballad slow" gives "Ballad".
				// With no space, or a space at index 0, the whole field is kept and trim cleans
				// it.
				int spacePosition = song.getFct().indexOf(" ");
				if (spacePosition <= 0) {
					targetFolderName = song.getFct();
				} else {
					targetFolderName = song.getFct().substring(0, spacePosition);
				}
			} else {
				targetFolderName = "";
			}
			
			targetFolderName = FileUtils.leaveValidCaracters(targetFolderName.trim());
			// An empty name, from a missing FCT or one with nothing left after cleaning, aborts
			// this song and every later one.
			if (targetFolderName.length() == 0) {
				throw new IMException("The target folder name (the genre) is empty");
			}
			
			// Create the folder if it does not exist
			File targetFolder = new File(targetDirectory, targetFolderName);
			// Several songs can share a folder, so it is created only the first time.
			if (! targetFolder.exists()) {
				if (!targetFolder.mkdirs()) {
					throw new IMException("Cannot create the folder " + targetFolder.getName());
				}
			}
			
			File targetFile = new File(targetFolder, fileName);
			System.out.println("Exporting " + targetFile.getAbsolutePath());
			
			midiExporter.exportSong(targetFile, song);
			
			if (exportedFiles != null) {
				exportedFiles.add(targetFile);
			}

			
		}
		
		System.err.println("TODO Nos falta midiExportedSong.constructNotatedVersion() para comprobar que lo exportado es correcto");
		
	}
	
	/**
	 * Both options are required. A parse error or a missing option prints the help text with that
	 * message and returns without converting.
	 */
	public static void main(String[] args) {
		final String SOURCE_OPTION = "source";
		final String TARGET_OPTION = "target";
		
		Options options = new Options();
		options.addOption(SOURCE_OPTION, true, "ESAC source file");
		options.addOption(TARGET_OPTION, true, "Target folder where create the new files");
		
		HelpFormatter help = new HelpFormatter();
		CommandLineParser clp = new GnuParser();
		String source;
		String target;
		CommandLine commandLine;
		try {
			commandLine = clp.parse(options, args);
			if (! commandLine.hasOption(SOURCE_OPTION)) {
				throw new ParseException("Missing option: " + SOURCE_OPTION);
			} else if (! commandLine.hasOption(TARGET_OPTION)) {
				throw new ParseException("Missing option: " + TARGET_OPTION);
			} else {
				source = commandLine.getOptionValue(SOURCE_OPTION);
				target = commandLine.getOptionValue(TARGET_OPTION);
			}
		} catch (ParseException e) {
			help.printHelp("Call the class es.ua.dlsi.im.convert.Esac2Midis with classpath containing org.apache.commons.cli", 
					"Esac2Midis convert", 
					options, 
					e.getMessage());
			return;
		}
		
		// Any failure below, import and export errors included, ends as one line on standard
		// error, and main still returns normally.
		try {
			File sourceFile = null;
			File targetFolder = null;
			
			sourceFile = new File(source);
			if (! sourceFile.exists()) {
				throw new Exception("Source ESAC file " + source + " cannot be opened");
			} 
			targetFolder = new File(target);
			if (! targetFolder.exists()) {
				if (! targetFolder.mkdirs()) {
					throw new Exception("Target folder " + target + " does not exist and cannot be created");
				}
			}
			
			Esac2Midis esac2Midis = new Esac2Midis();
			esac2Midis.convertEsacFile(null, sourceFile, targetFolder);
		} catch (Exception e) {
			System.err.println("Error: " + e.getMessage());
		}
	}

}
