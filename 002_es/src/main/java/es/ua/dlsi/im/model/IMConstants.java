package es.ua.dlsi.im.model;

import es.ua.dlsi.im.IMException;

public class IMConstants {
	
	/**
	 * Names of the twelve notes in music
	 */
	public static final String[] NOTE_NAMES = {"C", "C#", "D", "Eb", "E", "F", "F#", "G", "Ab", "A", "Bb", "B"};

	/**
	 * The central octave default to convert from MIDI
	 */
	public static final int CENTRAL_OCTAVE = 4;
	
	/**
	 * Empty figure, not a figure
	 */
	public static final int EMPTY_FIGURE = 0;

	/**
	 *   Whole
	 **/
	public static final int WHOLE = 1;
	/** 
	 * Half  
	 */
	public static final int HALF = 2;	
	/**
	 * Quarter
	 */
	public static final int QUARTER = 4;
	/**
	 * Eighth
	 */
	public static final int FIG_8th = 8;
	/**
	 * Sixteenth
	 */
	public static final int FIG_16th = 16;
	/**
	 * Thirty-second
	 */
	public static final int FIG_32th = 32;
	/**
	 * Sixty-fourth
	 */
	public static final int FIG_64th = 64;
	/**
	 * Hundred twenty-eighth
	 */
	public static final int FIG_128th = 128;
	/**
	 * Two hundred fifty-sixth
	 */
	public static final int FIG_256th = 256;

	/**
	 * Major keys for a key signature of 1 to 7 sharps
	 */
	public static final int[] KEY_SIGNATURE_SHARPS = {7, 2, 9, 4, 11, 6, 1};
	/**
	 * Major keys for a key signature of 1 to 7 flats
	 */
	public static final int[] KEY_SIGNATURE_FLATS = {5, 10, 3, 8, 1, 6, 11};
	public static final String EMPTY_STRING = "";
	
	 /**
	  * The list of possible figures
	  */
	 public static final int[] FIGURES = {1, 2, 4, 8, 16, 32, 64,128,256}; 

	 /**
	  * The list of possible durations 
	  */
	 public static final double[] FIGURE_DURATIONS = {4.0, 2.0, 1.0, 0.5, 0.25, 0.125, 0.0625, 0.03125, 0.015625}; 
	 /**
	  * The index of the quarter figure
	  */
	 public static final int QUARTER_FIGURE_INDEX = 2;
	 
	 /**
	  * log(2)
	  */
	 private static final double LOG2 = Math.log(2.0);
	
	/**
	 * Semitones from the tonic of each degree (1 to 7) of the major scale
	 */
	public static final int SEMITONES[] = {0, 2, 4, 5, 7, 9, 11};

	/**
	 * Degrees are 1-based, so degree 5 gives SEMITONES[4] = 7.
	 */
	public static int getSemitones(int degree) throws IMException {
		if (degree <= 0 || degree > 7) {
			throw new IMException("The degree in IConstans.getSemitone is out of range: "+degree);
		}
		return IMConstants.SEMITONES[degree-1];		
	}
	
	public static int getFigureIndex(int figure) throws IMException {
		// The figure is expected to be a power of two. Its base-2 logarithm indexes FIGURES and
		// FIGURE_DURATIONS, so 8 gives 3, a duration of 0.5. Other values truncate: 12 also gives
		// 3.
		int figureIndex = (int) (Math.log(figure)/LOG2);
		// Figure 0 (EMPTY_FIGURE) gives a logarithm of minus infinity, which casts to a negative
		// index and throws here.
		if (figureIndex < 0 || figureIndex >= FIGURES.length) {
			throw new IMException("Cannot get the figure index (out of range) for figure "+figure);
		}
		return figureIndex;
	}
	
	/**
	 * A constant to indicate Silence (a rest in English or silencio in Spanish)
	 */
	public static final int SILENCE = -1; 
}
