package es.ua.dlsi.im.tree;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.tree.IKey;

/**
 * NOTE: When a strength is saved, the previous one is lost. You have to save it
 * previously.
 */
public class MetricTreeKey implements IKey 
{
	// ////////////////////////////////////////////////////
	// VARIABLES
	// ////////////////////////////////////////////////////
	
	public static final char STRONG = '1';
	/**
	 * These characters appear as-is in toString output.
	 */
	public static final char WEAK = '0';
	public static final char EMPTY_WS = '-';
	public static final String EMPTY = "";
	
	/**
	 * Public, but holds the same value returned by isContinuation().
	 */
	public boolean isContinuation;
	
	/**
	 * Strong or weak
	 */
	protected char strength;

	/**
	 * Used by the root key, which has no duration of its own.
	 */
	public static final double EMPTY_DURATION=-1.0;
	protected double duration;
	
	protected Note note;
	
	
	/**
	 * Types of notes in the melodic analysis
	 */
	public static final char NOTE_TYPE_REAL='R';
	public static final char NOTE_TYPE_STRANGE='S';
    public static final char NOTE_TYPE_UNTAGGED='-';
    
	/**
	 * Used in the melodic analysis, defines the type of note
	 */
	private char melodicAnalisisNoteType;
	
	/**
	 * Used in the melodic analysis, defines how much is reliable the marking of the note
	 */
	private double melodicAnalisisConfidence;
	
	/**
	 * Used in the melodic analysis, defines the the rule that tagged a note this way
	 */
	private String melodicAnalisisRule;
	
	// ////////////////////////////////////////////////////
	// METHODS
	// ////////////////////////////////////////////////////
	
	
	public MetricTreeKey(double duration, char aStrength) 
	{
		this.duration = duration;
		strength = aStrength;
		isContinuation = false;
	}
		
	public String visit()
	{
		return "@TODO";
	}
	
	public String getStringLabel()
	{
		return "@TODO";
	}
	
	/**
	 * Gives "-" without a note; otherwise midi pitch, "(cont)" if continued, '-', then the
	 * strength. For example, "60(cont)-1".
	 */
	public String toString()
	{
		if (note==null) return "-";
		StringBuffer sb = new StringBuffer();
		sb.append(note.getMidiNote());
		if (isContinuation)	sb.append("(cont)");
		sb.append('-');
        sb.append(strength);
		return sb.toString();
	}
	
	public boolean isStrong ()
	{
		if (strength==STRONG)
			return true;
		return false;
	}
	
	public boolean isWeak ()
	{
		if (strength==WEAK)
			return true;
		return false;
	}
	public boolean isEmptyWS ()
	{
		if (strength==EMPTY_WS)
			return true;
		return false;
	}

	
	/**
	 * Return 
	 * strength
	 */
    public final char getStrength()
	{
		return strength;
	}

	
	/**
	 * Return 
	 * duration
	 */
    public final double getDuration()
	{
		return duration;
	}

	/**
	 * Set 
	 * duration
	 */
    public final void setDuration(double duration)
	{
		this.duration=duration;
	}

	
	/**
	 * Return 
	 * isContinuation
	 */
    public final boolean isContinuation()
	{
		return isContinuation;
	}

	/**
	 * Set 
	 * isContinuation
	 */
    public final void setContinuation(boolean isContinuation)
	{
		this.isContinuation=isContinuation;
	}
	
	/**
	 * Return 
	 * note
	 */
    public final Note getNote()
	{
		return note;
	}

	/**
	 * Set 
	 * note
	 */
    public final void setNote(Note note)
	{
		this.note=note;
	}
    
	/**
	 * Return
	 * confidence
	 */
    public final double getMelodicAnalisisConfidence()
	{
		return melodicAnalisisConfidence;
	}

	/**
	 * Set 
	 * confidence
	 */
    public final void setMelodicAnalisisConfidence(double melodicAnalisisConfidence)
	{
		this.melodicAnalisisConfidence=melodicAnalisisConfidence;
	}
    
	/**
	 * Return
	 * noteType
	 */
    public final char getMelodicAnalisisNoteType()
	{
		return melodicAnalisisNoteType;
	}

	/**
	 * Set 
	 * noteType
	 */
    public final void setMelodicAnalisisNoteType(char melodicAnalisisNoteType)
	{
		this.melodicAnalisisNoteType=melodicAnalisisNoteType;
	}
    
	/**
	 * Get 
	 * rule
	 */
    public final String getMelodicAnalisisRule()
	{
		return melodicAnalisisRule;
	}

	/**
	 * Set 
	 * rule
	 */
    public final void setMelodicAnalisisRule(String melodicAnalisisRule)
	{
		this.melodicAnalisisRule=melodicAnalisisRule;
	}
    
    public final void setStrength(char strength)
    {
        this.strength=strength;
    }

    /**
     * Throws rather than returning a default when no note is set.
     */
    public int getPitch() throws IMException
    {
        if (note==null)
            throw new IMException("The note is null in the MetreeTreeKey");
        return note.getMidiNote();
    }

    /**
     * Throws as well when no note is set.
     */
    public boolean isSilence() throws IMException
    {
        if (note==null)
            throw new IMException("The note is null in the MetreeTreeKey");
        return note.isSilence();
    }

}
