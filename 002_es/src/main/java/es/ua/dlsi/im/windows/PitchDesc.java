/*
 * Collects MIDI note numbers into a StatisticsCalc and exposes its highest, lowest, mean,
 * deviation and normality, plus how far the mean lies above the lowest pitch.
 */
package es.ua.dlsi.im.windows;

import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.statistics.StatisticsCalc;

public class PitchDesc {
	static int MAX_VALUE = 128;
	StatisticsCalc stats = new StatisticsCalc(MAX_VALUE);
	
	public void newNote(Note note) {
		stats.addValue((float)note.getMidiNote());
	}
	public float getHighest() {
		return stats.getHighest();
	}
	public float getLowest() {
		return stats.getLowest();
	}
	public float getAvg() {
		return stats.getAvg();
	}
	public float getTypicalDeviation() {
		return stats.getTypicalDeviation();
	}	
	public float getAvgRelative() {
		// For example, if getAvg gives 64 and getLowest gives 60, the result is 4.
		return stats.getAvg() - stats.getLowest();
	}
	public float getNormality() {
		return stats.getNormality();
	}
}
