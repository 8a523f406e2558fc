package es.ua.dlsi.im.segmentation;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Voice;

import java.util.Vector;

/**
 * Implementation of the Local Boundary Detection Model (LBDM) melody
 * segmentation method.
 * 
 */
public class LBDM implements IMelodySegmenter {

	public final static int LBDM_PITCH = 0;

	public final static int LBDM_IOI = 1;

	public final static int LBDM_REST = 2;

	/**
	 * Indexed by the LBDM_PITCH, LBDM_IOI and LBDM_REST constants.
	 */
	double weight[] = new double[3];

	double threshold;

	/**
	 * Combined boundary strength per note from the last segmentate call; null before the first
	 * call.
	 */
	double[] s = null;

	public LBDM(double threshold, double weightPitch, double weightIOI,
			double weightRest) {
		this.threshold = threshold;
		this.weight[LBDM_PITCH] = weightPitch;
		this.weight[LBDM_IOI] = weightIOI;
		this.weight[LBDM_REST] = weightRest;
	}

	/**
	 * Get the profile value of the given type for a note. The pitch interval
	 * is capped at 12 and the IOI and rest at the measure duration.
	 * @throws NoMeterException 
	 * @throws IMException 
	 */
	public long getProfileValue(Note note, int profileType)
			throws NoMeterException, IMException {
		
		long maxDuration = note.getVoice().getSong().getMeasureDuration();
		long result;
			
		if (note.getNoteCalcFields() == null) {
			throw new IMException("Cannot get a calculated field for a note because it is not generated yet");
		}
		
		switch (profileType) {
			case LBDM_PITCH:
				result = note.getNoteCalcFields().getInterval();
				if (result < 0)
					result = -result;
				// Pitch intervals are capped at an octave.
				if (result >= 12)
					result = 12;
				break;
					
			case LBDM_IOI:
				result = note.getNoteCalcFields().getIoi();
				if (result < 0) {
					throw new IMException("The IOI profile value is < 0");
					
				}
				if (result > maxDuration)
					result = maxDuration;
				break;
					
			case LBDM_REST:
				result = note.getNoteCalcFields().getRest();
				if (result < 0) {
					throw new IMException("The rest profile value is < 0");
				}
				if (result > maxDuration)
					result = maxDuration;
				break;
					
			default:
				throw new IMException("Invalid profileType: " + profileType);
		}
			
		return result;
	}

	public Note[] segmentate(Voice voice) throws IMException {
		try {
			int size = voice.getNumNotes();
			// Needs at least one note; with zero notes, size - 1 is negative and array creation
			// throws.
			double[][] vr = new double[3][size - 1];
			double[][] s2 = new double[3][size];
			s = new double[size];
			
			// Make sure the notes have their calculated fields
			voice.generateNotesCalculatedFields();
			
			System.out.println("Segmentating using weightPitch= " + weight[0] + ", weightIOI=" + weight[1] + ", weightRest=" + weight[2]);
			
			// Rate of change: to compute rates of change we divide the difference
			// between two profile values by their sum		   
			for (int j = 0; j < 3; j++) {
				for (int i = 0; i < size - 1; i++) {
					Note note = voice.getNote(i);
					Note nextNote = voice.getNote(i + 1);
					// Rate of change is |a - b| / (a + b); for example, IOIs 240 and 480 give 240
					// / 720 ≈ 0.33. Equal values give 0 even when both are 0.
					long den = getProfileValue(note, j) + getProfileValue(nextNote, j); 
					long num = getProfileValue(note, j) - getProfileValue(nextNote, j);
					if (num == 0) {
						vr[j][i] = 0;
					} else if (den == 0) {
						throw new IMException("Problem calculating the degree of charge for the profile type " + j + ", " + i + "th value is 0 and cannot be a denominator");
					} else { // both num and den != 0 
						if (num < 0)
							num = -num;
						vr[j][i] = (float)num / den;
					}
				}
			}
				
			// Boundary strength profile for each individual note profile
			for (int j = 0; j < 3; j++) {
				double maxS2 = 0;
				s2[j][0] = 0;
				// The first entry and the last two keep strength 0.
				for (int i = 1; i < size - 2; i++) {
					Note note = voice.getNote(i);
					s2[j][i] = (float)getProfileValue(note, j) * (vr[j][i-1] + vr[j][i]);
					if (s2[j][i] > maxS2) maxS2 = s2[j][i]; 
				}
				
				// Normalize
				for (int i = 0; i < size; i++) {
					// Scales each profile so its largest value is 1 before the weights are
					// applied.
					if (maxS2 > 0) s2[j][i] = s2[j][i] / maxS2;
				}
			}

			// Combine Profiles
			for (int i = 0; i < size; i++) {
				float aux = 0;
				for (int j = 0; j < 3; j++) {
					aux += s2[j][i] * weight[j];
				}
				s[i] = aux;
			}

			// Threshold the combined boundary strength profile
			Vector segmentationPoints = new Vector();
			// Boundaries are strict local maxima at or above the threshold, so the first and last
			// notes never qualify.
			for (int i = 1; i < size - 1; i++) {
				if (s[i] >= threshold) {
					// Peak finding
					if (s[i] > s[i -1] && s[i] > s[i + 1]) {
						segmentationPoints.add(voice.getNote(i));
					}
				}
			}

			Note[] result = new Note[segmentationPoints.size()];
			for (int j = 0; j < result.length; j++) {
				result[j] = (Note)segmentationPoints.get(j);
			}
					
			return result;
		} catch (NoMeterException e) {
			// Keeps the original message.
			throw new IMException("Cannot get the maximum value for the profile IOI or rest: " + e.getMessage());
		}
	}

	/**
	 * Returns the internal array itself, so changes made by the caller show up here.
	 */
	public final double[] getS() {
		return s;
	}
	
}
