package es.ua.dlsi.im.io;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoKeyChangeException;
import es.ua.dlsi.im.model.IMConstants;
import es.ua.dlsi.im.model.KeyChange;
import es.ua.dlsi.im.model.Meter;
import es.ua.dlsi.im.model.NotatedNote;
import es.ua.dlsi.im.model.NoteCalcFields;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Exports the notated version of a song to a LilyPond file: a staff for each voice with notes,
 * with its notes, rests, ties, bar checks, lyrics and phrase brackets.
 */
public class LilypondSongExporter implements ISongExporter {

	public LilypondSongExporter() {}

	/**
	 * Export the whole score in LilyPond
	 * @param file
	 * @param song
	 * @throws ExportException
	 */
	public void exportSong(File file, Song song) throws ExportException {
		int[] voiceNumbers = new int[song.getNumVoices()];
		for (int i = 0; i < song.getNumVoices(); i++) {
			voiceNumbers[i] = i + 1;
		}
		exportSong(file, song, voiceNumbers, 0, 0);
	}

	/**
	 * Export an excerpt of the score in LilyPond
	 * @param file
	 * @param song
	 * @param voiceNumbers the voices to export, numbered from 1
	 * @param fromMeasure first measure to export (numbered from 1)
	 * @param toMeasure last measure to export, 0 or less for no limit
	 * @throws ExportException
	 */
	public void exportSong(File file, Song song, int[] voiceNumbers, int fromMeasure, int toMeasure) throws ExportException {
		try {
			String lilypond = exportLilypond(song, voiceNumbers, fromMeasure, toMeasure);
			PrintStream ps = new PrintStream(new FileOutputStream(file), false, "UTF-8");
			ps.print(lilypond);
			ps.close();
		} catch (FileNotFoundException fnf) {
			throw new ExportException(fnf);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new ExportException(e);
		} catch (IMException me) {
			throw new ExportException(me);
		}
	}

	/**
	 * @return the LilyPond text of the given voices (numbered from 1) and measures
	 */
	public String exportLilypond(Song song, int[] voiceNumbers, int fromMeasure, int toMeasure) throws IMException {
		StringBuffer result = new StringBuffer();
		result.append("\\version \"2.18.2\"\n");
		result.append("\\header {\n");
		appendField(result, "title", song.getTitle());
		appendField(result, "subtitle", song.getSubtitle());
		appendField(result, "composer", song.getAuthor());
		result.append("}\n");

		Vector meters = song.getMetaelements(Meter.class);
		Meter meter;
		if (meters.size() > 0) {
			meter = (Meter) meters.get(0);
		} else {
			meter = new Meter(song.getResolution(), 0, 4, 4);
		}
		KeyChange key;
		try {
			key = song.getFirsKeyChange();
		} catch (NoKeyChangeException e) {
			key = Song.CMAJOR;
		}
		String[] tonic = key.getNoteName(key.getKey());

		result.append("\\score {\n  <<\n");
		for (int i = 0; i < voiceNumbers.length; i++) {
			Voice voice = song.getVoice(voiceNumbers[i] - 1);
			Vector notes = getNotesInRange(voice, fromMeasure, toMeasure);
			if (notes.size() == 0) {
				continue; // an empty voice gets no staff
			}
			String context = "voice" + voiceNumbers[i];
			result.append("    \\new Staff");
			if (voice.getName() != null || voice.getAbbreviatedName() != null) {
				result.append(" \\with {");
				if (voice.getName() != null) {
					result.append(" instrumentName = " + quote(voice.getName()));
				}
				if (voice.getAbbreviatedName() != null) {
					result.append(" shortInstrumentName = " + quote(voice.getAbbreviatedName()));
				}
				result.append(" }");
			}
			result.append(" {\n      \\new Voice = \"" + context + "\" {\n");
			result.append("        \\time " + meter.getNumerator() + "/" + meter.getDenominator() + "\n");
			result.append("        \\key " + getPitchName(tonic) + " " + (key.getMode() == 'M' ? "\\major" : "\\minor") + "\n");
			StringBuffer lyrics = new StringBuffer();
			boolean withLyrics = generateStaff(result, lyrics, notes, key);
			result.append("      }\n    }\n");
			if (withLyrics) {
				result.append("    \\new Lyrics \\lyricsto \"" + context + "\" {" + lyrics + " }\n");
			}
		}
		result.append("  >>\n");
		result.append("  \\layout {\n    \\context { \\Voice \\consists \"Horizontal_bracket_engraver\" }\n  }\n");
		result.append("}\n");
		return result.toString();
	}

