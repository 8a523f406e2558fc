package es.ua.dlsi.im.io;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.model.Meter;
import es.ua.dlsi.im.model.NotatedNote;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Exports songs to MusixTex
 */
public class MusixTexSongExporter implements ISongExporter {

	private static int     texParindent  = 10;
	private static int     texWidth      = 170;
	private static int     texHeight     = 250;
	private static int     texTop        = -10;
	private static int     texLeft       = -10;

	private static boolean grace_notes = false;

	/**
	 * Indexed by 7 * (octave - 1) plus the diatonic step from getPitchLabel, so the 45 entries
	 * accept indices 0 to 44. For example, octave 4 and folded pitch 7 give 7*3 + 4 = 25, which is
	 * "g".
	 */
	public static final String PITCHES[]={
		 "'C", "'D", "'E", "'F", "'G", "A",
		  "B", "C",  "D",  "E",  "F",  "G",
		  "H", "I",  "J",  "K",  "L",  "M",
		  "N", "a",  "b",  "c",  "d",  "e",
		  "f", "g",  "h",  "i",  "j",  "k",
		  "l", "m",  "n",  "o",  "p",  "q",
		  "r", "s",  "t",  "u",  "v" , "w",
		  "x", "y",  "z" //x=7C, y=7D and z=7E
		};

	public MusixTexSongExporter()  {}

	/**
	 * Export the score in MusixTex, which can be viewed with LaTeX
	 * @param file
	 * @param song
	 * @throws ExportException
	 */
	public void exportSong(File file, Song song) throws ExportException{
		// Both IMException and FileNotFoundException are wrapped in ExportException, so callers
		// handle one exception type.
		PrintStream ps = null;
		try {
			ps = new PrintStream(new FileOutputStream(file));

			ps.println("\\documentclass{article}");
			ps.println(latexDeclarations());

			ps.println("\\begin{document}");
			// The preamble is already printed when the body is built, so a failure here leaves a
			// file with only its opening lines.
			ps.println(exportMusixTex(song));

			ps.println("\\end{document}");
			ps.close();
		} catch (FileNotFoundException fnf) {
			throw new ExportException(fnf);
		} catch (IMException me){
			throw new ExportException(me);
		} finally {
			if (ps != null)
				ps.close();
		}
	}

	/**
	 * Export an excerpt of the score in MusixTex, which can be viewed with LaTeX
	 * @param file
	 * @param song
	 * @param voiceNumbers
	 * @param fromMeasure
	 * @param toMeasure
	 * @throws ExportException
	 */
	public void exportSong(File file, Song song, int[] voiceNumbers, int fromMeasure, int toMeasure) throws ExportException{
		PrintStream ps = null;
		try{
			ps = new PrintStream(new FileOutputStream(file));

			ps.println("\\documentclass{article}");
			ps.println(latexDeclarations());

			ps.println("\\begin{document}");
			ps.println(exportMusixTex(song, voiceNumbers, fromMeasure, toMeasure));

			ps.println("\\end{document}");
			ps.close();
		} catch (FileNotFoundException fnf){
			throw new ExportException(fnf);
		} catch (IMException me){
			throw new ExportException(me);
		} finally {
			if (ps != null)
				ps.close();
		}
	}

