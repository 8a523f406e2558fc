package es.ua.dlsi.im.model;

import es.ua.dlsi.im.IMException;

/**
 * This class represents a Notated Note in a song. This class is related to the Note class, but has more explicit information useful for rhythm analysis and music notation purposes.
 * 
 * @see es.ua.dlsi.im.model.Note 
 *
 */
public class NotatedNote extends TimedElement {
	/**
	 * Voice of the notated note
	 */
	private Voice voice;

	/**
	 * Played MIDI note corresponding to the notated note
	 */
	private Note playedNote;

	/**
	 * Indicates if this note starts a tie
	 */
	private boolean startsTie;

	/**
	 * Measure of the notated note
	 */
	private Measure measure;

	/**
	 * Figure of the notated note (1 for whole note, 2 for half note, ... , note
	 * that dotted notes are included in the notation system, see dots attribute)
	 */
	private int figure;

	/**
	 * Number of dots of the notated note (0 is no dots, 1 is one dot, 2 is two
	 * dots, ...)
	 */
	private int dots;

	/**
	 * Tuplet of the notated note
	 */
	private Tuplet tuplet;

	/**
	 * Folded pitch of the notated note (or -1 if it is silence). Pitch within
	 * an octave (0 is C, 1 is C#, 2 is D, ...)
	 */
	private int foldedPitch;

	/**
	 * Octave of the notated note
	 */
	private int octave;

	/**Lyrics of the notated note*/
	private String lyrics;

	/**
	 * Constructs a NotatedNote from a Note
	 * 
	 * @param aplayedNote
	 *            the note to be converted to a notated note
	 * @param figure
	 *            figure of notated note (1 for whole note, 2 for half note, ...,
	 *            note that dotted notes are included in the notation system, see
	 *            dots attribute)
	 * @param dots
	 *            number of dots of the notated note (0 is no dots, 1 is one
	 *            dot, 2 is two dots, ...)
	 * @throws IMException
	 */
	public NotatedNote(Note aplayedNote, int figure, int dots)
			throws IMException {
		playedNote = aplayedNote;
		this.tuplet = null;
		if (aplayedNote == null) {
			throw new IMException("The aplayedNote parameter is null");
		}
		this.playedNote = aplayedNote;

		// Lyrics are copied from the played note here, so later changes to that Note's lyrics are
		// not seen.
		this.lyrics = aplayedNote.getLyrics();

		/* -1 for silence notes */
		if (aplayedNote.getMidiNote() < 0
				&& aplayedNote.getMidiNote() != -1) {
			// -1 is the only negative MIDI note accepted; it marks a silence.
			throw new IMException(
					"Cannot create a notated note from a Note with a negative '"
							+ aplayedNote.getMidiNote()+ "' MIDI note");
		}

		/* calculate folded pitch and octave */
		this.foldedPitch = playedNote.getMidiNote() % 12;
		// MIDI 61 gives foldedPitch 1 and octave 5. A silence (-1) gives -1 % 12 = -1 and -1 / 12
		// = 0, the same values that isSilence and setIsSilence use.
		this.octave = playedNote.getMidiNote() / 12;

		this.voice = aplayedNote.getVoice();

		this.figure = figure;
		// This constructor only rejects zero or negative figures; it does not check the figure
		// against IMConstants.FIGURES as the other constructors do.
		if (this.figure < 0) {
			throw new IMException(
					"Cannot create a notated note with a negative figure value");
		}
		if (this.figure == 0) {
			throw new IMException(
					"Cannot create a notated note with a zero figure value");
		}

		this.dots = dots;
		// Negative dots are rejected here; the other constructors store the dots unchecked.
		if (this.dots < 0) {
			throw new IMException(
					"Cannot create a notated note with a negative dots value");
		}
	}
	
