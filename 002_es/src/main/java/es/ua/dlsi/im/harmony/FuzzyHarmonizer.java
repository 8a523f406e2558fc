/*
 * Sets up fuzzy variables for note duration in beats, interval, bar position, beat and note tag,
 * and builds one rule linking a long duration to a real note. The constructor must finish first,
 * since tagNotes reads fvDuration and its terms. tagNotes needs a song with a single monophonic
 * voice. It turns each note's duration into beats and prints how strongly that value belongs to
 * each duration term.
 */
package es.ua.dlsi.im.harmony;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import nrc.fuzzy.FuzzyRule;
import nrc.fuzzy.FuzzyValue;
import nrc.fuzzy.FuzzyVariable;
import nrc.fuzzy.InvalidLinguisticExpressionException;
import nrc.fuzzy.PIFuzzySet;
import nrc.fuzzy.SFuzzySet;
import nrc.fuzzy.ZFuzzySet;

public class FuzzyHarmonizer implements IHarmonizer {
        
	private static final double MIN_DURATION = 0;
	private static final double MAX_DURATION = 4;
	private static final int MAX_BEATS_BAR = 16;
	FuzzyVariable fvDuration;
	/**
	 * tagNotes looks terms up by these names, so each must match a term added to fvDuration in the
	 * constructor.
	 */
	private static final String DURATION_TERMS[] = {"short", "beat", "long"};

	FuzzyVariable fvInterval; 
	FuzzyVariable fvBarPosition;
	FuzzyVariable fvBeat;
	FuzzyVariable fvNoteTag;

	private Song song;
	
	private FuzzyRule ruleL;
	
	public FuzzyHarmonizer (Song asong) throws HarmonyException { 

		song = asong;
		
		try {
			// Duration
			fvDuration = new FuzzyVariable("duration", MIN_DURATION, MAX_DURATION, "beats");
			// A bell-shaped set with full membership at exactly one beat.
			fvDuration.addTerm("beat", new PIFuzzySet(1.0, 1.0));
			// Full membership at 0 beats, falling to none by half a beat.
			fvDuration.addTerm("short",  new ZFuzzySet(MIN_DURATION, 0.5));
			fvDuration.addTerm("long",  new SFuzzySet(1.5, 2, 4));
			System.out.println(fvDuration.findTerm("beat").plotFuzzyValue("x"));
			System.out.println(fvDuration.findTerm("short").plotFuzzyValue("y"));
			System.out.println(fvDuration.findTerm("long").plotFuzzyValue("z"));

			// Interval 	
			fvInterval =  new FuzzyVariable("interval", 0, 128, "interval");

			// Bar position
			fvBarPosition =  new FuzzyVariable("barPosition", 0, MAX_BEATS_BAR-1, "beats");
			fvBeat =  new FuzzyVariable("beat", 0, 1, "beats");

			// Tag in the position
			fvNoteTag =  new FuzzyVariable("tag", 0, 1);
			fvNoteTag.addTerm("real",  new ZFuzzySet(0, 1));
			fvNoteTag.addTerm("weird",  new SFuzzySet(0 , 1));
			

			// create the fuzzy rules
			createRules ();
			
		} catch (Exception e) {
			// Any failure from the fuzzy library, such as a bad term or range, reaches callers as
			// a HarmonyException.
			throw new HarmonyException(e);
		}
	}
	
	/**
	 * Creates the fuzzy rules
	 */
	private void createRules () throws InvalidLinguisticExpressionException {

		
		ruleL = new FuzzyRule();
		ruleL.addAntecedent(new FuzzyValue(fvDuration, "long"));
		ruleL.addConclusion(new FuzzyValue(fvNoteTag, "real"));
		
	}
	
	/**
	 * Tag the notes of the monophonic voice of the song
	 */
	public void tagNotes() throws HarmonyException {
		
		Voice voice;
		try {
			voice = song.getUniqueVoice();
		} catch (IMException e) {
			// An IMException from getUniqueVoice is reported as a song with more than one voice.
			throw new HarmonyException ("For now, only monophonic melody lines are tagged, this song has more than 1 voice");
		}
		if (!voice.isMonophonic()) 
			throw new HarmonyException ("For now, only monophonic melody lines are tagged, this song has more one voice but it is not monophonic");

		int N;
		N = voice.getNumNotes();
		int resolution = song.getResolution();
		
		// Forward order
		for (int i=0; i<N ; i++) {
			
			Note note = voice.getNote(i);

			// Get the note duration
			double duration = (double) note.getDuration()/resolution;
			// Durations are capped at the top of fvDuration's range. For example, at a resolution
			// of 480 ticks per beat, a 2400-tick note is 5 beats and becomes 4.
			duration= Math.min(duration, MAX_DURATION);
			
			System.out.println ("Note of duration "+duration);
			try {
				FuzzyValue fValue = new FuzzyValue (fvDuration, new PIFuzzySet(duration, duration+0.5));
				for (int k=0;k<DURATION_TERMS.length;k++) {
					// Membership is read directly from each term at the crisp duration, so a
					// one-beat note scores 1 for "beat".
					double value = fvDuration.findTerm(DURATION_TERMS[k]).getMembership(duration);
					System.out.println ("\t\tTerm "+DURATION_TERMS[k]+"="+value);
				}
			} catch (Exception e) {
				throw new HarmonyException(e);
			}
			
		}
	}
	

}