	/**
	 * Export the given voices (numbered from 1)
	 * @param song
	 * @param voiceNumbers
	 * @param fromMeasure first measure to export
	 * @param toMeasure last measure to export, 0 or less for no limit
	 * @return
	 */
	public StringBuffer exportMusixTex(Song song, int[] voiceNumbers, int fromMeasure, int toMeasure) throws IMException, ExportException {
		StringBuffer  result;
		String        notesString;
		int           i, j;
		result = new StringBuffer();

		long minlength = Integer.MAX_VALUE;

		System.out.println("Exporting to MusixTex from measure "+fromMeasure+" to measure "+toMeasure);

		// There must be exactly one meter, because the header emits a single \generalmeter that
		// applies to the whole piece.
		Vector meterChanges = song.getMetaelements(Meter.class);
		if(meterChanges.size()==0){
			throw new ExportException("Cannot export MusixTex if meter is unknown");
		} else if (meterChanges.size()>1){
			throw new ExportException("Cannot export MusixTex with meter changes");
		}
		Meter meter = (Meter)meterChanges.get(0);

		// Header MusixTex
		result.append("\\begin{music}\n");
		result.append("\\instrumentnumber{1}");
		// Everything goes on one instrument with one staff per exported voice, in the order given
		// by voiceNumbers.
		result.append("\\setstaffs1{" + voiceNumbers.length + "}");
		result.append("\\generalmeter{\\meterfrac{" + meter.getNumerator() + "}{" + meter.getDenominator() +"}}");

		// Staff and clef numbers start at 1.
		for(i=1; i<=voiceNumbers.length; i++){
			result.append("\\setclef" + i + "{0}");
		}
		// With a full export this is 0, matching the fromMeasure of 0 used by
		// exportMusixTex(Song).
		result.append("\n\\startbarno=" + fromMeasure + "%\n"); // Start measure

		result.append("\\startpiece%\n");

		/*
		 * CALCULATES THE STRING CORRESPONDING TO THE MINIMUM
		 * DURATION BEWTEEN ALL NOTES => 'NOTESSTRING '
		 */

		for (i = 0; i < voiceNumbers.length; i++) {
			// voiceNumbers are 1-based, so each one is shifted down by 1 to index the song's
			// voices.
			for (j = 0; j < song.getVoice(voiceNumbers[i] - 1).getNumNotatedNotes(); j++) {
				NotatedNote nt = song.getVoice(voiceNumbers[i] - 1).getNotatedNote(j);

				// Only in-range notes and rests count, so material outside the excerpt does not
				// tighten the spacing. If nothing is in range, minlength stays at
				// Integer.MAX_VALUE and the widest spacing is chosen.
				if (noteInMeasuresRange(nt, fromMeasure, toMeasure) && (nt.getDuration() < minlength)) {
					minlength = nt.getDuration();
				}

			}
		}

		// Thresholds run from longest to shortest and the first match wins. Each dotted threshold
		// is 3/2 of the figure. For example, if getFigureDuration(8) is 240, a shortest duration
		// of 360 meets 3*240/2 and selects \Notesp.
		if (grace_notes)
			notesString = "\\notes" ;
		else if (minlength >= 3*song.getFigureDuration(2)/2)
			notesString = "\\NOTEs" ;
		else if(minlength >= song.getFigureDuration(2))
			notesString = "\\NOTes" ;
		else if (minlength >= 3*song.getFigureDuration(4)/2)
			notesString =  "\\NOtesp" ;
		else if(minlength >= song.getFigureDuration(4))
			notesString =  "\\NOtes" ;
		else if (minlength >= 3*song.getFigureDuration(8)/2) //corchea
			notesString =  "\\Notesp" ;
		else if(minlength >= song.getFigureDuration(8))
			notesString =  "\\Notes" ;
		else if (minlength >= 3*song.getFigureDuration(16)/2) // semicorchea
			notesString =  "\\notesp" ;
		else
			notesString = "\\notes" ;

		// for each voice, encode it with the Musixtex-like codification.
		for(i=0; i<voiceNumbers.length; i++){
			// Each staff is one notes group: it opens with notesString, is reopened after every
			// bar line, and is closed by \en.
			Voice voice = song.getVoice(voiceNumbers[i]-1);
			result.append(notesString);

			result.append(generateStaff(voice, notesString, fromMeasure, toMeasure));

			result.append(" \\en%\n");
		}

		result.append("\\endpiece%\n");
		result.append("\\end{music}");

		return result;
	}

	public StringBuffer exportMusixTex(Song song) throws IMException, ExportException {
		int[] voiceNumbers = new int[song.getNumVoices()];
		for(int i=0; i<song.getNumVoices();i++){
			voiceNumbers[i] = i+1;
		}
		// Measures from 0 with no upper limit, since toMeasure <= 0 means unbounded.
		return exportMusixTex(song, voiceNumbers, 0, 0);
	}

