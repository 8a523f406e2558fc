package es.ua.dlsi.im.melrecog;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.model.Measure;
import es.ua.dlsi.im.model.NotatedNote;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.util.Vector;

/**
 * Melody track detector based on the entropy of monophonic tracks
 * 
 */
public class EntropyMelodyRecognizer implements IMelodyTrackRecognizer {
	/**
	 * The window size; it must be set before selecting the melody track
	 */
	private int windowSize=-1;
	
	private static final double LOG2 = Math.log(2.0);

	
	/**
	 * Any value other than -1 lets selectMelodyTrack run; -1 makes it throw.
	 */
	public EntropyMelodyRecognizer (int windowSize) {
		super();
		this.windowSize = windowSize;
	}
	
	/**
	 * Calculates the entropy number of <code>n</code> melodies which have
	 * the probability distribution <code>p</code>
	 * @param p The probability distribution
	 * @return Entropy
	 */
	private static final float calcEntropy(final float[] p) {
		float result=0f;
		
	    for (int i = 0; i < p.length; ++i) {
	    	if (p[i] != 0.0) {
	    		result += p[i] * Math.log(1/p[i]) / LOG2;
	    	}
	    }

	    return result;	
	}
	
	static float min3(float x, float y, float z) {
		return (x<y
				?
				(x<z
						?
						x
						:
						z
						)
						:
							(y<z
									?
									y
									:
									z
									)
				);
	}
	
	/**
	 * Weighted edit distance over tokens, with substitution costing 2 and insertion or deletion 1,
	 * divided by the total length. The result lies in 0..1. Example: {"1","2"} against {"1","3"}
	 * costs 2, and 2/4 = 0.5.
	 */
	private  static final float stringDistance(String[] a, String[] b) {	
		float m[][] = new float[a.length+1][b.length+1];
		
		// Both empty would make the final division 0/0, so this returns 0 first.
		if (a.length==0 && b.length==0){
			return 0f;
		}
		
        m[0][0] = 0f;
        int i;
        int j;
        for (i = 1; i <= a.length; i++) {
        	m[i][0] = m[i-1][0]+1f;        	
        }
        for (j = 1; j <= b.length; j++) {
        	m[0][j] = m[0][j-1]+1f;     	
        }
        
        for (i = 1; i <= a.length; i++) {
        	for (j = 1; j <= b.length; j++) {
        		int sust = (a[i-1].equals(b[j-1])?0:2);
        		m[i][j] = min3(m[i-1][j-1]+sust, m[i][j-1]+1f, m[i-1][j] +1f);
        	}
        }
        return m[a.length][b.length]/(a.length+b.length);
	}

	
	/**
	 * Each measure becomes the IOI values of its played notes. p[i] is the share of measures at
	 * distance under 0.01 from measure i, counting i itself. Example: 2 of 4 measures alike gives
	 * p = 0.5 for both.
	 */
	private float getVoiceEntropy(Voice voice) throws NoMeterException, IMException {
		// 1. Obtenemos los strings que caracterizan cada compás y la probabilidad de cada string
		int nmeasures = voice.getNumNotatedMeasures();
		float[] p = new float[nmeasures];
		
		String[][] strings = new String[nmeasures][];

		// The IOI values read below come from these calculated fields, so they must be generated
		// first.
		voice.generateNotesCalculatedFields();
		
		for (int i=0; i<nmeasures; i++) {
			Measure m = voice.getMeasure(i+1);
			Vector notes = m.getNotatedNotes();
			int numPlayedNotes=0;
			for (int j=0; j<notes.size(); j++){
				Note note = ((NotatedNote)notes.get(j)).getPlayedNote();
				if (note != null && note.getNoteCalcFields() != null) {
					numPlayedNotes++;
				}
			}
			// The first pass counts the notes that qualify, so the array has exactly that many
			// slots.
			strings[i] = new String[numPlayedNotes];
			
			// Calculamos los strings	
			for (int j=0, j2=0; j<notes.size(); j++) {	
				Note note = ((NotatedNote)notes.get(j)).getPlayedNote();
				if (note != null && note.getNoteCalcFields() != null) {
					strings[i][j2++] = new Long(note.getNoteCalcFields().getIoi()).toString();
				}
			}

		}
		
		// Calculamos las distancias entre strings
		float[][] dists = new float[strings.length][strings.length];
		
		for (int i=0; i<strings.length; i++) {
			dists[i][i] = 0f;
			for (int j=i+1; j<strings.length; j++) {
				dists[i][j] = dists[j][i] =stringDistance(strings[i],strings[j]);
			}
		}
		
		for (int i=0; i<strings.length; i++) {
			float sum=0f;
			for (int j=0; j<strings.length; j++) {
				if (dists[i][j] < 0.01) {// se consideran iguales
					sum += 1f;
				}
			}
			p[i] = sum / (float)strings.length;
		}
		return calcEntropy(p);
	}
	
	/**
	 * Fraction of notated measures holding at least one non-silence note. Example: 7 of 10
	 * measures gives 0.7. A voice with no measures gives 0 instead of dividing by zero.
	 */
	private float getVoiceDensity(Voice voice) throws NoMeterException, IMException {
		int count = 0;
		int nmeasures = voice.getNumNotatedMeasures();
		if (nmeasures == 0)
        {
            return 0f;
        }
		for (int i=1; i<=nmeasures; i++) {
			Measure m = voice.getMeasure(i);
			
			boolean noteExists=false;
			for (int j=0; !noteExists && j<m.getNumNotatedNotes(); j++) {
				if (!m.getNotatedNote(j).isSilence()) {
					noteExists=true;
				}
            }
			if (noteExists)
            {
                count++;
            }
		}
		
		return (float)count/(float)nmeasures;
	}
	
	
	/**
	 * Selects the voice in which a melody appears
	 * @param song The original song
	 * @return The track index, starting from 1, or 0 if the melody track has not been identified
	 */
	public int selectMelodyTrack(Song song) throws NoMeterException, IMException {
		if (windowSize == -1) {
			throw new IMException("The windowSize parameter must be set first");
		}
		
		float[] entropies = new float[song.getNumVoices()];
		float[] densities = new float[song.getNumVoices()];
		
		// Starting from the lowest float lets the first voice to pass the density test always
		// become the candidate.
		float maxEntropy = -Float.MAX_VALUE;
		int imaxEntropy=-1;
		
        for (int i = 0; i < song.getNumVoices(); i++)
        {
            densities[i] = getVoiceDensity(song.getVoice(i));
            // Voices under the threshold get no entropy computed and can never be chosen. If none
            // passes, imaxEntropy stays -1 and the method returns 0.
            if (densities[i]>=0.7){// it must be at least at 70% to discard almost empty tracks	
	            entropies[i] = getVoiceEntropy(song.getVoice(i));
				System.out.println(new StringBuilder().append(i+1).append("\tDensity=").append(densities[i]).append(", entropy=").append(entropies[i]).toString()); 
	            // Strict comparison, so on equal entropy the lower-numbered voice is kept.
	            if (entropies[i] > maxEntropy)
	            {
	                maxEntropy = entropies[i];
	                imaxEntropy = i;
	            }
            }
        }  
        // Converts to a 1-based index.
        return imaxEntropy+1;
	}
	
	
}