	/**
	 * @return the notated notes and rests of the voice in the measure range (both ends included)
	 */
	private static Vector getNotesInRange(Voice voice, int fromMeasure, int toMeasure) throws IMException {
		Vector notes = new Vector();
		for (int j = 0; j < voice.getNumNotatedNotes(); j++) {
			NotatedNote nt = voice.getNotatedNote(j);
			if (nt.getMeasure() == null || (nt.getMeasure().getNumber() >= fromMeasure
					&& (toMeasure <= 0 || nt.getMeasure().getNumber() <= toMeasure))) {
				notes.add(nt);
			}
		}
		return notes;
	}

	/**
	 * Writes the notes to result, and their syllables to lyrics
	 * @return true if some note has lyrics
	 */
	private boolean generateStaff(StringBuffer result, StringBuffer lyrics, Vector notes, KeyChange key) throws IMException {
		boolean withLyrics = false;
		boolean tiedFromPrevious = false;
		int measureNumber = -1;
		result.append("       ");
		for (int j = 0; j < notes.size(); j++) {
			NotatedNote nt = (NotatedNote) notes.get(j);
			if (nt.getMeasure() != null) {
				if (measureNumber != -1 && nt.getMeasure().getNumber() != measureNumber) {
					result.append(" |\n       ");
				}
				measureNumber = nt.getMeasure().getNumber();
			}
			result.append(' ');
			StringBuffer figure = new StringBuffer();
			figure.append(nt.getFigure());
			for (int d = 0; d < nt.getDots(); d++) {
				figure.append('.');
			}
			if (nt.isSilence()) {
				result.append("r" + figure);
				tiedFromPrevious = false;
				continue;
			}
			result.append(getPitchName(key.getNoteName(nt.getFoldedPitch())));
			int octave = nt.getOctave();
			String letter = key.getNoteName(nt.getFoldedPitch())[0];
			if (letter.equals("c") && nt.getFoldedPitch() == 11) {
				octave++; // c flat is written in the octave above its b
			} else if (letter.equals("b") && nt.getFoldedPitch() == 0) {
				octave--; // b sharp is written in the octave below its c
			}
			// the unmarked c of LilyPond is MIDI 48, octave 4
			for (int o = octave; o > IMConstants.CENTRAL_OCTAVE; o--) {
				result.append('\'');
			}
			for (int o = octave; o < IMConstants.CENTRAL_OCTAVE; o++) {
				result.append(',');
			}
			result.append(figure);
			// a tie only to a following note that is exported too
			boolean tie = nt.isStartingTie() && j + 1 < notes.size() && !((NotatedNote) notes.get(j + 1)).isSilence();
			NoteCalcFields fields = (nt.getPlayedNote() == null) ? null : nt.getPlayedNote().getNoteCalcFields();
			if (fields != null && fields.isPhraseBegin() && !tiedFromPrevious) {
				if (fields.getMarkup() != null && fields.getMarkup().length() > 0) {
					result.append("^" + quote(fields.getMarkup()));
				}
				result.append("\\[");
			}
			if (fields != null && fields.isPhraseEnd() && !tie) {
				result.append("\\]");
			}
			if (tie) {
				result.append(" ~");
			}
			// a tied continuation takes no syllable
			if (!tiedFromPrevious) {
				if (nt.getLyrics() != null && nt.getLyrics().trim().length() > 0) {
					lyrics.append(" " + quote(nt.getLyrics().trim()));
					withLyrics = true;
				} else {
					lyrics.append(" _");
				}
			}
			tiedFromPrevious = tie;
		}
		result.append("\n");
		return withLyrics;
	}

	/**
	 * @param name letter and accidental as given by KeyChange.getNoteName
	 * @return the LilyPond (Dutch) name: c, cis, des, es, as...
	 */
	private static String getPitchName(String[] name) {
		if (KeyChange.SHARP.equals(name[1])) {
			return name[0] + "is";
		} else if (KeyChange.FLAT.equals(name[1])) {
			if (name[0].equals("e") || name[0].equals("a")) {
				return name[0] + "s";
			}
			return name[0] + "es";
		}
		return name[0];
	}

	private static void appendField(StringBuffer result, String field, String value) {
		if (value != null) {
			result.append("  " + field + " = " + quote(value) + "\n");
		}
	}

	/**
	 * @return the text as a LilyPond string
	 */
	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