	public StringBuffer latexDeclarations(){
		StringBuffer sb = new StringBuffer();
		sb.append("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%\n");
		sb.append("%                                  %\n");
		sb.append("% MusixTex output generated by     %\n");
		sb.append("%       \"info at mail.example\"   %\n");
		sb.append("%                                  %\n");
		sb.append("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%\n");
		sb.append("\n");
		sb.append("\\usepackage{musixtex}\n");
		sb.append("\\pagestyle{empty}\n");
		sb.append("\\setlength{\\parindent}{" + texParindent + "mm}\n");
		sb.append("\\setlength{\\textwidth}{" + texWidth + "mm}\n");
		sb.append("\\setlength{\\textheight}{" + texHeight + "mm}\n");
		sb.append("\\setlength{\\topmargin}{" + texTop + "mm}\n");
		sb.append("\\setlength{\\oddsidemargin}{" + texLeft + "mm}\n");
		    
		return sb;
	}

	/**
	 * Checks if the note is in the given measure range
	 * @param nt
	 * @param fromMeasure
	 * @param toMeasure
	 * @return true if the note is in the given range.
	 */
	private boolean noteInMeasuresRange(NotatedNote nt, int fromMeasure, int toMeasure){
		// Both ends are inclusive. Only toMeasure has a "no limit" value (0 or less).
		if ((nt.getMeasure().getNumber() >= fromMeasure) &&
			((toMeasure <= 0) ||(nt.getMeasure().getNumber() <= toMeasure)))
			return true;
		else
			return false;
	};

	private static String getPitchLabel(int octave, int pitch) throws IMException{
		int OCTAVE_LENGTH = 7;
		int pitchOffsets[] = new int[12];
		pitchOffsets[0]  = 0; //C
		pitchOffsets[1]  = 0; //C# do#
		// Each sharp shares the diatonic step of the natural below it. The sharp sign itself comes
		// from acci in generateStaff.
		pitchOffsets[2]  = 1; //D
		pitchOffsets[3]  = 1; //D# re#
		pitchOffsets[4]  = 2; //E
		pitchOffsets[5]  = 3; //F
		pitchOffsets[6]  = 3; //F# fa#
		pitchOffsets[7]  = 4; //G
		pitchOffsets[8]  = 4; //G# sol#
		pitchOffsets[9]  = 5; //A la
		pitchOffsets[10] = 5; //A# la#
		pitchOffsets[11] = 6; //B si
		// Octaves below 1 give a negative index, and high octaves run past the table. Both raise
		// IMException rather than emitting a label.
		int musixTeXOctave = octave - 1; //In musixTeX there are not two-letter pitches, we must use the associated octave for the "folded pitch"
		if (pitch >= 0 && pitch < pitchOffsets.length){
			// We will map the pitch according to the pitches array
			int index = OCTAVE_LENGTH * musixTeXOctave + pitchOffsets[pitch];
			if (index >=0 && index < PITCHES.length) {
				return PITCHES[index];
			}
			else
				throw new IMException("Cannot assign a PITCH label for the index: "+index+", it should be between 0 and "+(PITCHES.length-1));
		} else
			throw new IMException("Invalid pitch, it should be between 0 and 11, and is: " + pitch);
	}

