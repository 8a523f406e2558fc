/*
 * Wraps a NotatedNote as a tree key and renders it as a short label. An empty key gives "+", a
 * silence gives "s", and any other note gives math-mode text with a pitch-class name and octave.
 * The label is used by both visit and getStringLabel.
 */
package es.ua.dlsi.im.tree;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.model.NotatedNote;
import es.ua.dlsi.tree.IKey;

/**
 * A class to encapsulate every note (including silences) 
 * like a node's key in a tree
 *
 */
public class NotatedNoteKey implements IKey 
{
	// ////////////////////////////////////////////////////
	// VARIABLES
	// ////////////////////////////////////////////////////
    
	private static final String[] NOTE_LABELS={
		 "C",
		 "C#",
		 "D",
		 "D#",
		 "E",
		 "F",
		 "F#",
		 "G",
		 "G#",
		 "A",
		 "Bb",
		 "B"
	 };

	
	/**
	 * A null value marks the key as empty; isEmpty tests exactly this.
	 */
	private NotatedNote notatedNote;
	
	
	// ////////////////////////////////////////////////////
	// METHODS
	// ////////////////////////////////////////////////////
	
	
	public NotatedNoteKey() 
	{
		notatedNote = null;
	}
	
	public NotatedNoteKey(NotatedNote anote)
	{
		notatedNote=anote;
	}

	public String visit()
	{
		if (isEmpty()) 
			return "+";
		else if (getNotatedNote().isSilence())
			return "s";
		else
            try {
                // The folded pitch indexes the twelve-entry label table. For example, folded pitch
                // 9 in octave 4 gives "$A_4$". An out-of-range value raises IMException, which is
                // caught at once, so the error text becomes the label instead of propagating.
                if (getNotatedNote().getFoldedPitch()<0 || getNotatedNote().getFoldedPitch()>=NOTE_LABELS.length)
                    throw new IMException("The folded pitch is invalid: "+getNotatedNote().getFoldedPitch());
                return "$"+NOTE_LABELS[getNotatedNote().getFoldedPitch()]+"_"+ new Integer(getNotatedNote().getOctave()).toString()+"$";
            } catch (IMException ex) {
                System.err.println("Error visiting node: "+ex);
                return ex.toString();
            }
	}

    
    public NotatedNote getNotatedNote()
    {
        return notatedNote;
    }

    public void setNotatedNote(NotatedNote note)
    {
        this.notatedNote=note;
    }

    
	public boolean isEmpty()
	{
		if (notatedNote==null)
			return true;
		else
			return false;
	}
    
    public String getStringLabel()
    {
        // The label is the same text that visit produces for this key.
        return visit();
    }

}
