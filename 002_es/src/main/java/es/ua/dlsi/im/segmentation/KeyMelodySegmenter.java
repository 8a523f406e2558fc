/*
 * Estimates where a song changes key and writes the result back as key-change metaelements.
 * segmentate clears the existing key changes, reads the song's tonal grid and builds a 2 x 12 x
 * beats error matrix. In each beat, a key scores the share of sounding pitch classes that fall
 * outside its scale, minus a bonus for the tonic and the mode-defining third.
 * getBestKeySegmentation then runs a dynamic-programming search over the 24 key/mode states with a
 * fixed cost for each change. It backtracks the cheapest path, adds a KeyChange wherever the state
 * changes, and returns the song's first key change.
 */
package es.ua.dlsi.im.segmentation;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoKeyChangeException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.model.IMConstants;
import es.ua.dlsi.im.model.KeyChange;
import es.ua.dlsi.im.model.Metaelement;
import es.ua.dlsi.im.model.Song;

import java.util.Iterator;
import java.util.Vector;

public class KeyMelodySegmenter {

	public static final String MAJOR_CHAR = "M";
	public static final String MINOR_CHAR = "m";
	
	/**
	 * Number of grid columns grouped into one beat; segmentate also passes four times this value
	 * to getTonalGrid.
	 */
	public static int BEAT_DIVIDER = 4;
	
	/**
	 * A span of beats [start, end] with both ends inclusive, carrying a key number and a mode (0
	 * major, otherwise minor).
	 */
	class FlatSegment implements Comparable{
		int originalLength;
		int start;
		int end;
		int key;
		int mode;
		boolean remove;

		@Override
		public String toString() {
			return "Segment at key: " + this.key + ", mode " + this.getKeyMode() + ", from " + this.start + " to " + this.end;
		}
		
		public FlatSegment(int k, int amode, int s, int e) {
			this.key = k;
			this.start = s;
			this.end = e;
			this.mode = amode;
			// Length measured once at construction; join later widens start and end but leaves
			// this value unchanged.
			originalLength = end - start + 1;
			remove = false;
		}
		
		public char getKeyMode() {
			if (mode == 0) return 'M';
			return 'm';
		}
		
		/**
		 * True only when the key numbers differ by exactly 5 in either direction, e.g. keys 7 and
		 * 2.
		 */
		public boolean isRelated(FlatSegment fsj) {
			int interval = key - fsj.key;
			if (interval != 5 && interval != -5) return false;
			return true;
		}
		
		/**
		 * Inclusive bounds, so segments that only share an endpoint beat, e.g. [0,4] and [4,9],
		 * count as overlapping.
		 */
		public boolean overlapsWith(FlatSegment fsj) {
			if	(
					(this.start >= fsj.start && this.start <= fsj.end) || 
					(this.end >= fsj.start && this.end <= fsj.end) ||
					(fsj.start >= this.start && fsj.start <= this.end) ||
					(fsj.end >= this.start && fsj.end <= this.end)
				) 
				return true;
			return false;
		}
		
		/**
		 * Widens this segment to cover both spans; fsj is left unchanged.
		 */
		public void join(FlatSegment fsj) {
			if (fsj.start < this.start) this.start = fsj.start;
			if (fsj.end > this.end) this.end = fsj.end;
		}

		public int getOriginalLength() {
			return this.originalLength;
		}
		
		/**
		 * Equality depends only on start and end, so segments with the same span but different
		 * keys are equal; this matches compareTo returning 0.
		 */
		@Override
		public boolean equals(Object arg0) {
			FlatSegment fs = (FlatSegment)arg0;
			if (this.start == fs.start && this.end == fs.end) return true;
			return false;
		}

		/**
		 * Orders by start, then by end.
		 */
		@Override
		public int compareTo(Object arg0) {
			FlatSegment fs = (FlatSegment)arg0;
			if (this.start < fs.start) return -1;
			if (this.start > fs.start) return 1;
			if (this.end < fs.end) return -1;
			if (this.end > fs.end) return 1;
			return 0;
		}