	/**
	 *
	 * Returns a String with the musixtex voice
	 * @param voice
	 * @param notesString
	 * @return
	 */
	private String generateStaff(Voice voice, String notesString, int fromMeasure, int toMeasure) throws IMException, ExportException{
		// An empty voice adds nothing, so its staff gets only the opening notes command and \en.
		if (voice.getNumNotatedNotes() == 0)
			return "";

		StringBuffer result = new StringBuffer();

		String musiLength;
		// Durations are compared for exact equality against these figures. Unquantized lengths
		// fall through to \caesura or \nq with a warning on stderr.
		long WHOLE      = voice.getSong().getFigureDuration(1);
		long HALF       = voice.getSong().getFigureDuration(2);
		long QUARTER    = voice.getSong().getFigureDuration(4);
		long FIG_8th    = voice.getSong().getFigureDuration(8);
		long FIG_16th   = voice.getSong().getFigureDuration(16);
		long FIG_32th   = voice.getSong().getFigureDuration(32);
		long FIG_64th   = voice.getSong().getFigureDuration(64);
		long FIG_128th  = voice.getSong().getFigureDuration(128);
		long FIG_256th  = voice.getSong().getFigureDuration(256);

		// Indexed by folded pitch 0 to 11. getPitchLabel runs first and throws for values outside
		// that range, so the lookup below stays within bounds.
		String acci[]={"=",  // natural
		"^",                 // sharp
		"=",                 // natural
		"^",                 // sharp
		"=",                 // natural
		"=",                 // natural
		"^",                 // sharp
		"=",                 // natural
		"^",                 // sharp
		"=",                 // natural
		"^",                 // sharp
		"=",                 // natural
		};

		/* We calculate notes */

		String rest = "", period = "";
		String pitchLabel;

		int dot = 0; // number of dots of the note
		int tie = 0; // used to label the tie
		boolean start_tie = false; // indicates if a it's started or not

		/*
		 * All the notes
		 */

		int numberBar = fromMeasure; // Set initial bar
		// numberBar starts at fromMeasure, so the first in-range note from a later measure also
		// emits a bar line.
		for (int j = 0; j < voice.getNumNotatedNotes(); j++) {
			NotatedNote nt = voice.getNotatedNote(j);
			if (this.noteInMeasuresRange(nt, fromMeasure, toMeasure)) {

				if (nt.getMeasure().getNumber() != numberBar) {
					// The current notes group is closed before the bar and reopened with the same
					// spacing command.
					result.append("\\en\\bar%\n");
					result.append(notesString);
					numberBar = nt.getMeasure().getNumber();

				}

				// Dotted and double-dotted rests are built by joining single rest commands. For
				// example, WHOLE+HALF+QUARTER becomes \pausep\qp.
				if (nt.isSilence()) { // Case 1: SILENCE
					if (nt.getDuration() == WHOLE) {
						rest = "\\pause";
					} else if (nt.getDuration() == WHOLE + HALF) {
						rest = "\\pausep";
					} else if (nt.getDuration() == WHOLE + HALF + QUARTER) {
						rest = "\\pausep\\qp";
					} else if (nt.getDuration() == HALF) {
						rest = "\\hpause";
					} else if (nt.getDuration() == HALF + QUARTER) {
						rest = "\\hpausep";
					} else if (nt.getDuration() == HALF + QUARTER + FIG_8th) {
						rest = "\\hpause\\qp\\ds";
					} else if (nt.getDuration() == QUARTER) {
						rest = "\\qp";
					} else if (nt.getDuration() == QUARTER + FIG_8th) {
						rest = "\\qp\\ds";
					} else if (nt.getDuration() == QUARTER + FIG_8th + FIG_16th) {
						rest = "\\qp\\ds\\qs";
					} else if (nt.getDuration() == FIG_8th) {
						rest = "\\ds";
					} else if (nt.getDuration() == FIG_8th + FIG_16th) {
						rest = "\\ds\\qs";
					} else if (nt.getDuration() == FIG_16th) {
						rest = "\\qs";
					} else if (nt.getDuration() == FIG_16th + FIG_32th) {
						rest = "\\qs\\hs";
					} else if (nt.getDuration() == FIG_32th) {
						rest = "\\hs";
					} else if (nt.getDuration() == FIG_32th + FIG_64th) {
						rest = "\\hs\\qqs";
					} else if (nt.getDuration() == FIG_64th) {
						rest = "\\qqs";
					} else {
						// Unsupported rest duration
						rest = "\\caesura";
						System.err.println("Musixtex export: unsupported duration: "+nt.getDuration()+" on resolution "+voice.getSong().getResolution()+" for silence "+j);
					}

					result.append(rest);

				} else { // NOTE
					// The lyric is written before the note it belongs to.
					if (nt.getLyrics() != null) { // Insert the lyric
						result.append("\\csong{"+nt.getLyrics()+"}");
					}
					if (nt.getDuration() == WHOLE) { //redonda
						musiLength = "\\wh";
						dot = 0;
					} else if (nt.getDuration() == WHOLE + HALF) { //redonda con puntillo
						musiLength = "\\wh";
						dot = 1;
					} else if (nt.getDuration() == WHOLE + HALF + QUARTER) { //redonda con doble puntillo
						musiLength = "\\wh";
						dot = 2;
					} else if (nt.getDuration() == HALF) { //blanca
						musiLength = "\\hu";
						dot = 0;
					} else if (nt.getDuration() == HALF + QUARTER) { //blanca con puntillo
						musiLength = "\\hu";
						dot = 1;
					} else if (nt.getDuration() == HALF + QUARTER + FIG_8th) { //blanca con doble puntillo
						musiLength = "\\hu";
						dot = 2;
					} else if (nt.getDuration() == QUARTER) { //negra
						musiLength = "\\qu";
						dot = 0;
					} else if (nt.getDuration() == QUARTER + FIG_8th) { //negra  con puntillo
						musiLength = "\\qu";
						dot = 1;
					} else if (nt.getDuration() == QUARTER + FIG_8th + FIG_16th) { //negra con doble puntillo
						musiLength = "\\qu";
						dot = 2;
					} else if (nt.getDuration() == FIG_8th) { //corchea
						musiLength = "\\cu";
						dot = 0;
					} else if (nt.getDuration() == FIG_8th + FIG_16th) { //corchea con puntillo
						musiLength = "\\cu";
						dot = 1;
					} else if (nt.getDuration() == FIG_8th + FIG_16th + FIG_32th) { //corchea con doble puntillo
						musiLength = "\\cu";
						dot = 2;
					} else if (nt.getDuration() == FIG_16th) { //semicorchea
						musiLength = "\\ccu";
						dot = 0;
					} else if (nt.getDuration() == FIG_16th + FIG_32th) { //semicorchea con puntillo
						musiLength = "\\ccu";
						dot = 1;
					} else if (nt.getDuration() == FIG_16th + FIG_32th + FIG_64th) { //semicorchea con doble puntillo
						musiLength = "\\ccu";
						dot = 2;
					} else if (nt.getDuration() == FIG_32th) { //fusa
						musiLength = "\\cccu";
						dot = 0;
					} else if (nt.getDuration() == FIG_32th + FIG_64th) { //fusa con puntillo
						musiLength = "\\cccu";
						dot = 1;
					} else if (nt.getDuration() == FIG_64th) { //semifusa
						musiLength = "\\ccccu";
						dot = 0;
					} else if (nt.getDuration() == FIG_64th + FIG_128th) { //semifusa con puntillo
						musiLength = "\\ccccu";
						dot = 1;
					} else if (nt.getDuration() == FIG_128th) {
						musiLength = "\\cccccu";
						dot = 0;
					} else if (nt.getDuration() == FIG_128th + FIG_256th) {
						musiLength = "\\cccccu";
						dot = 1;
					} else if (nt.getDuration() == FIG_256th) {
						musiLength = "\\grcu";
						dot = 0;
					}
					else {
						musiLength = "\\nq";
						dot = 0;
						System.err.println("Musixtex export: Unsupported duration: "+nt.getDuration()+" on resolution "+voice.getSong().getResolution()+" for notated note "+j);
					}

					// The dots go inside the braces, ahead of the accidental and pitch.
					if (dot == 1){
						period = ".";
					} else {
						if (dot == 2) {
							period = "..";
						} else {
							period = "";
						}
					}

					// Rests never touch start_tie, so a tie stays open across rests and is closed
					// by the next sounding note.
					if (start_tie){	// We just stop a tie
						result.append("\\ttie");
						result.append(tie);
						start_tie = false;
						tie++;
						// Tie labels cycle through 0 to 4, so at most five ties can be open before
						// labels are reused.
						if (tie == 5)
							tie = 0;
					}

					// Computed before the tie check because \itied needs the pitch label. It also
					// validates the folded pitch before acci is indexed.
					pitchLabel = getPitchLabel(nt.getOctave(), nt.getFoldedPitch());

					// A pending tie is closed before a new one opens, so a note that both ends and
					// starts a tie gets the next label, e.g. \ttie0 then \itied1.
					if (nt.isStartingTie()) {
						start_tie = true;
						result.append("\\itied");
						result.append(tie);
						result.append(pitchLabel);
					}

					result.append(musiLength);
					result.append("{");
					result.append(period);
					result.append(acci[nt.getFoldedPitch()]);
					result.append(pitchLabel);
					result.append("}");
				}
			}
		}
		// End of notes

		return result.toString();
	}
}
