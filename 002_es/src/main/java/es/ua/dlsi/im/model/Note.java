package es.ua.dlsi.im.model;

import es.ua.dlsi.im.IMException;

/**
 * This class represents a note in a song. In the IMA model it is the simplest representation of a monophonic melodic sequence, but it could be the representation of any kind of monophonic sequence. 
 * This class contains the onset time (in ticks), the MIDI note number, the duration (in ticks) and the channel. Also, it points to the voice where the note is played, enabling to have different voices even in the same MIDI channel
 *
 *
 */
public class Note extends TimedElement {
   /**
    * Table with the MIDI note digits names within an octave
    */
   public static final String[] NOTE_NAMES = new String[] {"C", "C#", "D",
         "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};

    /**
    * Voice of the note
    */
   private Voice voice;

   /**
    * MIDI note number (0=C-1, 12=C0, 24=C1, 36=C2, 48=C3, ...)
    */
   private int midiNote;

   /**
    * Channel MIDI from 0 to 15
    */
   private int channel = -1;

   /**
    * Note duration in ticks
    */
   private long duration;

   /**
    * Note fields used for storing calculation information
    */
   private NoteCalcFields noteCalcFields;
   
   /**
    * Name of the note
    */
   private String name = "Error: pitch spelling algorithm not run";

   /**
    * Accidental of the note
    */
   private String accidental = "Error: pitch spelling algorithm not run";
   
   /**
    * Interval in semitones from the key tonic of the note
    */
   private int intervalFromKey;

   /**
    * index of non-diatonic pitch (from 0 for the first, 1 for the second, ...). A value of -1 means that the note is diatonic
    */
   private int nonDiatonicIndex;
   
   private String lyrics;

   /**
    * if not null the containing Bar of the note
    * 
    */
   private Bar bar = null;

   
   /**
    * Constructs a note object with only the voice; all other data is left empty
    * @param avoice 
    */
   public Note(Voice avoice) {
      // MIDI note, duration and time keep their defaults of 0. MIDI note 0 is C-1, not a silence.
      this.voice = avoice;
      noteCalcFields = null;
      // -1 marks the interval from key as not calculated and the pitch as diatonic; every
      // constructor sets both.
      intervalFromKey = -1;
      nonDiatonicIndex = -1;
   }

   
   /**
    * Constructs a note object
    * 
    * @param avoice
    *           voice of the note
    * @param time
    *           note onset time (in ticks)
    * @param aMidiNote
    *           MIDI note (0=C-1, 12=C0, 24=C1, 36=C2, 48=C3, ...)
    * @param aduration
    *           note duration (in ticks)
    */
   public Note(Voice avoice, long time, int aMidiNote, long aduration) {
      this.voice = avoice;
      this.midiNote = aMidiNote;
      this.duration = aduration;
      this.setTime(time);
      noteCalcFields = null;
      intervalFromKey = -1;
      nonDiatonicIndex = -1;
   }

   /**
    * Constructs a note object
    * 
    * @param avoice
    *           voice of the note
    * @param time
    *           note onset time (in ticks)
    * @param aMidiNote
    *           MIDI note (0=C-1, 12=C0, 24=C1, 36=C2, 48=C3, ...)
    * @param aduration
    *           note duration (in ticks)
    * @param channel
    *           MIDI channel of the note
    */
   public Note(Voice avoice, long time, int aMidiNote, long aduration, int channel) {
      this.voice = avoice;
      this.midiNote = aMidiNote;
      // The channel is stored as given here, without the 0-15 check of setMidiChannel; the other
      // constructors leave it at -1.
      this.channel = channel;
      this.duration = aduration;
      this.setTime(time);
      noteCalcFields = null;
      intervalFromKey = -1;
      nonDiatonicIndex = -1;
   }
   
   /**
    * Gets the note duration in ticks
    * 
    * @return duration in ticks
    */
   public long getDuration() {
      return duration;
   }

   /**
    * Gets the MIDI note number (0=C-1, 12=C0, 24=C1, 36=C2, 48=C3, ...)
    * 
    * @return MIDI note of the note
    */
   public int getMidiNote() {
      return midiNote;
   }

   /**
    * Gets the MIDI channel of the note
    * 
    * @return MIDI channel of the note
    */
   public int getMidiChannel() {
      return channel;
   }

   /**
    * Sets the duration of the note
    * 
    * @param l
    *           duration in ticks
    * @throws IMException if the duration is zero or negative
    */
   public void setDuration(long l) throws IMException {
      // Constructors accept any duration; only this setter rejects zero and negative values.
      if (l==0) throw new IMException("The duration of a note cannot be 0");
      if (l<0) throw new IMException("The duration of a note cannot be negative: "+(new Long(l)).toString());
      this.duration = l;
   }

   
   /**
    * Sets the note pitch
    * 
    * @param i MIDI note value (0=C-1, 12=C0, 24=C1, 36=C2, 48=C3, ...)
    */ 
   public void setMidiNote(int i) {
      this.midiNote = i;
   }

   /**
    * Sets the note MIDI channels
    * 
    * @param i channel in the range 0-15
    * @throws IMException if the channel is not in the 0-15 range
    */
   public void setMidiChannel(int i) throws IMException {
      // Accepted channels are 0 to 15.
      if (i<0 || i>15) throw new IMException("The channel must be in 1-16 range: "+(new Integer(i).toString()));
      this.channel = i;
   }
   
   /**
    * Gets the voice of the note
    * 
    * @return the voice of the note
    */
   public Voice getVoice() {
      return voice;
   }

   /**
    * Sets the voice of the note
    * 
    * @param voice voice for the note
    */
   public void setVoice(Voice voice) {
      this.voice = voice;
   }
   

   /**
    * Checks if two notes are equal. Notes are equal when they are in the same time, have the same MIDI notes and the same duration
    * @return true when they are equal, false otherwise
    */
   public boolean equals(Object other) {
      // Voice, channel and lyrics take no part in equality. For null or a non-Note, a message goes
      // to standard error and the result is false.
      if (other instanceof Note) {
         Note another = (Note) other;
         if (getTime()==another.getTime() && getMidiNote() == another.getMidiNote() && getDuration()==another.getDuration()) {
            return true;
         }
         else return false;
      }
      System.err.println("The object to be compared is not a Note");
      return false;
   }
   
   /**
    * Clones a note
    * @return a cloned note
    */
   public Object clone() {
      // Only voice, time, MIDI note and duration are copied. The channel goes back to -1, and
      // calculation fields, name, accidental, lyrics, bar and the key fields go back to their
      // defaults.
      return new Note(voice, getTime(), midiNote, duration);
   }
   
   /**
    * Checks if the note is a silence. A note is a silence if has a MIDI note -1
    * @return true when it is a silence, false otherwise.
    */
   public boolean isSilence() {
      if (this.getMidiNote() == -1) return true;
      return false;
   }
   
   public String toString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("Note[");
      buffer.append("  time = ").append(getTime());
      buffer.append(", midiNote = ").append(midiNote);
      buffer.append(", duration = ").append(duration);
      buffer.append("]");
      return buffer.toString();
   }

