/*
 * Marks one window of a Voice: the start pulse, the index of the first note and the note count.
 * calcDescriptors gathers the window's notes and builds a DescriptorsSet from them, and getResults
 * reads that set's values.
 */
package es.ua.dlsi.im.windows;

import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.util.Vector;

public class NoteWindow
{
	private SlidingWindow sw;
	/**
	 * -1 means unset. The constructor without firstNote leaves it at -1, so setFirstNote must be
	 * called before calcDescriptors.
	 */
	private int firstNotePos = -1;
	private int init_pulse;
	private long duration;
	private Voice voice;
	private DescriptorsSet ds;
	private int size;

	public NoteWindow()
	{
		firstNotePos=-1;
		sw = null;
		init_pulse = 0;
		ds = null;
		voice = null;
		size=0;
	}

	public NoteWindow(SlidingWindow psw, int initp,Voice v) 
	{
		sw = psw;
		init_pulse = initp;
		ds = null;
		voice=v;
		size=0;
	}
	public NoteWindow(SlidingWindow psw, int initp,Voice v, int firstNote) 
	{
		firstNotePos = firstNote;
		sw = psw;
		init_pulse = initp;
		ds = null;
		voice=v;
		size=0;
	}

	public int getFirstNote() {
		return firstNotePos;
	}
	
	public void setFirstNote(int value) {
		firstNotePos = value;
	}

    public int getSize() {
		return size; 
	}
    
	public void setSize(int value) {
		size = value;
	}

	public long getDuration() {
		return duration; 
	}
    
	public void setDuration(long value) {
		duration = value;
	}

	public void calcDescriptors(DescriptorsParam dp, Song parentSong)
	{
		// An empty window builds no DescriptorsSet, so ds stays null. ds is also left null when
		// the DescriptorsSet constructor throws.
		if (size>0)
		{
			Vector notes = new Vector();
			Note act = voice.getNote(firstNotePos);
			// The end is exclusive: with init_pulse 240 and W 120, notes starting before 360 are
			// taken. Start times are not checked against init_pulse, so firstNotePos must already
			// be the first note inside the window.
			int endW=init_pulse+sw.getW();
			// Collect the voice's notes starting inside the window
			for (int i=firstNotePos;i<voice.getNumNotes() && act.getTime()<endW;i++)
			{
				notes.add(act);
				// At the voice's last note act is not advanced, and the loop then ends on the
				// index bound.
				if (i+1<voice.getNumNotes()) act = voice.getNote(i+1);
			}
			try { ds = new DescriptorsSet(dp,notes,this, parentSong); }
			catch(Exception e) {System.out.println(e.toString());}
		}
	}
	
	public float[] getResults()
	{
		return ds.getResults();
	}
};
