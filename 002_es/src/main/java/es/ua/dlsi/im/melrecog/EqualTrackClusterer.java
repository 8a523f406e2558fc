package es.ua.dlsi.im.melrecog;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;
import es.ua.dlsi.im.pr.StringDistance;

import java.util.TreeSet;
import java.util.Vector;

/**
 * Selects the set of equivallent tracks in each track
 */
public class EqualTrackClusterer {
	public EqualTrackClusterer(){
		super();
	}
	
	/**
	 * Finds, for each track, the tracks which are equivalent to it
	 * @param song The song
	 * @return A vector which elements are TreeSet which contain the indexes of the equivalent tracks
	 * @throws NoMeterException
	 * @throws IMException
	 */
	public static Vector getEquivalentTracks(Song song) throws NoMeterException, IMException {
		Vector result = new Vector();
		int N=song.getNumVoices();
		
		// Cálculo de los monophonic song tracks
		Voice[] clonedMonoVoices = new Voice[N];
		Vector stringsCodings = new Vector();
		
		for (int i=0; i<N; i++) {
			result.add(new TreeSet());
			// poly2Mono and the calculated fields are applied to clones instead of being called on
			// the song's own voices.
			clonedMonoVoices[i] = (Voice)song.getVoice(i).clone();
			clonedMonoVoices[i].poly2Mono();
			clonedMonoVoices[i].generateNotesCalculatedFields();
			
			stringsCodings.add(constructStringsForMeasures(clonedMonoVoices[i]));
		}
		// We consider only equivalent tracks are of the same size
		for (int i=0; i<N; i++) {
			// Each pair is compared once and recorded in both sets, using 1-based indexes. A track
			// never lists itself.
			for (int j=i+1; j<N; j++) {
				int NN=clonedMonoVoices[i].getNumNotes();
				int NN2=clonedMonoVoices[j].getNumNotes();
				// Adding 1 avoids dividing by zero for an empty voice. Example: 9 and 11 notes
				// give 10/12 = 0.83, which passes.
				float diffNotes=(float)(NN+1) / (NN2+1);
				// proceed only if the difference is <20%
				if (diffNotes>=0.8 && diffNotes<=1.2) { 						
					// calculate the distance between the tracks
					float distance = trackStringDistance(
							(String[][])stringsCodings.get(i),
							(String[][])stringsCodings.get(j));
					// if less than 20%, it is considered equivalent.
					// It is symmetrical
					if (distance < 0.2) {
						((TreeSet)result.get(i)).add(new Integer(j+1));
						((TreeSet)result.get(j)).add(new Integer(i+1));
					}
				}
			}
			
		}
		return result;
	}
	
	/**
	 * This method constructs an array of strings each of them coding a song measure
	 * in a way the strings contain song features which allow to detect musical information.
	 * This case prioritizes tthe pitches, folding them into just one octave
	 * @param voice The voice which strings must be calculated
	 * @throws NoMeterException if there is no time signature set up
	 * @throws IMException any other error 
	 */
	private static String[][] constructStringsForMeasures(Voice voice) throws NoMeterException, IMException {
		int nmeasures = voice.getNumMeasures();
		String[][] strings = new String[nmeasures][];
		long meterDuration = voice.getSong().getMeasureDuration();
		int numNotes=voice.getNumNotes();
		Vector[] measuresNotes=new Vector[nmeasures];
		
		// create one vector for each measure
		
		for (int i=0; i<nmeasures; i++) {
			measuresNotes[i] = new Vector();
		}
		for (int i=0; i<numNotes; i++){
			Note note = voice.getNote(i);
			long time = note.getTime();
			// Every note time must be below nmeasures * meterDuration, or the index overflows the
			// array. Example: a meter of 1920 and time 4000 give measure 2.
			long measure = time / meterDuration;
			measuresNotes[(int)measure].add(note);
		}

		
		for (int i=0; i<nmeasures; i++) {
			Vector notes = measuresNotes[i];
			// Notes that are null or lack calculated fields are skipped in both passes, keeping
			// the count and the fill in step.
			int numPlayedNotes=0;
			for (int j=0; j<notes.size(); j++){
				Note note = (Note)notes.get(j);
				if (note != null && note.getNoteCalcFields() != null) {
					numPlayedNotes++;
				}
			}
			strings[i] = new String[numPlayedNotes];
			
			// Calculamos los strings	
			for (int j=0, j2=0; j<notes.size(); j++) {	
				Note note = (Note)notes.get(j);
				if (note != null && note.getNoteCalcFields() != null) {
					strings[i][j2++] = new Integer(note.getFoldedPitch()).toString();
				}
			}

		}	
		return strings;
	}	
    
   
	/**
	 * Obtains the distances between two sets of strings
	 */
	private static float trackStringDistance(String[][] strings, String[][] strings2){
		
		
		if (strings.length == 0 && strings2.length==0){
			return 0f;
		}
		else if (strings.length == 0 || strings2.length ==0) {
			return 1f;
		}
		else {
			// Only the common leading measures are compared; extra measures in the longer track
			// are ignored. Example: per-measure distances 0 and 0.5 average to 0.25.
			int N = Math.min(strings.length, strings2.length);
			float distsSum=0f;
			for (int i=0; i<N; i++){
				distsSum += StringDistance.stringDistance(strings[i],strings2[i]);
			}
			
	        return distsSum / (float)N;
		}
	}
}