		public int getLength() {
			return this.end - this.start + 1;
		}	
	}
	

	private void plot(Vector[] keys, int N) {
	}

	public KeyChange segmentate(Song song) throws NoKeyChangeException, NoMeterException, IMException {
		
		// Remove all the previous key changes
		Iterator iter = song.getMetaelements().iterator();
		// Removes only elements whose class is exactly KeyChange, so subclasses stay; the check
		// below throws if getMetaelements(KeyChange.class) still finds any.
		while (iter.hasNext()) {
			Metaelement element = (Metaelement)iter.next();
			if (element.getClass() == KeyChange.class) {
				iter.remove();
			}
		}
		
		if (song.getMetaelements(KeyChange.class).size() > 0) {
			throw new IMException("Key changes badly removed");
		}
		
		// A temporary C major key is set before getTonalGrid is called.
		KeyChange kc = new KeyChange(0, 0, 'M');
		song.setUniqueKey(kc);
		int[][] grid = song.getTonalGrid(BEAT_DIVIDER * 4);
		
		// 1 marks an interval above the tonic that lies outside the major (row 0) or minor (row 1)
		// scale; each such note adds to the error.
		final int[][] ERRORS_SCALE = new int[][] {
				{ 0, 1, 0, 1, 0, 0, 1, 0, 1, 0, 1, 0, }, // M
				{ 0, 1, 0, 0, 1, 0, 1, 0, 0, 1, 0, 1, }	 // m
		};

		// Marks the tonic and the third that defines the mode: the major third (4 semitones) or
		// the minor third (3 semitones).
		final int[][] KEY_MODE_GRADES = new int[][] {
				{ 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, }, // M
				{ 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, }	 // m
		};

		final int[][][] CHORDS = new int[][][] {
			{ // M
				{ 1, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, }, 
				{ 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 1, }, 
				{ 1, 0, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, },			
			},
			{ // m
				{ 1, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, }, 
				{ 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 1, 0, }, 
				{ 1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, },			
			}
		};
		
		
		// Split into beats 
		int Nbeats = grid[0].length / BEAT_DIVIDER;
		// Indexed [mode][tonic][beat]; lower values mean a better fit for that key in that beat.
		float[][][] errorMatrix = new float[2][12/*keys*/][Nbeats];
		
		float sumW = 0;
		int items = 0;
		
		for (int mode = 0; mode < 2; mode++) {
			for (int k = 0; k < 12; k++) {
				// Initialize
				errorMatrix[mode][k][0] = 0;
				float previous = 0;
				for (int i = 0; i < Nbeats; i++) {
					int errorsScale = 0;
					int keyModeNotes = 0;
					int notes = 0;
					int chords = 0;
					for (int j = 0; j < BEAT_DIVIDER; j++) {
						// For each note 
						for (int noteKey = 0; noteKey < 12; noteKey++) {
							int cell = grid[noteKey][i * BEAT_DIVIDER + j];
							// Semitones from candidate tonic k up to the grid row, e.g. row 2 with
							// k = 9 gives (2 + 12 - 9) % 12 = 5.
							int interval = (noteKey + 12 - k) % 12;
							
							errorsScale += (cell * ERRORS_SCALE[mode][interval]);
							
							notes += cell;
							
							keyModeNotes += (cell * KEY_MODE_GRADES[mode][interval]);
							
							// Loop chord
							int nchords = CHORDS[mode].length;
							for (int chord = 0; chord < nchords; chord++) {
								int notesInChord = 0;
								int expectedNotesInChord = 0;
								for (int c = 0; c < 12; c++) {
									if (CHORDS[mode][chord][c] > 0) {
										expectedNotesInChord++;
										if (cell > 0) notesInChord++; 
									}
								}
								if (notesInChord == expectedNotesInChord) {
									chords++;
								}
							}
						}
					}
					// A beat with no notes scores 1. Otherwise, for example, 4 notes with 1
					// outside the scale and 2 on tonic or third give 1/4 - 2/4/5 = 0.15.
					float error = 1;
					if (notes > 0) {
						error = (float)errorsScale / (float)notes;
						error -= (float)keyModeNotes / (float)notes / 5; // error reduced for the tonic and mode-defining notes
					}
					float localWheight = error;
					errorMatrix[mode][k][i] = localWheight;
					previous = errorMatrix[mode][k][i];
					
					sumW += localWheight;
					items += notes;
				}
			}
		}
		
		return getBestKeySegmentation(errorMatrix, Nbeats, song);
	}