   /**
    * Gets the ending time of the note 
    * @return the end time of the note
    */
   public long getEndTime() {
      return getTime()+getDuration();
   }

   /**
    * Gets the note fields used for storing analysis calculations. Note this method exists to avoid model forking. The best option would be to subclass note with a SongImporterNote,
    * used on songs already imported by a SongImporter.
    * @return calculation fields
    */
   public final NoteCalcFields getNoteCalcFields() {
      return noteCalcFields;
   }

   /**
    * Sets the note fields used for storing analysis calculations. Note this method exists to avoid model forking. The best option would be to subclass note with a SongImporterNote,
    * used on songs already imported by a SongImporter.
    * @param noteCalcFields calculation fields to be assigned to the note
    */
   public final void setNoteCalcFields(NoteCalcFields noteCalcFields) {
      this.noteCalcFields = noteCalcFields;
   }

   /**
    * Gets the folded pitch
    * @return the folded pitch
    */
   public int getFoldedPitch() {
      // This folded pitch counts from 1, unlike NotatedNote's, which counts from 0. MIDI 60 gives
      // 1, 61 gives 2, and a silence (-1) gives 0.
      return getMidiNote() % 12 + 1;
   }

   /**
    * Gets the name of the note. As example C4 or C#6
    * @return the name of the note
    */
   public String getNoteName() {
      // Named as in the MIDI numbering above (48=C3): MIDI 61 gives NOTE_NAMES[1] and octave
      // 5-1, so the name is "C#4". A silence (-1) indexes the table at -1 and throws
      // ArrayIndexOutOfBoundsException.
      return NOTE_NAMES[getMidiNote() % 12]+(new Integer(this.getOctave()-1).toString());
   }

