/*
 * Groups consecutive notes by shared onset. Each arriving note records its absolute pitch distance
 * to every note of the previous onset group, and the getters report statistics over those
 * intervals.
 */
package es.ua.dlsi.im.windows;

import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.statistics.StatisticsCalc;

import java.util.Vector;

public class PitchIntervalDesc 
{
	static float MAX_VALUE = Float.MAX_VALUE;
	StatisticsCalc stats;
	Vector lastNotes, actNotes;
	long lastOnset=0,actOnset=0,onset;

	public PitchIntervalDesc() {
		lastNotes = new Vector();
		actNotes = new Vector();
		stats = new StatisticsCalc(MAX_VALUE);
	}
	
	public void newNote(Note note) {
		long onset = note.getTime();
		// The first note ever only opens a group. Because emptiness is tested instead of onset 0,
		// a first onset at 0 is handled.
		if (actNotes.size()!=0)
		{
			if (onset != actOnset)
			{
				lastOnset = actOnset;
				// A copy is needed because actNotes is cleared next. Without it, lastNotes would
				// alias the same Vector and lose the previous group. Example: 60@0, 64@0, 67@480,
				// 72@480 record 7, 3, 12, 8.
				lastNotes = new Vector(actNotes);
				actNotes.clear();
				actOnset = onset;
			}
			actNotes.add(note);
			long pitch = note.getMidiNote();
			// Intervals against every note of the previous onset
			for (int i=0;i<lastNotes.size();i++)
			{
				Note lastNote = (Note)lastNotes.get(i);
				long lastPitch = lastNote.getMidiNote();
				long absInterval = Math.abs(pitch - lastPitch);
				stats.addValue(Math.abs(absInterval));
			}	
		}
		else
		{
			actNotes.add(note);
			actOnset = onset;
		}
	}
	
	public float getHighest() { return stats.getHighest(); }
	public float getLowest() { return stats.getLowest(); }
	public float getAvg() { return stats.getAvg(); }
	public float getTypicalDeviation() { return stats.getTypicalDeviation(); }	
	public float getMostRepeated() { return stats.getMostRepeated(); }	
	public float getDistinct() { return stats.getDistinct(); }	
	public float getAvgRelative() { return stats.getAvg() - stats.getLowest(); }
	public float getNormality() { return stats.getNormality(); }
}
