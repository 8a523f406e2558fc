/*
 * Builds, for one voice of a MIDI file over a span of measures, a LaTeX document with one tree per
 * level in PRUNNING_LEVELS and a Lilypond score that sets the original voice beside one voice
 * rebuilt from each tree. main reads and checks the options, imports and post-processes the song,
 * derives both output names and calls exportSong. exportSong builds every tree and its voice into
 * a new Song first, then writes the LaTeX file, then the Lilypond file, so an exception while
 * building trees creates neither output.
 */
package es.ua.dlsi.im.mains;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.formats.FormatConstants;
import es.ua.dlsi.im.io.ExportException;
import es.ua.dlsi.im.io.ISongImporter;
import es.ua.dlsi.im.io.LilypondSongExporter;
import es.ua.dlsi.im.io.MidiSongImporter;
import es.ua.dlsi.im.io.SongImportExportFactory;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;
import es.ua.dlsi.im.tree.IPropagateVisitor;
import es.ua.dlsi.im.tree.PitchOctavePropagateVisitor;
import es.ua.dlsi.im.tree.QTreeExporter;
import es.ua.dlsi.im.tree.QTreeMeasuresExporter;
import es.ua.dlsi.im.tree.TreeSong;
import es.ua.dlsi.im.tree.TreeSong2Song;
import es.ua.dlsi.im.util.LatexUtils;
import es.ua.dlsi.tree.ExportTreeException;
import es.ua.dlsi.tree.TreeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;

/**
 * Class to create a report for a song in which the original score is shown
 * along with a series of trees with different values of prunning 
 *
 */
public class CreateTreeSongPropagationReport {

	/**
	 * Levels applied in order, one tree each; 0 means the tree is populated but not propagated.
	 * These seven entries give seven trees in the LaTeX file and eight voices in the score, the
	 * original plus one per level.
	 */
	private static final int[] PRUNNING_LEVELS =  new int[] {0, 3,4,5,6,7, 20};
	
	
	
