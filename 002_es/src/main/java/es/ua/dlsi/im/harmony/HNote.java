package es.ua.dlsi.im.harmony;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.model.Bar;
import es.ua.dlsi.im.model.Note;

/**
 * It is a note with harmony attached. It can be separated in two notes tied (if 
 * the real note is contains a strong beat, the duration is assigned to the rests 
 * and in the harmonized score it is sign as tied notes
 */
public class HNote {
	/**
	 * Tag codes stored in type; MetricTreeHarmonizer uses the same characters.
	 */
	public static final char NOTE_TYPE_REAL='R';
	public static final char NOTE_TYPE_STRANGE='S';
	public static final char NOTE_TYPE_UNTAGGED='-';
	
	private Bar bar; //Bar where it finally is (for no continuations)
	private Note playedNote; //Played note; continuations share it with the note they continue
	private long time; //Note start time (from the beginning of the song)
	private long duration; //Note duration
	private boolean isContinuation; // if true, this is just a continuation
	private char type;  //Tag of the note
	private double confidence; // Confidence value for its tag
	private String rule; // rule followed (if any)
	
	/**
	 * Copies bar, start and duration from the note; the continuation flag starts false and type
	 * and rule stay unset.
	 */
	public HNote (Note anote) throws IMException {
		
		playedNote = anote;
		bar = anote.getBar();
		time = anote.getTime();
		duration = anote.getDuration();
	}	

	public int getPitch() {
		return playedNote.getMidiNote();
	}
	
	public final double getConfidence() {
		return confidence;
	}

	public final void setConfidence(double confidence) {
		this.confidence = confidence;
	}

	public final long getDuration() {
		return duration;
	}

	public final void setDuration(long duration) {
		this.duration = duration;
	}

	public final boolean isContinuation() {
		return isContinuation;
	}

	public final void setContinuation(boolean isContinuation) {
		this.isContinuation = isContinuation;
	}

	public final Note getPlayedNote() {
		return playedNote;
	}

	public final void setPlayedNote(Note playedNote) {
		this.playedNote = playedNote;
	}

	public final String getRule() {
		return rule;
	}

	public final void setRule(String rule) {
		this.rule = rule;
	}

	public final long getTime() {
		return time;
	}

	public final void setTime(long time) {
		this.time = time;
	}

	public final char getType() {
		return type;
	}

	public final void setType(char type) {
		this.type = type;
	}
	
	public final Bar getBar() {
		return bar;
	}

	public final void setBar(Bar bar) {
		this.bar = bar;
	}

	public String toString(){ 
		StringBuffer sb = new StringBuffer();
		sb.append('[');
		// bar must be non-null or this throws; playedNote is read only for non-continuations.
		sb.append("Bar "+bar.getNumber());
		if (isContinuation) 
			sb.append(", pitch cont.");
		else
			sb.append(", pitch "+playedNote.getMidiNote());
		sb.append(", duration "+duration);
		sb.append(']');	
		return sb.toString();
	}

	/**
	 * Offset in ticks from the start of the bar; it stays correct only while bar and time agree
	 * after a split.
	 */
	public long getTimeInBar() {
		return time - bar.getStartTime();
	}

	public boolean isSilence() {
		return playedNote.isSilence();
	}

}
