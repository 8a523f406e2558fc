package es.ua.dlsi.im.model;

import es.ua.dlsi.im.IMException;

/**
 * This stores the key and a flag for Major or minor
 */
public class KeyChange extends Metaelement 
	implements Comparable  { 
	/**
	 * Degree of the untransposed scale that this note belongs to. If the note
	 * does not belong to the scale, then this is 0
	 */	
	public static final int[] MAJOR_SCALE_DEGREES =
	{1, 0, 2, 0, 3, 4, 0, 5, 0, 6, 0, 7};

	/**
	 * Intervals 8 and 9 both map to degree 6, and 10 and 11 to degree 7. This covers both forms of
	 * the sixth and seventh in minor.
	 */
	public static final int[] MINOR_SCALE_DEGREES =
 	{1, 0, 2, 3, 0, 4, 0, 5, 6, 6, 7, 7};

	/**
	 * Index (without counting non diatonic degrees) for a major scale
	 * starting from the bass key. If the note does not belong to the scale,
	 * then this is -1
	 */
	public static final int[] MAJOR_SCALE_NON_DIATONIC_INDICES =
 	{-1,  0, -1,  1, -1, -1,  2, -1,  3, -1,  4, -1};

	/**
	 * Index of the degree of a minor scale
	 * starting from the bass key. If the note does not belong to the scale
	 * , then this is -1
	 */
	public static final int[] MINOR_SCALE_NON_DIATONIC_INDICES =
 	{-1,  0, -1, -1,  1, -1,  2, -1, -1, -1, -1, -1};


	/**
	 * Preferred note names (without sharps, flats and numbers)
	 */	
	public static final String[]  PREFERRED_KEY_NAMES = {
		"c","c","d","e","e","f","f","g","a","a","b","b"
	};
	
	/**
	 * Convertions from preferred key names (without sharps, flats and numbers)
	 * to alteration characters
	 */
	public static final String []  PREFERRED_KEY_NAMES_ACCIDENTAL = {
		"","#","","b","","","#","","b","","b",""
	};

	/**
	 * Position in PITCH_NAMES of the preferred name of each key
	 */
	public static final int[]  PREFERRED_KEY_PITCH_NAME_POSITION = {
		0, 1, 1, 2, 2, 3, 3, 4, 5, 5, 6, 6
	};
	
	public static final String[] PITCH_NAMES = {
		"c","d","e","f","g","a","b"
	};

	public static final int[] PITCH_NATURAL_SEMITONES = {
		0, 2, 4, 5, 7, 9, 11
	};
	
	/**
	 * Rows are picked with getIMode(): 0 for major, 1 for minor. Each row holds semitones above
	 * the tonic for degrees 1 to 7.
	 */
	public static final int[][] INTERVALS = {
		{0, 2, 4, 5, 7, 9, 11}, // MAJOR
		{0, 2, 3, 5, 7, 8, 10}  // MINOR
	};
	
	/**
	 * Both circles stay null until the first KeyChange is constructed.
	 */
	public static int[] FLATS_FIFTHS_CIRCLE = null;
	
	public static int[] SHARPS_FIFTHS_CIRCLE = null;
	
	public static final String SHARP = "#";
	
	public static final String FLAT = "b";

	/**
	 * Number of notes per simple chord
	 */
	public static final int CHORD_NOTES = 3;
	
	/**
	 * Number of chords per scale
	 */
	public static final int NCHORDS = 7;

	
	public static final int [][][]  CHORDS = {
		{	/* Major chords */
			{1,0,0,0,1,0,0,1,0,0,0,0},
			{0,0,1,0,0,1,0,0,0,1,0,0},
			{0,0,0,0,1,0,0,1,0,0,0,1},
			{1,0,0,0,0,1,0,0,0,1,0,0},
			{0,0,1,0,0,0,0,1,0,0,0,1},
			{1,0,0,0,1,0,0,0,0,1,0,0},
			{0,0,1,0,0,1,0,0,0,0,0,1}
			},
		{	/* Minor chords */
			{1,0,0,1,0,0,0,1,0,0,0,0},
			{0,0,1,0,0,1,0,0,1,0,0,0},
			{0,0,0,1,0,0,0,1,0,0,1,0},
			{1,0,0,0,0,1,0,0,1,0,0,0},
			{0,0,1,0,0,0,0,1,0,0,1,0},
			{1,0,0,1,0,0,0,0,1,0,0,0},
			{0,0,1,0,0,1,0,0,0,0,1,0}
			}
	};
	
	/* Major and minor sevenths */
	public static final int [][][]  SEVENTH = {
		{	/* Major sevenths */
			{0,0,0,0,0,0,0,0,0,0,1,0},
			{1,1,0,0,0,0,0,0,0,0,0,0},
			{0,0,1,1,0,0,0,0,0,0,0,1},
			{0,0,0,1,1,0,0,0,0,0,0,0},
			{0,0,0,0,0,1,0,0,0,0,0,0},
			{0,0,0,0,0,0,0,1,1,0,0,0},
			{0,0,0,0,0,0,0,0,0,1,1,0}
			},
		{	/* Minor sevenths */
			{0,0,0,0,0,0,0,0,0,0,1,0},
			{1,1,0,0,0,0,0,0,0,0,0,0},
			{0,0,1,1,0,0,0,0,0,0,0,1},
			{0,0,0,1,1,0,0,0,0,0,0,0},
			{0,0,0,0,0,1,0,0,0,0,0,0},
			{0,0,0,0,0,0,0,1,1,0,0,0},
			{0,0,0,0,0,0,0,0,0,1,1,0}
			}
	};

	/**
	 * Create a new Key Change Mark
	 * @param time
	 * @param key
	 * @param mode
	 */
	public KeyChange(long time, int key, char mode) {
		/* Initialization */
		if (KeyChange.FLATS_FIFTHS_CIRCLE == null) {
		KeyChange.FLATS_FIFTHS_CIRCLE = new int[7];
		KeyChange.FLATS_FIFTHS_CIRCLE[0] = 10; /* B flat */
		for (int i = 1; i < KeyChange.FLATS_FIFTHS_CIRCLE.length; i++) {
			// Each step goes down a fifth (adding 5 modulo 12), giving 10, 3, 8, 1, 6, 11, 4.
			KeyChange.FLATS_FIFTHS_CIRCLE[i] = (KeyChange.FLATS_FIFTHS_CIRCLE[i-1] + 
					12 - 7) % 12;
		} 
		}
		if (KeyChange.SHARPS_FIFTHS_CIRCLE == null) {
			KeyChange.SHARPS_FIFTHS_CIRCLE = new int[7];
			KeyChange.SHARPS_FIFTHS_CIRCLE[0] = 6; /* This is FA# because this is the first one in SHARPS_FIFTHS_CIRCLE */
			for (int i = 1; i < KeyChange.SHARPS_FIFTHS_CIRCLE.length; i++) {
				// Each step goes up a fifth, giving 6, 1, 8, 3, 10, 5, 0.
				KeyChange.SHARPS_FIFTHS_CIRCLE[i] = (KeyChange.SHARPS_FIFTHS_CIRCLE[i-1] + 7) % 12;
			} 
			}
		this.key = key;
		this.mode = mode;
		setTime(time);
	}

	/**
	 * Music key of the piece
	 */
	private int key;
	
	/**
	 * Mode of the key
	 */
	private char mode;
	
	public final int getKey() {
		return key;
	}

	public final char getMode() {
		return mode;
	}

	public static final int getKeyFromKeySignature(int sf) {
		// Out-of-range input is only logged and returns 0, the same as no accidentals.
		if (sf > 7 || sf < -7) {
			System.err.println("Invalid number of flats/sharps in key signature: "+sf);
			return 0;
		}
		if (sf == 0) {
			return 0;
		}
		if (sf > 0) {
			// 2 sharps reads KEY_SIGNATURE_SHARPS[1] = 2, that is D.
			return IMConstants.KEY_SIGNATURE_SHARPS[sf-1];
		} else {
			/* Warning ->, get positive sf.
			 * We will return F for 1 flat,
			 * and so on
			 */
			return IMConstants.KEY_SIGNATURE_FLATS[-sf-1];
		}
	}
	
	/**
	 * This converts to a string
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// key must be 0 to 11, or the lookup throws.
		sb.append(IMConstants.NOTE_NAMES[key]);
		sb.append(mode);		
		return sb.toString();
	}

	/**
	 * Returns if this note does belong to the degree of the scale
	 * of its key change.
	 * @param intervalFromTonic Interval in semitones between the tonic and this note
	 */
	public boolean noteBelongsToKeyScale(int intervalFromTonic) {
		if (mode == 'M') {
			// intervalFromTonic must already be folded to 0..11, for example by intervalFromKey.
			if (MAJOR_SCALE_DEGREES[intervalFromTonic] == 0) {
				return false;
			} else {
				return true;
			}
		} else {
			if (MINOR_SCALE_DEGREES[intervalFromTonic] == 0) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Interval in semitones from the key of this key change
	 * to the given note. For instance, if the key is A, then
	 * B becomes 2. If the key is C#, then B becomes 10
	 */
	public int intervalFromKey(int intervalFromC) {
		// Adding 12 keeps the result non-negative for any input from 0 to 11.
		return (intervalFromC + 12 - key) % 12;
	}

	
	/**
	 * This is the compare function.
	 * Compares keys
	 * @param o
	 * the other key change to be compared.
	 * @return a negative interger, zero, or a positive interger as
	 * this object is less than, equal to, or greater than the specified object.
	 */
	public int compareTo(Object o) {
		// Orders by key first, then by mode character, so 'M' sorts before 'm'.
		KeyChange other = (KeyChange) o;
		if (key < other.key) {
			return -1;
		} else if (key > other.key) {
			return 1;
		} else 	if (mode < other.mode) {
			return -1;
		} else if (mode > other.mode) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Get an integer for the mode
	 * @return 0 for major, 1 for minor
	 */
	public int getIMode() {
		// Any mode other than 'M' counts as minor.
		return (mode == 'M')?0:1;
	}

	/**
	 * Degree of the scale for the given interval from the tonic
	 * @param interval
	 * @return the degree, 0 if the note does not belong to the scale
	 */
	public int getDegree(int interval) {
		if (mode == 'M') {
			return MAJOR_SCALE_DEGREES[interval];
		} else {
			return MINOR_SCALE_DEGREES[interval];
		}
	}

	
	/**
	 * 
	 * @param interval
	 * @return
	 **/
	public int getNonDiatonicIndex(int interval) {
		if (mode == 'M') {
			return MAJOR_SCALE_NON_DIATONIC_INDICES[interval];
		} else {
			return MINOR_SCALE_NON_DIATONIC_INDICES[interval];
		}
	}


	/**
	 * Keys and modes are equal
	 * @see java.lang.Object#equals(java.lang.Object)
	 **/ 
	public boolean equals(Object o) {
		if (!(o instanceof KeyChange)) {
			return false;
		}
		KeyChange other = (KeyChange) o;
		// Equal exactly when compareTo returns 0.
		if ((key == other.key) && (mode == other.mode)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Two relative keys, e.g. Am and CM
	 * @param other
	 * @return
	 */
	public boolean isRelativeTonality(KeyChange other) {
		if (mode == other.mode) {
			return false;
		}
		if (mode == 'M') {
			// The major key lies 3 semitones above its relative minor. C major (0) against A minor
			// (9) gives (12 - 9) % 12 = 3.
			if (((key+12) - other.key) % 12 == 3) {
				return true;
			} else {
				return false;
			}
		} else {
			if (((other.key+12) - key) % 12 == 3) {
				return true;
			} else {
				return false;
			}
			
		}
	}
	
	/**
	 * Perfect fifth (or fourth) distance between two keys
	 * @param other
	 * @return
	 */
	public boolean isPerfectFifth(KeyChange other) {
		if (mode != other.mode) {
			return false;
		}
		// 7 and 5 cover both directions. D (2) against G (7) gives 7, and G against D gives 5.
		int distance = ((key+12) - other.key) % 12;
		if ((distance != 5) && (distance != 7)) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * One parallel key -- only it differs on mode.
	 * @param other
	 * @return
	 */
	public boolean isParallel(KeyChange other) {
		if ((key == other.key) && (mode != other.mode)) {
			return true;
		} else 
			return false;
	}
	
	/**
	 * A long string version of this object
	 * @return
	 */
	public String toLongString() {
		StringBuffer sb = new StringBuffer();
		sb.append(IMConstants.NOTE_NAMES[key]);
		if (mode == 'M') {
			sb.append("Major");
		} else {
			sb.append("minor");
		}
		return sb.toString();
	}
	
	/**
	 * A pretty string
	 * @return
	 */
	public String toPrettyString() {
		StringBuffer sb = new StringBuffer();
		sb.append(IMConstants.NOTE_NAMES[key]);
		sb.append('\t');
		if (mode == 'M') {
			sb.append("major");
		} else {
			sb.append("minor");
		}
		return sb.toString();
	}

	/**
	 * Clone a key
	 * @return
	 */
	public Object clone() {
		return new KeyChange(getTime(), key, mode);
	}
	
	/**
	 * 
	 * Convert from an integer into english pitch readable names,
	 * i.e. APN notation of pitches
	 * @param foldedPitch
	 * @return
	 * @throws IMException 
	 */
	public String[] getNoteName(int foldedPitch) throws IMException {
		// Letter index of the tonic's name, for example 1 ("d") for key 2.
		int pitchPosition = KeyChange.PREFERRED_KEY_PITCH_NAME_POSITION[key];
		if (getIMode() == 1 && key == 1) {
			// C sharp minor is spelled on "c": D flat minor would need double flats.
			pitchPosition = 0;
		}
		String result[] = new String[2];
		/* If key= 0 = C
		 * PITCHES = c d e f g a b
		 * then
		 * C (0) is c, D (2) is d, E is E etc.
		 */
		int intervalFromTonic = intervalFromKey(foldedPitch);
		if (noteBelongsToKeyScale(intervalFromTonic) == false) {
			/* We use the fixed name in this case */
			result[0] = KeyChange.PREFERRED_KEY_NAMES[foldedPitch];
			result[1] =  KeyChange.PREFERRED_KEY_NAMES_ACCIDENTAL[foldedPitch];
			return result;
		}
		/* If the pitch belongs to the scale of this key */
		int degree = getDegree(intervalFromTonic) - 1;
		// Letters are counted from the tonic's letter and wrap after "b".
		int thisNotePitchPosition = (pitchPosition + degree) % 7;
		
		String noteName = PITCH_NAMES[thisNotePitchPosition];
		// the note's own interval: in minor the raised 6th and 7th share the degree of the natural ones
		int expectedSemitones = intervalFromTonic;
		int intervalFromKeyToC =  (12 - key);
		int intervalFomCToNoteName = INTERVALS[0][thisNotePitchPosition];
		int intervalFromKeyToNoteName = 
			(intervalFromKeyToC + intervalFomCToNoteName);
		// diff compares the semitones to the chosen letter with the semitones of the note.
		// It is offset by 12 when the sum passes an octave. In D major, F# gives 10 + 5 - 4 = 11,
		// a sharp. In F major, Bb gives 7 + 11 - 5 = 13, a flat.
		int diff = intervalFromKeyToNoteName - expectedSemitones;
		result[0] = noteName;
		switch (diff) {
		case 13:
		case 1:
			result[1] = FLAT;
			break;
		case 12:
		case 0:
			result[1] = null;
			break;
		case 11:
		case -1:
			result[1] = SHARP;
			break;
			default:
			// Any spelling that would need a double accidental ends here.
			throw new IMException("The difference cannot be different of -1,0 or 1, it is: "+diff);
		}
		
		return result;
	}	
}