	/**
	 * Exports a song with trees
	 * @param qtreeFile
	 * @param lilypondFile
	 * @param song
	 * @param voiceNumber
	 * @param fromMeasure
	 * @param toMeasure
	 * @throws ExportException 
	 * @throws TreeException 
	 * @throws ExportTreeException 
	 * @throws NoMeterException 
	 */
	public static final void exportSong(File qtreeFile, File lilypondFile, Song song, int voiceNumber, int fromMeasure, int toMeasure) throws ExportException, TreeException, ExportTreeException, NoMeterException {
		QTreeMeasuresExporter qtree = new QTreeMeasuresExporter();
		// Parallel to PRUNNING_LEVELS: slot i keeps the tree of level i for the LaTeX pass.
		TreeSong prunnedTrees[] = new TreeSong[PRUNNING_LEVELS.length];
		IPropagateVisitor propagateVisitor = new PitchOctavePropagateVisitor();
		// Target song for the Lilypond export; it takes the source resolution and only the
		// source's first meter.
		Song songFromTree =  new Song();
		songFromTree.setResolution(song.getResolution());
		songFromTree.addMetaelement(song.getFirstMeter());
		// 1-based numbers of the songFromTree voices to print: slot 0 is the original (1) and slot
		// i+1 the voice of level i (i+2), so seven levels give 1 to 8. This numbering assumes each
		// converted voice is appended to songFromTree in level order.
		int voicesLilypondExport[] = new int[PRUNNING_LEVELS.length+1];

		
		try {
			// voiceNumber counts from 1, so track 1 is index 0.
			Voice voice = song.getVoice(voiceNumber-1);
			System.out.println(voice.toString());
			// Added before any tree voice so that it is voice 1 of songFromTree.
			songFromTree.addVoice(voice);
			voice.setName("Original track");
			voicesLilypondExport[0] = 1;
			
			for(int i=0; i<PRUNNING_LEVELS.length; i++) {
				voicesLilypondExport[i+1] = i+2; 
				// Each level starts from a newly populated tree over the same measure range, not
				// from the tree of the previous level.
				TreeSong treeSong = new TreeSong(null);
				treeSong.populate(voice, fromMeasure, toMeasure);
				if (PRUNNING_LEVELS[i] != 0)
					treeSong.propagate(propagateVisitor, PRUNNING_LEVELS[i], true);
				prunnedTrees[i] = treeSong;
				TreeSong2Song exporter = new TreeSong2Song();
				Voice exportedVoice = exporter.convertTree2Voice(treeSong, songFromTree);
				// The tree voice numbers its measures from 1; they take the numbers of the song's
				// measures so that the Lilypond range below selects the same measures in every voice.
				for (int m=1; m<=exportedVoice.getNumNotatedMeasures(); m++)
					exportedVoice.getMeasure(m).setNumber(fromMeasure+m-1);
				// Level 0 gets its own label, but the number is still appended, giving "Tree not
				// prop. 0".
				if (PRUNNING_LEVELS[i] != 0)
					exportedVoice.setName("Tree prop. level "+PRUNNING_LEVELS[i]);
				else
					exportedVoice.setName("Tree not prop. "+PRUNNING_LEVELS[i]);

			}
		
			
			//QTREE
			PrintStream out = new PrintStream(new FileOutputStream(qtreeFile));
			// The finally closes the stream even when a write throws, before the exception reaches
			// the catch clauses below.
			try {
			out.println("\\documentclass{article}");
			out.println(QTreeExporter.latexDeclarations());
			// The title goes through LatexUtils.encodeString; main sets it to the MIDI file name,
			// which can hold characters LaTeX treats specially, such as underscores.
			out.println("\\title{Trees for song "+LatexUtils.encodeString(song.getTitle())+", using voice "+voiceNumber+"}");
			out.println("\\begin{document}");
			out.println("\\maketitle");

			for(int i=0; i<PRUNNING_LEVELS.length; i++) {
				if (PRUNNING_LEVELS[i] == 0)
					out.println("\\subsection{Tree not prunned}");
				// Tree measures are numbered from 1, so the range is 1 to toMeasure-fromMeasure:
				// fromMeasure 2 and toMeasure 3 select measure 1 alone.
				out.println(qtree.exportVoiceMeasures(prunnedTrees[i], 1, toMeasure-fromMeasure, "Tree prunned at level "+PRUNNING_LEVELS[i]));
			}
			out.println("\\end{document}");
			} finally {
				out.close();
			}
			System.out.println("El fichero de scores se genera en un .ly de momento");

			//LILYPOND
			LilypondSongExporter lilypond = new LilypondSongExporter();
			songFromTree.setTitle("Tree export for "+song.getTitle());
			// Exports the voices listed in voicesLilypondExport over the song's own measure
			// numbers, fromMeasure to toMeasure.
			lilypond.exportSong(lilypondFile,songFromTree, voicesLilypondExport, fromMeasure, toMeasure);
		} catch (FileNotFoundException e) {
			throw new ExportException(e);
		} catch (IMException e) {
			throw new ExportException(e);
		}
	}
	
	
	
