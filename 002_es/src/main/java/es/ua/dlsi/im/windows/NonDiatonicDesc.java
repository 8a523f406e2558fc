/*
 * Counts the notes that are not diatonic and collects their getNonDiatonicIndex values for
 * statistics. Diatonic notes are ignored entirely.
 */
package es.ua.dlsi.im.windows;

import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.statistics.StatisticsCalc;

public class NonDiatonicDesc
{
	static int MAX_VALUE = Integer.MAX_VALUE;
	private int num;
	StatisticsCalc stats = new StatisticsCalc(MAX_VALUE);
	
	public void newNote(Note note) {
		if (!note.isDiatonic()) {
			num++;
			int ndIndex = note.getNonDiatonicIndex();
			stats.addValue((float) ndIndex);
		}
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
	public float getNum() {
		return (float) num;
	}
	public float getAvgRelative() {
		// A difference, not a ratio as in DurationDesc: if getAvg gives 4 and getLowest gives 2,
		// the result is 2.
		return stats.getAvg() - stats.getLowest();
	}

	public float getNormality() {
		return stats.getNormality();
	}
}
