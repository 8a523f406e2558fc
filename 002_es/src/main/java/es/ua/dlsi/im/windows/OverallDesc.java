package es.ua.dlsi.im.windows;

import es.ua.dlsi.im.model.Note;

/**
 * Window-wide descriptors: note count, span from earliest start to latest end, emptiness and
 * overlap time.
 */
public class OverallDesc {
	private long t_acumulado;
	private long fin_polifonia;
	private long inicio_polifonia;
	private float PolyphonyRate;
	private int numNotes = 0;
	/**
	 * Starts at Long.MAX_VALUE so the first note sets it. With no notes, getDuration gives 0 -
	 * Long.MAX_VALUE.
	 */
	private long initTick = Long.MAX_VALUE;
	private long endTick = 0;
	private boolean empty = true;

	public OverallDesc() {
		PolyphonyRate = 0;
		t_acumulado = 0;
	}

	public void newNote(Note note)
	{
		numNotes ++;
		empty = false;
		long beginNote = note.getTime();
    	if (beginNote < initTick) initTick = beginNote;
    	long endOfNote = beginNote + note.getDuration(); 
    	if (endOfNote > endTick) endTick = endOfNote;
    	calcPolyphonyRate(note);
    	PolyphonyRate = t_acumulado / getDuration();
	}
	
	/**
	 * Adds to t_acumulado the time during which notes overlap, taking notes in onset order. For
	 * example, [0,100) then [50,150) adds 100-50 = 50, and the tracked end becomes 150.
	 */
	public void calcPolyphonyRate(Note note)
	{
		//Si el inicio de la nota era menor que el final de la anterior hemos entrado en un periodo polifonico
		if (note.getTime()<fin_polifonia)
		{	//Si el fin de la nota es menor que el fin de polifonia acumulamos todo el tiempo de la nota en t_acumulado
			if (note.getTime()+note.getDuration()<fin_polifonia)
			{
				if (note.getTime()<inicio_polifonia) t_acumulado+=note.getTime()+note.getDuration()-inicio_polifonia;
				else t_acumulado+=note.getDuration();
				inicio_polifonia=note.getTime()+note.getDuration();
				fin_polifonia=Math.max(fin_polifonia, note.getTime()+note.getDuration());
			}	
			else
			{
				if (note.getTime()<inicio_polifonia) t_acumulado+= fin_polifonia-inicio_polifonia;
				else t_acumulado+= fin_polifonia-note.getTime();
				inicio_polifonia=fin_polifonia;
				fin_polifonia=note.getTime()+note.getDuration();
			}
		}
		else 
		{
			inicio_polifonia=note.getTime();
			fin_polifonia=note.getTime()+note.getDuration();
		}
	}
	
	public float getPolyphonyRate()
	{
		return PolyphonyRate;
	}

	public float getWindowNumNotes()
	{
		return (float) numNotes;
	}

	public float getDuration() { return endTick - initTick; }

	public float getWindowEmpty() { 
		if (empty) return 1;
		else return 0;
	}

}