	/**
	 * Reads six options, all taking a value and all required, then imports and post-processes the
	 * MIDI file and hands it to exportSong. With no arguments it prints the usage and returns.
	 */
	public static void main(String[] args) throws Exception {
		final String MIDI_FILE = "midi";
		final String OUTPUT_FILE = "o";
		final String TRACK = "tr";
		final String FROM_MEASURE = "fm";
		final String NUMBER_MEASURES = "nm";
		final String CHANNELS_TRACKS = "chtr"; //Use MIDI channels or tracks
		Options options = new Options();
		options.addOption(MIDI_FILE, true, "Source MIDI file");
		options.addOption(OUTPUT_FILE, true, "Output file name");
		options.addOption(TRACK, true, "Track number (from 1)");
		options.addOption(FROM_MEASURE, true, "From measure (from 1)");
		options.addOption(NUMBER_MEASURES, true, "Number of measures");
		options.addOption(CHANNELS_TRACKS, true, "[C | T] Select MIDI channels (C) as tracks or directly tracks (T)");
		
		
		HelpFormatter help = new HelpFormatter();
		CommandLineParser clp = new GnuParser();  
    	CommandLine commandLine = clp.parse(options, args);
    	if (args.length == 0) {
    		help.printHelp("CreateTreeSongPropagationReport", options);
    		return;
    	}
		// Options are checked in declaration order, so only the first missing one is named in the
		// ParseException.
		if (!commandLine.hasOption(MIDI_FILE)) {
			throw new org.apache.commons.cli.ParseException("Missing option: "+MIDI_FILE);
		}
		if (!commandLine.hasOption(OUTPUT_FILE)) {
			throw new org.apache.commons.cli.ParseException("Missing option: "+OUTPUT_FILE);
		}
		if (!commandLine.hasOption(TRACK)) {
			throw new org.apache.commons.cli.ParseException("Missing option: "+TRACK);
		}
		if (!commandLine.hasOption(FROM_MEASURE)) {
			throw new org.apache.commons.cli.ParseException("Missing option: "+FROM_MEASURE);
		}
		if (!commandLine.hasOption(NUMBER_MEASURES)) {
			throw new org.apache.commons.cli.ParseException("Missing option: "+NUMBER_MEASURES);
		}
		if (!commandLine.hasOption(CHANNELS_TRACKS)) {
			throw new org.apache.commons.cli.ParseException("Missing option: "+CHANNELS_TRACKS);
		}
		String midiFileName = commandLine.getOptionValue(MIDI_FILE);
		String outputFileName = commandLine.getOptionValue(OUTPUT_FILE);
		String trackNumberStr = commandLine.getOptionValue(TRACK);
		String fromMeasureStr = commandLine.getOptionValue(FROM_MEASURE);
		String numberMeasuresStr = commandLine.getOptionValue(NUMBER_MEASURES);
		String tracks = commandLine.getOptionValue(CHANNELS_TRACKS);
		// Integer.parseInt throws NumberFormatException for a value that is not a decimal integer.
		int voice = Integer.parseInt(trackNumberStr);
		int fromMeasure = Integer.parseInt(fromMeasureStr);
		int numberOfMeasures = Integer.parseInt(numberMeasuresStr);

		ISongImporter importer = SongImportExportFactory.createSongImporter(FormatConstants.MIDI);
		// Only "C", in any case, switches the importer to channels as tracks; any other value,
		// such as "T", keeps its default. The cast assumes the MIDI factory returns a
		// MidiSongImporter.
		if (tracks.equalsIgnoreCase("C"))
			((MidiSongImporter)importer).setUseChannelsAsTracks(true);
		File file = new File (midiFileName);
		if (file==null || !file.exists())
			throw new Exception("The file "+midiFileName+" does not exist");
		else {
			Song song = importer.importSong(file);
			// Output names are the -o prefix plus a suffix: prefix out gives out_qtree.tex and
			// out_score.ly.
			File qtreeFile = new File (outputFileName+"_qtree.tex");
			if (qtreeFile == null)
				throw new Exception("Cannot create or write to file "+outputFileName+"_qtree.tex");
			//Postprocessing
			int quantizationFigure = song.getMinimumQuantizationFigure();

			// Quantization and poly2Mono run before constructNotatedVersion, which gets the same
			// minimum quantization figure.
			song.quantize(quantizationFigure, true);
			song.poly2Mono();
			song.constructNotatedVersion(quantizationFigure);
			song.setTitle(midiFileName);

			//Export 
			File lyFile = new File (outputFileName+"_score.ly");
			if (lyFile == null)
				throw new Exception("Cannot create or write to file "+outputFileName+"_score.ly");

			// The end measure is the start plus the count: -fm 2 -nm 1 gives fromMeasure 2 and
			// toMeasure 3.
			exportSong(qtreeFile, lyFile, song, voice, fromMeasure, fromMeasure+numberOfMeasures);
		}
	}
}