   /**
    * Gets the octave, as the MIDI note number divided by 12
    * @return the octave number
    */
   public int getOctave() {
      // MIDI 60 gives 5 and 59 gives 4. This is integer division, so -1 gives 0.
      return this.getMidiNote() / 12;
   }

   /**
    * Gets the accidental of the note
    * @return the accidental
    */
   public final String getAccidental() {
      return accidental;
   }

   /**
    * Sets the accidental of the note
    * @param accidental accidental to be set
    */
   public final void setAccidental(String accidental) {
      this.accidental = accidental;
   }

   /**
    * The name of the note. As example , C, C#, C4 or C#6
    * @return the name of the note
    */
   public final String getName() {
      return name;
   }

   /**
    * Sets the name of the note
    * @param name 
    */
   public final void setName(String name) {
      this.name = name;
   }


   /**
    * Sets the note intervals calculated from key. 
    * @param aintervalFromKey the intervals from key to set
    */
   public void setIntervalFromKey(int aintervalFromKey) {
      this.intervalFromKey = aintervalFromKey;
   }


   /**
    * Gets the note intervals calculated from key. It needs the song.calculateNotesIntervalFromKey to be invoked
    * @return the IntervalFromKey
    * @throws IMException if the interval from key was not yet calculated
    */
   public final int getIntervalFromKey() throws IMException {
      // -1 doubles as the not-calculated marker, so after setIntervalFromKey(-1) this getter
      // throws.
      if (intervalFromKey == -1) {
         throw new IMException("Not yet calculated: to construct it the  song.calculateNotesIntervalFromKey must be called");
      }
      return intervalFromKey;
   }
   
   /**
    * A note counts as syncopated when it starts near the middle of a beat and lasts into the next
    * beat past the same window. The voice and its song must be set.
    */
   public boolean isSyncopation() {
	   int resolution = voice.getSong().getResolution();
	   // With resolution 480, ticksRange = 144, so the onset window within the beat runs from 96
	   // to 384.
	   int ticksRange = (resolution * 3) / 10;
	   long relativeOnset = getTime() % resolution;
	   long beatCenterStart = resolution / 2 - ticksRange;
	   long beatCenterEnd = resolution / 2 + ticksRange;
	   // Take onset 1200: the relative onset 240 lies in the window. The beat starts at 960, so
	   // the end must reach 960 + 480 + 240 - 144 = 1536, which means the note needs at least 336
	   // ticks.
	   if (relativeOnset >= beatCenterStart && relativeOnset <= beatCenterEnd &&
			   getEndTime() >= (getTime() - relativeOnset + resolution + resolution / 2 - ticksRange)) {
		   return true;
	   } else {
		   return false;
	   }
   }


/**
 * Tells if a note is diatonic or not. Calculate the NotesDiatonicDegrees module is required
 * @return true if the pitch is diatonic, false otherwise
 */
public boolean isDiatonic() {
	// Constructors start at -1, so a note counts as diatonic until setNonDiatonicIndex stores
	// another value.
	if (nonDiatonicIndex == -1) {
		return true;
	} else {
		return false;
	}
}


/**
 * Sets the index of non-diatonic pitch. (from 0 for the first, 1 for the second, ...) 
 * @param anonDiatonicIndex the nonDiatonicIndex to set A value of -1 means that the pitch is diatonic
 */
public void setNonDiatonicIndex(int anonDiatonicIndex) {
	this.nonDiatonicIndex = anonDiatonicIndex;
}


/**
 * Gets the index of non-diatonic pitch. As example 0 is for the first index
 * @return the nonDiatonicIndex (-1 for diatonic pitch). 
 */
public int getNonDiatonicIndex() {
	return nonDiatonicIndex;
}


/**
 * @param string the lyrics to set
 */
public void setLyrics(String string) {
	this.lyrics = string;
}


/**
 * @return the lyrics
 */
public final String getLyrics() {
	return lyrics;
}


		/**
		 * Gets the bar containing the note. It is necessary to call the
		 * song.getBars() method before invoke this method. 
		 * @return the Bar containing the note
		 * @throws IMException if the bar has not been set
		 */
		public Bar getBar() throws IMException {
			// null means not set; setBar(null) returns the note to that state.
			if (bar==null) {
			      throw new IMException("The song.getBars() must be invoked before using this method");
			}
			return bar;
		}

		/**
		 * Sets the bar containing the note
		 * @param abar the bar to set. null means 'not set'
		 */
		public void setBar(Bar abar) {
			this.bar = abar;
		}

}