	private String keyString(int key, int mode) {
		String smode;
		if (mode == 0) smode = "M"; else smode = "m";
		return IMConstants.NOTE_NAMES[key] + smode;
	}

	/**
	 * States are numbered km = 2 * key + mode. m[km][i] is the lowest total cost of any path that
	 * ends in state km at beat i, and path records the state it came from. The first beat starts
	 * every state at 0, so its own error is ignored.
	 */
	private KeyChange getBestKeySegmentation(float[][][] errorMatrix, int Nbeats, Song song) throws IMException, NoKeyChangeException {
		float[][] m = new float[24][Nbeats];
		int[][] path = new int[24][Nbeats];
		
		for (int k = 0; k < 24; k++) {
			m[k][0] = 0;
			path[k][0] = -1;
		}
		
		for (int i = 1; i < Nbeats; i++) {
			for (int km = 0; km < 24; km++) {
				float min = Nbeats;
				
				int keyMin = -1;
				
				int k = km / 2;
				int mode = km % 2;
				
				// Check the best choice, penalizing key changes
				for (int km1 = 0; km1 < 24; km1++) {
					// Staying in the same state adds only that beat's error, while a change adds
					// 1.5 more, so a change pays off only when it saves more than 1.5 in
					// accumulated error.
					float value = errorMatrix[mode][k][i] + m[km1][i -1];
					if (km1 != km) value += 1.5;
					
					if (value < min) {
						min = value;
						keyMin = km1;
					}
				}				
				m[km][i] = min;
				path[km][i] = keyMin;
			}
		}
	
		// Picks the cheapest state at the last beat, which is where backtracking starts.
		float min = Nbeats;
		int keyMin = -1;
		
		// Select final value
		for (int km1 = 0; km1 < 24; km1++) {
			float value = m[km1][Nbeats - 1];
			if (value < min) {
				min = value;
				keyMin = km1;
			}
		}

		// Backtrack the best path 
		int[] keyModes = new int[Nbeats];
		
		keyModes[Nbeats - 1] = keyMin;
		
		// Walks the stored predecessors backwards to recover the state for every beat.
		for (int i = Nbeats - 2; i >= 0; i--) {
			keyModes[i] = path[keyMin][i + 1];
			
			keyMin = keyModes[i];

		}
		
		int[] keyModesCount = new int[24];
		for (int i = 0; i < 24; i++) keyModesCount[i] = 0;
		
		int lastKeyMode = -1;
		for (int i = 0; i < Nbeats; i++) {
			int km = keyModes[i];
			if (km != lastKeyMode) {
				// Found mode change 
				lastKeyMode = km;
				
				// The change time is the beat index multiplied by the song resolution, e.g. beat 3
				// at resolution 480 gives tick 1440.
				long time = i * song.getResolution();
				
				int k = keyModes[i] / 2;
				int m1 = keyModes[i] % 2;
				char mode;
				if (m1 == 0) mode = 'M'; else mode = 'm';
				
				KeyChange keyChange = new KeyChange(time, k, mode);
				song.addMetaelement(keyChange);
				
				keyModesCount[km]++;
				System.out.println(keyChange.toString());
			}
		}
		// Beat 0 always differs from the initial -1, so at least one key change is added before
		// this call.
		return song.getFirsKeyChange();
	}
	
	
	
	
	
	
}
