/*
 * Collects note durations into a StatisticsCalc and exposes its highest, lowest, mean, deviation
 * and normality, plus the mean divided by the lowest.
 */
package es.ua.dlsi.im.windows;

import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.statistics.StatisticsCalc;

public class DurationDesc 
{
	static float MAX_VALUE = Float.MAX_VALUE;
	StatisticsCalc stats = new StatisticsCalc(MAX_VALUE);
	
	public void newNote(Note note) {
		stats.addValue((float)note.getDuration());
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
		// A ratio: if getAvg gives 240 and getLowest gives 120, the result is 2.
		return stats.getAvg() / stats.getLowest();
	}
	public float getNormality() {
		return stats.getNormality();
	}
}
