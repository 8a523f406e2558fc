/*
 * Measures the gaps between successive distinct note onsets and keeps their statistics and their
 * count. Notes that share an onset add no gap.
 */
package es.ua.dlsi.im.windows;

import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.statistics.StatisticsCalc;

public class IOIDesc 
{
	static float MAX_VALUE = Float.MAX_VALUE;
	int sumIOI;
	int num=0;
	StatisticsCalc stats;
	long lastOnset=0,actOnset=0,onset;

	public IOIDesc() {
		stats = new StatisticsCalc(MAX_VALUE);
	}
	
	public void newNote(Note note) {
		long onset = note.getTime();
		if (onset != actOnset)
		{
			// lastOnset acts as a flag meaning a first onset has been seen. It is needed because
			// an onset of 0 cannot be told apart from actOnset's initial 0. Example: onsets 0,
			// 480, 720 set the flag, then record 480, then 240. Onsets 480, 480, 720 set the flag,
			// keep it set, then record 240.
			if (actOnset != 0 || lastOnset ==1) {
				stats.addValue(Math.abs(onset - actOnset));
				num++;
			}
			else
			{
				lastOnset = 1;
			}
			actOnset = onset;
		}
		else lastOnset = 1;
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
	public float getNum() {
		return num;
	}
	public float getAvgRelative() {
		return stats.getAvg() / stats.getLowest();
	}

	public float getNormality() {
		return stats.getNormality();
	}
}
