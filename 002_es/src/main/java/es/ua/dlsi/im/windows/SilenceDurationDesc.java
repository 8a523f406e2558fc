/*
 * Measures the silences between notes against the latest end of any earlier note, so overlapping
 * notes open no gap. Gaps at or above the song's getFigureDuration(16) count as significant, are
 * scaled by the resolution and go into the statistics, while shorter positive gaps are only
 * counted.
 */
package es.ua.dlsi.im.windows;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.statistics.StatisticsCalc;

public class SilenceDurationDesc 
{
	static int MAX_VALUE = Integer.MAX_VALUE;
	private int silenceThreshold;
	private int numSignificant = 0;
	private int numNonSignificant = 0;
	private StatisticsCalc stats;
	private Song parentSong;
	private long lastOnset = -1;
	private long lastDuration = 0;
	private long highestEnd = 0;
	
	/**
	 * An IMException from the Song propagates through DescriptorsSet's constructor, and NoteWindow
	 * catches and prints it.
	 */
	public SilenceDurationDesc(Song parentS) throws IMException{
		parentSong = parentS;
		
		silenceThreshold = parentSong.getFigureDuration(16); // Semicorchea
		stats = new StatisticsCalc(MAX_VALUE);
	}
	
	public void newNote(Note note) {
		long onset = note.getTime();
		float silDuration;
		//Primera nota 
		if (lastOnset==-1) 
        {
			// No note sounds before the first one, so it opens no gap.
			silDuration = 0;
        }
        //No es la primera nota
        else 
        {
			// highestEnd is used instead of the previous note's end, so a short note inside a long
			// one creates no false gap. A result of zero or less means no silence.
			silDuration = onset - highestEnd;
        }
        if (silDuration >= silenceThreshold) {
            // The comparison uses raw note-time units, but the stored value is divided first. With
            // threshold 120 and resolution 480, a gap of 240 records 0.5, and a gap of 60 only
            // increments numNonSignificant.
            silDuration /= parentSong.getResolution();
			numSignificant++;
			stats.addValue(silDuration);
		}
        else if (silDuration > 0)
        {
			numNonSignificant++;
        }
        lastOnset = onset;
        lastDuration=note.getDuration();
        if ((lastOnset + lastDuration) > highestEnd) highestEnd = (lastOnset + lastDuration);
	}

	public float getLargest() {
		return stats.getHighest();
	}

	public float getShortest() {
		return stats.getLowest();
	}

	public float getAvg() {
		return stats.getAvg();
	}

	public float getTypicalDeviation() {
		return stats.getTypicalDeviation();
	}

	public float getNumSignificant() {
		return numSignificant;
	}

	public float getNumNonSignificant() {
		return numNonSignificant;
	}

	public float getAvgRelative() {
		return stats.getAvg() / stats.getLowest();
	}

	public float getNormality() {
		return stats.getNormality();
	}

}