	/**
	 * Constructs a NotatedNote from its voice, onset, octave, pitch, figure and number of dots
	 * @param avoice voice of the note
	 * @param time time of the note
	 * @param anOctave octave of the note
	 * @param afoldedPitch folded pitch of the note
	 * @param afigure figure of the note
	 * @param numberOfDots number of dots
	 * @throws IMException thrown if the figure is not valid
	 */
	public NotatedNote(Voice avoice, long time, int anOctave, int afoldedPitch, int afigure, int numberOfDots) throws IMException {
	   this.voice = avoice;
	   this.foldedPitch = afoldedPitch;
	   this.octave = anOctave;
	   if (afigure == 0) throw new IMException("The figure "+afigure+" is not valid");
	   // The figure is accepted only when IMConstants.getFigureIndex gives an index inside
	   // IMConstants.FIGURES; zero is rejected before the lookup.
	   int indexFigure = IMConstants.getFigureIndex(afigure);
	   if (!(indexFigure<0 || indexFigure>=IMConstants.FIGURES.length)) {
         this.figure = afigure;
      }
      else {
         throw new IMException("The figure "+afigure+" is not valid");
      }  
	   // No played note is linked, so setFoldedPitch and setOctave remain allowed on this note.
	   setTime(time);
	   this.dots = numberOfDots;
	}

    /**
     * Constructs a NotatedNote from a voice, onset, figure and number of dots
     * @param avoice voice of the note
     * @param time time of the note
     * @param afigure figure of the note
     * @param numberOfDots number of dots
     * @throws IMException thrown if the figure is not valid
     */
    public NotatedNote(Voice avoice, long time, int afigure, int numberOfDots) throws IMException {
       this.voice = avoice;
       // A folded pitch of -1 makes this a silence; the octave stays 0, as setIsSilence would
       // leave it.
       this.foldedPitch = -1;
       if (afigure == 0) throw new IMException("The figure "+afigure+" is not valid");
       int indexFigure = IMConstants.getFigureIndex(afigure);
       if (!(indexFigure<0 || indexFigure>=IMConstants.FIGURES.length)) {
         this.figure = afigure;
       }
       else {
         throw new IMException("The figure "+afigure+" is not valid");
       }  
       setTime(time);
       this.dots = numberOfDots;
    }

 

	 /**
	   * Returns the source played note
	  * @return the source played note
	  */
	 public Note getPlayedNote() {
		return playedNote;
	 }

	 /**
	   * Returns true when the note starts a tie
	  * @return true when the note starts a tie
	  */
	 public boolean isStartingTie() {
		return startsTie;
	 }

	 /**
	   * Sets the source played note
	   * @param note new source played note
	  */
	 public void setPlayedNote(Note note) {
		playedNote = note;
		// Lyrics are taken from the new note only when none are set. With lyrics unset, a null
		// note throws NullPointerException.
		if (lyrics==null)
			lyrics = note.getLyrics();
	 }

	 /**
	   * Sets if the note starts a tie
	   * @param b true when the note starts a tie, false otherwise
	   */
	 public void setStartsTie(boolean b) {
		startsTie = b;
	 }

	/**
	 * Returns true if the notated note is a silence
	 * 
	 * @return true when the notated note is a silence
	 */
	public boolean isSilence() {
		if (foldedPitch == -1)
			return true;
		return false;
	}

	/**
	 * Gets the measure of the note
	 * 
	 * @return the measure of the note
	 */
	public Measure getMeasure() {
		return measure;
	}

	/**
	 * Sets the measure of the note
	 * 
	 * @param measure
	 *            the measure of the note
	 */
	public void setMeasure(Measure measure) {
		// Only the back reference changes; the note is not added to or removed from any Measure's
		// notes.
		this.measure = measure;
	}

	/**
	 * Returns the folded pitch (within an octave)
	 * 
	 * @return the folded pitch (0 is C, 1 is C#, ...)
	 * @throws IMException 
	 */
	public int getFoldedPitch() throws IMException {
		return foldedPitch;
	}

	/**
	 * Gets the octave
	 * 
	 * @return the octave
	 * @throws IMException 
	 */
	public int getOctave() throws IMException {
		return octave;
	}

