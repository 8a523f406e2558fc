package es.ua.dlsi.im.segmentation;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.model.KeyChange;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.util.Collections;
import java.util.Vector;

/**
 * Melody segmenter that splits a voice into segments with a single key and mode.
 *
 */
public class ZhuKeyMelodySegmenter implements IMelodySegmenter {

	/**
	 * Relative length in semitones between a given mode and the I mode, indexed by mode-1.
	 */
	final static int[] semitonesMode = {
		0, // mode 1 is the I mode
		2, // mode 2 is located at +2 semitones w.r.t. mode I
		4, // mode 3 is located at +4 semitones w.r.t. mode I
		5, // mode 4 is located at +5 semitones w.r.t. mode I
		7, // mode 5 is located at +7 semitones w.r.t. mode I
		9  // mode 6 is located at +9 semitones w.r.t. mode I
	};
	
	/**
	 * Gets if two modes were related by modulations.
	 * @param mode1 first mode, numbered from 1 to 6
	 * @param mode2 second mode, numbered from 1 to 6
	 * @return true if they can be related by modulations. Otherwise return false.
	 */
	private static final boolean areModeRelated(int mode1, int mode2) {
		// Ordering the pair keeps the difference non-negative. Example: modes 1 and 4 give 5-0=5,
		// so they are related; modes 1 and 5 give 7, so they are not. Both modes must be 1 to 6,
		// since -1 would index outside the table.
		int low, high;
		if (mode1<mode2) {
			low = mode1;
			high = mode2;
		} else {
			high = mode1;
			low = mode2;
		}
		if (semitonesMode[high-1]-semitonesMode[low-1]==5) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Gets the duration counted for a mode, zero if the mode is unknown.
	 */
	private static int modeCount(int[] count, int mode) {
		return (mode==-1) ? 0 : count[mode-1];
	}
	
	/**
	 * Inner class for implementation purposes: it represents a flat segment, with a single main key.
	 *
	 */
	class FlatSegment implements Comparable {
		int key;
		int start, end;
		int originalLength;
		int mode; // numbered from 1 to 6, -1 if unknown
		boolean remove;
		public FlatSegment(int k, int s, int e) {
			key = k;
			start = s;
			end = e;
			mode=-1;
			// Set once here; join changes start and end but never this value.
			originalLength = end - start + 1;
			remove = false;
		}
		
		/**
		 * Gets the key mode for printing (major or minor)
		 * @return the printed key mode 
		 */
		public char getKeyMode() {
			// Modes 1, 4 and 5 print as major, all others, including -1, as minor.
			if ((mode==1) || (mode==4) || (mode==5)) {
				return 'M';
			} else {
				return 'm';
			}
		}
		
		/**
		 * Gets if another flat segment was related under modulations rules
		 * @param seg the other segment
		 * @return true if they are related. Otherwise return false
		 */
		public boolean isRelated(FlatSegment seg) {
			// The difference is not reduced modulo 12, so keys 0 and 7 differ by 7 and fall
			// through to the mode test.
			int interval = key - seg.key;
			if ((interval==5) || (interval==-5)) {
				return true;
			} else {
				return ZhuKeyMelodySegmenter.areModeRelated(mode, seg.mode);
			}
		}
		
		/**
		 * Gets if another segment overlaps with this one
		 * @param fs the other segment
		 * @return true if they overlap. Otherwise return false.
		 */
		public boolean overlapsWith(FlatSegment fs) {
			// Bounds are inclusive, so [0,4] and [4,9] overlap on note 4.
			if (((start>=fs.start) && (start<=fs.end)) ||
					((end >=fs.start) && (end  <=fs.end)) ||
					((fs.start>=start) && (fs.start<=end)) ||
					((fs.end >=start) && (fs.end  <=end)) 					
			) {
				return true;
			} else {
				return false;
			}
		}
		
		/**
		 * Extends this segment so that it also covers the other one
		 * @param fs the other segment 
		 */
		public void join(FlatSegment fs) {
			start = Math.min(start, fs.start);
			end = Math.max(end, fs.end);			
		}
		
		/**
		 * Returns the original length of the segment
		 * @return the length the segment had when it was created
		 */
		public int getOriginalLength() {
			return originalLength;
		}
		/**
		 * Equality uses only the bounds, so Vector.remove drops the first segment with the same
		 * start and end whatever its key or mode.
		 */
		public boolean equals(Object obj) {
			FlatSegment fs = (FlatSegment) obj;
			if ((start==fs.start) && (end==fs.end))
				return true;
			else
				return false;
		}
		public int compareTo(Object obj) {
			FlatSegment fs = (FlatSegment) obj;
			if (start<fs.start)
				return -1;
			else if (start>fs.start)
				return 1;
			else if (end<fs.end)
				return -1;
			else if (end>fs.end)
				return 1;
			else 
				return 0;
		}
		public int getLength() {
			return end-start+1;
		}
	}
	
	private void plot(Vector[] keys, int N) {
	}
	
	/**
	 * Segments a voice. 
	 */
	public Note [] segmentate(Voice voice) throws IMException {
		// An empty voice gives rows of length 0, so E[k][0] is only set when there are notes.
		int N = voice.getNumNotes();
		
		// -First dimension: key k (0..11)
		// -Second dimension: time; E[k][i] accumulates the notes up to i that fall outside the scale of key k
		int[][] E = new int[12][N];
		for (int k=0; k<12; k++) {
			if (N>0)
				E[k][0]=0;
			// Note 0 is never counted. Pitch classes 1, 3, 6, 8 and 10 above k are outside the
			// scale; with k=0, MIDI 61 gives 1. A note below k gives a negative remainder and
			// counts as inside.
			for (int i=1; i<N; i++) {
				int e;
				switch ((voice.getNote(i).getMidiNote()-k)%12) {
				case 1: case 3: case 6: case 8: case 10:
					e = 1;
					break;
				default:
					e = 0;
					break;
				}
				E[k][i] = E[k][i-1]+e;
			}			
		}
		int [] mark = new int[N];
		for (int i=0; i<N; i++)
			mark[i]=0;
		int iter=0;
		
		Vector[] keys = new Vector[12];
		for (int i=0; i<12; i++) {
			keys[i] = new Vector();
		}
		
		int pendingMarks=N;
		// Each pass takes, over all keys, the longest run of unchanged E that still holds an
		// unmarked note. Ties keep the lowest k, then the lowest s. Every pass marks at least one
		// note, so the loop ends.
		while (pendingMarks>0) {
			int maxLength=0;
			int kMaxLength=-1, sMaxLength=-1, eMaxLength=-1;
			boolean markFound=false;
			for (int k=0; k<12; k++) {
				for (int s=0; s<N; s++) {
					boolean exit=false;
					boolean mark0Exists = (mark[s]==0);
					int maxE = -1;
					// E counts up to s, so only notes s+1..e must be inside the scale; note s
					// itself may be outside it.
					for (int e=s; (!exit) && (e<N); e++) {
						if (E[k][e]!=E[k][s]) {
							exit=true;
						} else {
							if (mark[e]==0) {
								mark0Exists=true;
							}
							maxE = e;
						}
					} //e
					int length = maxE-s+1;
					if (mark0Exists) { // at least one note with zero is included in this run
						markFound=true;
						if (length>maxLength) { // found new longest subsequence
							maxLength = length;
							sMaxLength = s;
							eMaxLength = maxE;
							kMaxLength = k;
						}
					}
				}//s
			} //k
			if (!markFound)
				throw new IMException("Algorithm implementation error: no mark found");
			if (sMaxLength<=eMaxLength) {
				FlatSegment s = new FlatSegment(kMaxLength, sMaxLength, eMaxLength);
				keys[kMaxLength].add(s);
				// mark notes
				for (int i=sMaxLength; (i<=eMaxLength) && (i<N); i++) {
					if (mark[i]==0) {
						mark[i]=1;
						pendingMarks--;
					}
				}
			}
			
		}
		
		// sorts
		for (int k=11; k>=0; k--) {
			Vector v = keys[k];
			Collections.sort(v);
		}

		// mode correction
		Vector segments = new Vector();
		for (int k=0; k<12; k++) {
			Vector v = keys[k];
			for (int i=0; i<v.size(); i++) {
				FlatSegment fs = (FlatSegment) v.get(i);
				int max=0;
				int bestMode = -1;
				// Pitch classes are absolute, not shifted by the segment key. If no note matches,
				// bestMode stays -1.
				for (int mode=1; mode<=6; mode++) { // I, II, III, IV, V, VI
					int tonicsDominants = 0;
					for (int j=fs.start; j<=fs.end; j++) {							
						int knote = voice.getNote(j).getMidiNote()%12;
						switch(mode) {
						case 1: 
							if ((knote==0) || (knote==7)) { // C (tonic) and G (dominant)
								tonicsDominants++;
							}
							break;
						case 2:
							if ((knote==2) || (knote==9)) { // D (tonic) and A (dominant)
								tonicsDominants++;
							}
							break;
						case 3:
							if ((knote==4) || (knote==11)) { // E (tonic) and B (dominant)
								tonicsDominants++;
							}
							break;
						case 4:
							if ((knote==5) || (knote==0)) { // F (tonic) and C (dominant)
								tonicsDominants++;
							}
							break;
						case 5:
							if ((knote==7) || (knote==2)) { // G (tonic) and D (dominant)
								tonicsDominants++;
							}
							break;
						case 6:
							if ((knote==9) || (knote==4)) { // A (tonic) and E (dominant)
								tonicsDominants++;
							}
							break;
						}
					}
					if (tonicsDominants>max) {
						max = tonicsDominants;
						bestMode = mode;
					} else if ((tonicsDominants==max) && (max!=0) && ((mode==1) || (mode==6))) {
						max = tonicsDominants;
						bestMode = mode;						
					}
				} //for modes
				fs.mode = bestMode;
				segments.add(fs);
			}
		}
		
		plot(keys, N);
		
		int i=0;
		while (i<segments.size()) {
			FlatSegment fsi = (FlatSegment) segments.get(i);
			boolean removed=false;
			for (int j=i+1; (!removed) && (j<segments.size()); ) {
				FlatSegment fsj = (FlatSegment) segments.get(j);
				if ((fsj.mode==-1) || (fsi.mode==-1)) {
					j++; // no info about predominant mode
				} else if (!fsi.overlapsWith(fsj) || !fsi.isRelated(fsj)) {
					j++; // no overlap, and not related
				} else {
					// join
					fsi.join(fsj);
					fsj.join(fsi);
					j++;
				}
			}
			if (!removed) {
				i++;
			}
		}
		
		for (int si=0; si<segments.size(); si++) {
			FlatSegment fsi = (FlatSegment) segments.get(si);
			for (int j=si+1; j<segments.size(); ) {
				FlatSegment fsj = (FlatSegment) segments.get(j);
				// Same key and mode plus overlap means one segment. j stays put after a removal
				// because the next segment shifts into j.
				if ((fsi.mode==fsj.mode) && (fsi.key==fsj.key) && (fsi.overlapsWith(fsj))) {
					// join
					fsi.join(fsj);
					segments.remove(j);
					keys[fsj.key].remove(fsj);
				} else 
					j++;
			}
		}
		
		// count mode notes
		int [] count = new int[6];
		for (int si=0; si<segments.size(); si++) {
			FlatSegment fsi = (FlatSegment) segments.get(si);
			if (fsi.mode!=-1) {
				for (int j=fsi.start; j<=fsi.end; j++) {
					// Modes are weighted by total note duration, not by note count.
					count[fsi.mode-1]+=voice.getNote(j).getDuration();
				}
			}
		}
		
		for (int mi=1; mi<=6; mi++) {
			System.out.println("Notes with mode "+mi+"="+count[mi-1]);
		}

		int modeMax=1, countMax=count[0];
		for (int mode=2; mode<=6; mode++) {
			if (countMax<count[mode-1]) {
				countMax =count[mode-1];
				modeMax = mode; 
			}
		}
		// A contained segment is flagged. On a partial overlap, the mode with the larger duration
		// keeps the shared notes, and a tie trims fsi.
		for (int si=0; si<segments.size(); si++) {
			FlatSegment fsi = (FlatSegment) segments.get(si);
			for (int j=si+1; j<segments.size(); j++) {
				FlatSegment fsj = (FlatSegment) segments.get(j);
				// case 1: fsi.start<=fsj.start<=fsi.end
				if ((fsi.start<=fsj.start) && (fsj.start<=fsi.end)) {
					// case 1.1: fsi.start<=fsj.end<=fsi.end
					if ((fsi.start<=fsj.end) && (fsj.end<=fsi.end)) {
						// fsj is inside fsi
						fsj.remove = true;
					} else {
						// fsj overlaps by the end of fsi
						if (modeCount(count, fsi.mode)>modeCount(count, fsj.mode)) {
							// the mode of fsi is more frequent, so fsj starts after fsi
							fsj.start=fsi.end+1;
						} else {
							// otherwise fsi ends before fsj
							fsi.end=fsj.start-1;
						}
					}
				} else if ((fsj.start<=fsi.start) && (fsi.start<=fsj.end)) { // case 2: fsj.start<=fsi.start<=fsj.end
					// case 2.1: fsj.start<=fsi.end<=fsj.end
					if ((fsj.start<=fsi.end) && (fsi.end)<=(fsj.end)) {
						// fsi is inside fsj
						fsi.remove = true;
					} else {
						// fsi overlaps by the end of fsj
						if (modeCount(count, fsj.mode)>modeCount(count, fsi.mode)) {
							// the mode of fsj is more frequent, so fsi starts after fsj
							fsi.start=fsj.end+1;
						} else {
							// otherwise fsj ends before fsi
							fsj.end=fsi.start-1;
						}
					}
				}
				// Trimming can leave start past end. Only one segment of the pair is flagged per
				// check.
				if (fsi.start>fsi.end) {
					fsi.remove=true;
				} else if (fsj.start>fsj.end) {
					fsj.remove=true;
				}
			} //for j
		}//for si
		
		// removal
		int si;
		// The index advances only when nothing is removed, so no segment is skipped.
		for (si=0; si<segments.size(); ) {
			FlatSegment fsi = (FlatSegment) segments.get(si);
			
			if (fsi.remove) {
				// remove the segment since it has got fully overlapped
				segments.remove(si);
				keys[fsi.key].remove(fsi);
				// no need to increment here, since the next segment is in the position si
			} else {
				// next
				si++;
			}
		}
	
		
		plot(keys, N);
		
		// sort
		Collections.sort(segments);
		
		// Results
		for (int ri=0; ri<segments.size(); ri++) {
			FlatSegment fs = (FlatSegment) segments.get(ri);
			System.out.println("Segment at key: "+fs.key+", from "+fs.start+" to "+fs.end);
		}
		
		Song song = voice.getSong();
		Note res[] = new Note[segments.size()];
		for (int ri=0; ri<segments.size(); ri++) {
			FlatSegment fs = (FlatSegment) segments.get(ri);
			// Each result is the first note of a segment, and its time places the KeyChange.
			res[ri] = voice.getNote(fs.start);
			// add key
			song.addMetaelement(new KeyChange(res[ri].getTime(), fs.key, fs.getKeyMode())); //TODO we assume no modulations inside the segment. Otherwise, we should return another data structure
		}
		
		return res;
	}

}
