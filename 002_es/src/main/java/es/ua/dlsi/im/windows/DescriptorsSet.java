/*
 * Computes one window's descriptor values from its notes. The constructor caches the group checks
 * from DescriptorsParam, builds only the needed calculators and feeds them every note. It then
 * walks the enabled keys and, by reflection, calls get<Group>Object() and then get<Name>() on the
 * object that returns, collecting each float into results. getResults hands those values back in
 * the order they were added.
 */
package es.ua.dlsi.im.windows;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;


public class DescriptorsSet {
    private final static String PITCH = "Pitch";
	DescriptorsParam params;
	NoteWindow noteW;
	Song parentSong;
	/**
	 * Each calculator stays null unless its group check returned true.
	 */
	PitchDesc Pitch;
	DurationDesc Duration;
	IOIDesc IOI;
	SilenceDurationDesc SilenceDuration;
	PitchIntervalDesc PitchInterval;
	NonDiatonicDesc NonDiatonic;
	OverallDesc Overall;
	Vector results = new Vector();

	/**
	 * The group checks are copied once here so that the note loop does not query the Properties
	 * map for every note.
	 */
	boolean pitchIsNeeded;
	boolean durationIsNeeded;
	boolean silenceDurationIsNeeded;
	boolean IOIIsNeeded;
	boolean pitchIntervalIsNeeded;
	boolean NonDiatonicIsNeeded;
	boolean SyncopationIsNeeded;
	boolean overallIsNeeded;

	public DescriptorsSet(DescriptorsParam par,Vector notes,NoteWindow pnoteW, Song pSong) throws IMException
	{
		noteW = pnoteW;
		parentSong = pSong;
		params = par;
		pitchIsNeeded = params.pitchIsNeeded();
		durationIsNeeded = params.durationIsNeeded();
		silenceDurationIsNeeded = params.silenceDurationIsNeeded();
		IOIIsNeeded = params.IOIIsNeeded();
		pitchIntervalIsNeeded = params.pitchIntervalIsNeeded();
		NonDiatonicIsNeeded = params.nonDiatonicIsNeeded();
		SyncopationIsNeeded = params.syncopationIsNeeded();
		overallIsNeeded = params.overallIsNeeded();
		
		if (pitchIsNeeded) Pitch = new PitchDesc();
		if (durationIsNeeded) Duration = new DurationDesc();
		if (IOIIsNeeded) IOI = new IOIDesc();
		if (silenceDurationIsNeeded) SilenceDuration = new SilenceDurationDesc(parentSong);
		if (pitchIntervalIsNeeded) PitchInterval = new PitchIntervalDesc();
		if (NonDiatonicIsNeeded) NonDiatonic = new NonDiatonicDesc();
		if (overallIsNeeded) Overall = new OverallDesc();

		// Every note is fed before any getter runs, in the list's order. That order matters to
		// calculators that compare a note with the previous onset, such as PitchIntervalDesc.
		for (int i=0;i<notes.size();i++)
		{
			Note act = (Note)notes.get(i);
			if (pitchIsNeeded) Pitch.newNote(act);
			if (durationIsNeeded) Duration.newNote(act);
			if (IOIIsNeeded) IOI.newNote(act);
			if (silenceDurationIsNeeded) SilenceDuration.newNote(act);
			if (pitchIntervalIsNeeded) PitchInterval.newNote(act);
			if (NonDiatonicIsNeeded) NonDiatonic.newNote(act);
			if (overallIsNeeded) Overall.newNote(act);
		}
		
		// Each enabled property "Param_Class" is resolved by reflection: getClassObject().getParam()
    	Enumeration e=params.descriptorsCalc.propertyNames();
    	while(e.hasMoreElements())
    	{
    		String descr=(String)e.nextElement();
    		if(params.getProp(descr))
    		{
    			// Only the first underscore splits the key. Keys with no underscore, or with one
    			// at position 0, are skipped.
    			int pos = descr.indexOf("_");
    			if (pos>0) 
    			{
    				try {	
    					// For example, "TypicalDeviation_Pitch" resolves to
    					// getPitchObject().getTypicalDeviation(), and "NumSignificant_Silences"
    					// resolves to getSilencesObject().getNumSignificant().
    					String descClass = descr.substring(pos+1);
    					String descParam = descr.substring(0,pos);
    					Class claseAct = Class.forName(getClass().getName());
    					Method metGetObject = claseAct.getMethod("get"+descClass+"Object",null);
    					Object objeto = metGetObject.invoke(this,null);
    					
    					Class clase = Class.forName(objeto.getClass().getName());
    					Method metGet = clase.getMethod("get"+descParam,null);
    					// Every reachable getter must return float, which invoke boxes into a
    					// Float.
    					float resultado=((Float)metGet.invoke(objeto,null)).floatValue();
    					results.add(new Float(resultado));
    				}
    				catch(Exception ex) {System.out.println("ERROR reflexion "+ex.toString());}
    			}
    		}
    	}    	
	}
	public Object getPitchObject() { return Pitch;}
	public Object getDurationObject() { return Duration;}
	public Object getIOIObject() { return IOI;}
	public Object getPitchIntervalObject() { return PitchInterval;}
	public Object getSilenceDurationObject() { return SilenceDuration;}
	/**
	 * An alias, so that keys ending in "_Silences" reach the same SilenceDurationDesc.
	 */
	public Object getSilencesObject() { return SilenceDuration;}	
	public Object getNonDiatonicObject() { return NonDiatonic;}
	public Object getOverallObject() { return Overall;}
	public float[] getResults()
	{
		float[] vectorR = new float[results.size()];
		for(int i=0;i<results.size();i++)
		{
			vectorR[i]=((Float)results.elementAt(i)).floatValue();
		}
		return vectorR;
	}
}