	/**
	 * Returns a string with a representation of the note for DEBUG purposes
	 * 
	 * @return a debug string with the representation of the note
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("NotatedNote[");
		buffer.append(", foldedPitch = ").append(foldedPitch);
		buffer.append(", octave = ").append(octave);
		buffer.append(", figure = ").append(figure);
		buffer.append(", dots = ").append(dots);
		buffer.append(", startsTie = ").append(startsTie);
		buffer.append(", measure = ").append(measure);
		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * Adds the notated note to a tuplet
	 * 
	 * @param atuplet
	 *            The tuplet to contain the note
	 * @throws IMException 
	 */
	public void addToTuplet(Tuplet atuplet) throws IMException {
		// Only the reference is stored and the tuplet's note list is left unchanged; getDuration
		// later looks up the tuplet's note at index cardinality - 1.
		this.tuplet = atuplet;
	}

	/**
	 * Changes the folded pitch (within an octave)
	 * 
	 * @param i
	 *            the pitch to set (0 is C, 1 is C#, ...)
	 * @throws IMException if the note is linked to a played note or the pitch is out of range
	 */
	public void setFoldedPitch(int i) throws IMException {
		// Pitch can be edited only on notes not linked to a played note, and only within 0..11. A
		// silence is set through setIsSilence instead.
		if (playedNote!=null) {
			throw new IMException("Cannot change folded pitch in a notated note linked to a played note");
		}
		if (i>=0 && i<12) {
			this.foldedPitch = i;
		} else {
			throw new IMException("Parameter to setFoldedPitch out of range: "+i);
		}
	}

	/**
	 * Changes the octave.
	 * 
	 * @param i
	 *            the octave
	 * @throws IMException if the note is linked to a played note
	 */
	public void setOctave(int i) throws IMException {
		// Same restriction as setFoldedPitch, but any octave value is accepted.
		if (playedNote!=null) {
			throw new IMException("Cannot change folded pitch in a notated note linked to a played note");
		}
		this.octave = i;
	}

	/**
	 * Sets the note to be a silence
	 */
	public void setIsSilence() {
		// Octave 0 matches what the first constructor derives from MIDI note -1.
		foldedPitch = -1;
		octave = 0;
	}

	/**
	 * Gets the duration of the notated note
	 * 
	 * @return duration of the notated note (as long)
	 * @throws IMException 
	 */
	public long getDuration() throws IMException {
		// The voice and its song must be set; the song supplies the base duration for this figure.
		long baseDuration = voice.getSong().getFigureDuration(this.figure);
		long result;
		int i = 0;
		if (tuplet == null) {
			result = baseDuration;
			// Each dot adds half of the previous addition, using integer division. Base 480 with 2
			// dots gives 480 + 240 + 120 = 840, and base 3 with 1 dot gives 3 + 1 = 4.
			while (i < dots) {
				baseDuration = baseDuration / 2;
				result += baseDuration;
				i++;
			}
			return result;
		} else {
			final int DOS = 2;
			// Inside a tuplet, dots are ignored and two base durations are shared among the
			// tuplet's notes. With base 480 and cardinality 3, each note gets 960 / 3 = 320.
			result = (DOS * baseDuration) / tuplet.getCardinality();
			// The note at the last index takes the remainder so the tuplet totals exactly 2 *
			// base. Base 100 with cardinality 3 gives 66, 66 and 200 - 132 = 68. The match is by
			// identity, not equals.
			if (this == tuplet
					.getNotatedNote(tuplet.getCardinality() - 1))
				result = DOS * baseDuration - result
						* (tuplet.getCardinality() - 1);
			return result;
		}
	}

	/**
	 * Gets the figure of the notated note
	 * 
	 * @return the figure of the notated note. Figure of notated note (1 for
	 *         whole note, 2 for half note, ..., note that dotted notes are
	 *         included in the notation system, see dots attribute)
	 */
	public int getFigure() {
		return figure;
	}

	/**
	 * Gets the number of dots of the notated note
	 * 
	 * @return the number of dots (0 is no dots, 1 is one dot, 2 is two dots,
	 *         ...)
	 */
	public int getDots() {
		return dots;
	}

	/**
	 * @return the lyrics
	 */
	public final String getLyrics() {
		return lyrics;
	}

	/**
	 * @param lyrics the lyrics to set
	 */
	public final void setLyrics(String lyrics) {
		this.lyrics = lyrics;
	}

}
