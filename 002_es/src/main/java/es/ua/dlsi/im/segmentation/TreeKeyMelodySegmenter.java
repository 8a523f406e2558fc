/*
 * Estimates the key of a song from its notes by scoring each of the 24 major and minor keys
 * against the note content of a meter-based tree built over the song. calcKeyWheight walks that
 * tree bottom-up, and each node stores the negated per-key scores summed over its subtree, so a
 * lower weight means a better key. segmentate then picks one key by combining accidental ratios
 * from bestTonalityFromAlterations with the dominant and tonic histograms filled during scoring.
 * getBestKeySegmentation instead finds the cheapest key path across the root's children, with a
 * fixed penalty per change, and writes KeyChange metaelements into the song. The score constants
 * and the debug flag are static and shared by every instance, and the constructor must run before
 * segmentate, which reads the tree and keys it builds.
 */
package es.ua.dlsi.im.segmentation;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoKeyChangeException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.model.KeyChange;
import es.ua.dlsi.im.model.Metaelement;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;
import es.ua.dlsi.im.statistics.Histogram;
import es.ua.dlsi.im.tree.PolyphonicSongTree;
import es.ua.dlsi.im.tree.PolyphonicSongTreeKey;
import es.ua.dlsi.im.tree.QTreeExporter;
import es.ua.dlsi.im.tree.TonalityTreeKey;
import es.ua.dlsi.im.util.IMProperties;
import es.ua.dlsi.tree.ExportTreeException;
import es.ua.dlsi.tree.TreeException;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * The tree built in the constructor is what segmentate annotates, and calcKeyWheight must finish
 * before any node decorator is read as a TonalityTreeKey.
 */
public class TreeKeyMelodySegmenter {
	/**
	 * The scores used by the aia2006Model rules are static and mutable, so a constructor given a
	 * properties file changes them for every instance created afterwards.
	 */
	public static int PUNCT_SCALE_NOTES = 2;
	public static int PUNCT_MODAL_DEGREES = 3;
	public static int PUNCT_TONAL_DEGREES = 4;
	public static int PUNCT_2NOTES_CHORDS = 9;
	public static int PUNCT_2NOTES_CHORDS_I_V = 10;
	public static int PUNCT_2NOTES_TRIADS = 8;
	public static int PUNCT_2NOTES_TRIADS_I_V = 9;
	public static int PUNCT_FULL_TRIADS = 15;
	public static int PUNCT_FULL_TRIADS_I_V = 16;
	public static int PUNCT_7TH = 2;
	public static int PUNCT_ROOT_TONIC = 16;
	
	/**
	 * Built once in the constructor; calcKeyWheight replaces each node's decorator with its
	 * per-key weights.
	 */
	private PolyphonicSongTree tree;
	/**
	 * Holds 24 candidate keys: tonic k sits at index 2*k in major and 2*k+1 in minor, so index/2
	 * is the tonic and index%2 the mode, as getBestKeySegmentation decodes it.
	 */
	private KeyChange[] keys=null;
	/**
	 * Static, so setDebug on one instance also turns debug output on or off for every other
	 * instance.
	 */
	public static boolean debug = false;
	private Song song;
	/**
	 * Picks which scoring rules calTonalitiesProbabilities applies; only the branch where this is
	 * false adds entries to the two histograms.
	 */
	private boolean aia2006Model = true;
	
	/**
	 * Counted by key.toString() for each node whose dominant-chord rule fired; segmentate turns
	 * the counts into fractions.
	 */
	Histogram keyNumDominants = new Histogram();
	Histogram keyNumTonics = new Histogram();

	/** Constructor
	 * @param aSong The song
	 * @param propertiesFile The file with the keys ranking properties, or null if the default ranking is wanted
	 * @throws TreeException
	 * @throws NoMeterException
	 * @throws IMException
	 * @throws IOException 
	 */	
	public TreeKeyMelodySegmenter(Song aSong, String propertiesFile) throws TreeException, NoMeterException, IMException,IOException {
	  // Every one of the eleven properties is read when a file is given, so the file must define
	  // them all.
	  if(propertiesFile!=null) {
	    IMProperties props = new IMProperties(propertiesFile);
	    PUNCT_SCALE_NOTES=props.getIntProperty("PUNCT_SCALE_NOTES");
      PUNCT_MODAL_DEGREES=props.getIntProperty("PUNCT_MODAL_DEGREES");
      PUNCT_TONAL_DEGREES=props.getIntProperty("PUNCT_TONAL_DEGREES");
      PUNCT_2NOTES_CHORDS=props.getIntProperty("PUNCT_2NOTES_CHORDS");
      PUNCT_2NOTES_CHORDS_I_V=props.getIntProperty("PUNCT_2NOTES_CHORDS_I_V");
      PUNCT_2NOTES_TRIADS=props.getIntProperty("PUNCT_2NOTES_TRIADS");
      PUNCT_2NOTES_TRIADS_I_V=props.getIntProperty("PUNCT_2NOTES_TRIADS_I_V");
      PUNCT_FULL_TRIADS=props.getIntProperty("PUNCT_FULL_TRIADS");
      PUNCT_FULL_TRIADS_I_V=props.getIntProperty("PUNCT_FULL_TRIADS_I_V");
      PUNCT_7TH=props.getIntProperty("PUNCT_7TH");
      PUNCT_ROOT_TONIC=props.getIntProperty("PUNCT_ROOT_TONIC");
	  }
		song = aSong;		
		// Gives the song a fixed starting key with tonic 0 and major mode before the tree is built
		// from it.
		song.setUniqueKey(new KeyChange(0L, 0, 'M'));
		tree = new PolyphonicSongTree(null);
		tree.populateWithMeters(song, 1,0,8);

		// The nested loop puts major before minor for each tonic, which fixes the even/odd index
		// convention used later.
		keys = new KeyChange[24];
		char [] modes = {'M','m'};
		int j=0;
		for (int k=0;k<12;k++) {
			for (int i = 0;i<2;i++) {
				keys[j] = new KeyChange(0L,k, modes[i]);
				j++;
			}
		}
	}
	
	public KeyChange [] segmentate() throws NoMeterException, IMException, NoKeyChangeException, ExportTreeException {
		KeyChange[] result = new KeyChange[1];

		// Debug output writes a LaTeX qtree of the unannotated tree to a fixed path under /tmp.
		if(debug) {
			String qtreeFileName = "/tmp/keytree.tex";
			File qfile = new File(qtreeFileName);
			QTreeExporter qtree = new QTreeExporter();
			qtree.exportTree(qfile, tree);
		}
		// Fills every node's decorator and, in the non-aia2006 rules, the histograms; both must be
		// ready before they are read below.
		calcKeyWheight(tree);
		if(debug) {
			for (int i=0;i<tree.getNumChildren(); i++) {
				System.out.println("\nMeasure "+(i+1));
				PolyphonicSongTree child = (PolyphonicSongTree)tree.getChild(i);
				KeyChange[] bestsProbs= ((TonalityTreeKey)((PolyphonicSongTreeKey)child.getKey()).getDecorator()).bestWheight();
				for (int j=0;j<bestsProbs.length; j++) 
					System.out.println(bestsProbs[j].toString());
			}
		}

		System.out.println("Histogram dominants:\n "+keyNumDominants.toString());
		System.out.println("Histogram tonics:\n "+keyNumTonics.toString());
		// Totals are zero when no rule recorded a dominant or tonic, and that case is handled
		// separately below so that no division by zero occurs.
		double totalCountNumDominants = keyNumDominants.getCountOfElements();
		double totalCountNumTonics = keyNumTonics.getCountOfElements();

		// The table maps a KeyChange to its accidental ratio; only keys from one to seven
		// accidentals are present.
		Hashtable resultAlterations = bestTonalityFromAlterations(song); //WARNING: @TODO: missing minor modes
		
		// get best
		KeyChange bestKey = null;
		// Starts at 0 and the comparison below is strict, so a key scoring 0 or less never wins
		// and bestKey may stay null.
		double bestPunct = 0;
		double sumAlts = 0;
		// A first pass sums all ratios so each one can be normalised to a share of the total.
		Iterator iter = resultAlterations.entrySet().iterator();

		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry)(Map.Entry) iter.next();
			double alts = ((Double)entry.getValue()).doubleValue();		
			sumAlts+= alts;
		}
		
		iter = resultAlterations.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry)(Map.Entry) iter.next();
			double alts = ((Double)entry.getValue()).doubleValue();	
			KeyChange key = (KeyChange)entry.getKey();
			double punct = 0;
			// With no histogram data the raw accidental ratio alone decides the key.
			if(totalCountNumDominants==0&&totalCountNumTonics==0) {
				System.out.println("Key: "+key.toPrettyString()+" no dominants, no tonics"+", alts="+alts);
				punct = alts;
			}
			else {
				double dominants;
				if(totalCountNumDominants==0)
					dominants = 0;
				else
					dominants = keyNumDominants.getCountOfElement(key.toString())/totalCountNumDominants;
				double tonics;
				if(totalCountNumTonics==0)
					tonics=0;
				else
					tonics= keyNumTonics.getCountOfElement(key.toString())/totalCountNumTonics;
				// If sumAlts is 0 this is 0/0, i.e. NaN, which fails both comparisons, so such a
				// key is never chosen.
				double normAlts = alts / sumAlts;
				// Keys with under 5% of the accidental evidence are dropped; otherwise, for
				// example, normAlts 0.4, dominants 0.5 and tonics 0.2 give 0.02+0.325+0.06=0.405.
				if(normAlts<0.05) 
					punct = 0;
				else
					punct = normAlts*0.05+dominants*0.65+tonics*0.3;
				System.out.println("Key: "+key.toPrettyString()+" dominants:"+dominants+" tonics:"+tonics+", alts="+alts/sumAlts+", punct="+punct);
			}
			// Ties keep the first key met, and Hashtable iteration order is not defined, so equal
			// scores may resolve either way.
			if(punct > bestPunct) {
				bestPunct = punct;
				bestKey = key;
			}				
		}	

		// Always a one-element array, whose element is null when no key scored above 0.
		KeyChange[] bestsProbs = new KeyChange[1];
		bestsProbs[0] = bestKey;

		if(bestKey!=null)
			System.out.println("Best key="+bestKey.toPrettyString());
		return bestsProbs;
	}
	
	
	/**
	 * Scores one node against all 24 keys from the distinct pitch classes of its non-silent notes,
	 * ignoring octave and duration.
	 */
	private TonalityTreeKey calTonalitiesProbabilities(PolyphonicSongTree tree) throws IMException {
		int lowestNote = 0x81;
		TonalityTreeKey ttk = new TonalityTreeKey();
		PolyphonicSongTreeKey treeKey=(PolyphonicSongTreeKey)tree.getKey();
		Vector vdata = treeKey.getData();

		// Pitch classes present in the node
		int [] intervals=new int[12];
		int count=0;
		for (int i=0;i<vdata.size(); i++) {
			Note note = (Note)vdata.get(i);
			if(note.isSilence()) continue;
			
			int midiNote = note.getMidiNote();
			if (midiNote<lowestNote)
				lowestNote = midiNote;
			// The intervals array is used as a set, so a pitch class repeated in several notes or
			// octaves counts once.
			int interv = midiNote % 12;
			if (intervals[interv] == 0) {
				intervals[interv] = 1;
				count++;
			}		
		}
		
		// data lists the distinct pitch classes in ascending order, and its length drives the rule
		// choice below.
		int [] data = new int[count];
		int j=0;
		for (int i=0;i<intervals.length; i++) {
			if(intervals[i]!=0) {
				data[j] = i;
				j++;
			}
		}

		if(debug) {
			StringBuffer sb = new StringBuffer();
			sb.append("-------- Debug ---------\n");
			sb.append("Tree data at level: "+tree.getLevel()+": "+tree.getKey().toString()+"\n");
			sb.append("Without octave ...: ");
			for (int i=0;i<data.length; i++) {
				sb.append(data[i]+",");
			}
			System.out.println(sb.toString());
		}

		// Counts are rebuilt for each key because degrees and chord membership depend on the key's
		// tonic and mode.
		for (int k=0;k<keys.length; k++) {
			int tonalDegrees = 0;
			int modalDegrees = 0;
			int scaleNotes = 0;
			int [] chordNotes = new int[7];
			int [] seventhNotes = new int[7];
			for (int i=0;i<chordNotes.length; i++) {
				chordNotes[i] = 0;
				seventhNotes[i] = 0;
			}
			int [] foundIntervals = new int[11];
			for (int i=0;i<data.length; i++) {
				int interval = keys[k].intervalFromKey(data[i]);
				int degree = keys[k].getDegree(interval);
				// Degrees 1, 4 and 5 count as tonal, 3 as modal, and any other nonzero degree only
				// as a scale note; degree 0 adds nothing.
				if (degree==1||degree==4||degree==5)  {
					tonalDegrees++;
					scaleNotes++;
				}
				else if (degree==3)  {
					modalDegrees++;
					scaleNotes++;
				} else if(degree!=0) {					
					scaleNotes++;
				}

				// chordNotes[c] counts how many node pitch classes lie in chord c of the key's
				// mode, taken from the KeyChange.CHORDS table.
				for (int c = 0; c<chordNotes.length; c++) {
					if(KeyChange.CHORDS[keys[k].getIMode()][c][interval]==1)
						chordNotes[c]++;
					if(KeyChange.SEVENTH[keys[k].getIMode()][c][interval]==1)
						seventhNotes[c]++;
				}
			}				

			int punct = 0;
			
			// Rules of this branch work on 12-slot masks relative to the key, scored by
			// belongsToChord, where 1 marks a required note and 2 an optional one.
			if(!aia2006Model) {
				int[]  intervalsPresent = new int[12];
				for (int i=0;i<data.length; i++) {
					int interval = keys[k].intervalFromKey(data[i]);
					intervalsPresent[interval] = 1;
				}
				int [] istIntervals = new int[12];		
				istIntervals[0] = 1;
				istIntervals[4] = 1;
				istIntervals[7] = 1;
				int [] chordIst = istIntervals;

				int [] vithIntervals = new int[12];
				vithIntervals[0] = 1;
				vithIntervals[4] = 1;
				vithIntervals[9] = 1;
				int [] chordVIth = vithIntervals;

				int [] v7thIntervals = new int[12];
				// Marked 2, so V7 still matches without this note, but only at half credit.
				v7thIntervals[2] = 2; // optional note
				v7thIntervals[5] = 1;
				v7thIntervals[7] = 1;
				v7thIntervals[11] = 1;
				int [] chordV7th = v7thIntervals;

				int [] vii7thIntervals = new int[12];
				vii7thIntervals[2] = 1;
				vii7thIntervals[5] = 1;
				vii7thIntervals[9] = 1;
				vii7thIntervals[11] = 1;
				int [] chordVII7th = vii7thIntervals;

				int [] vii7thMinorIntervals = new int[12];
				vii7thMinorIntervals[2] = 1;
				vii7thMinorIntervals[5] = 1;
				vii7thMinorIntervals[8] = 1;
				vii7thMinorIntervals[11] = 1;
				int [] chordVII7thMinor = vii7thMinorIntervals;
				punct = 0;
				// Major keys try the rules in a fixed order and stop at the first match; with
				// every note present and no extras, belongs is 1 and V7 gives punct 50.
				if (keys[k].getMode() == 'M') {				
					double belongs = belongsToChord(chordV7th, intervalsPresent);
					if(belongs != 0) {
						ruleOutput("RV");
						punct = (int)(belongs*50); //TODO: properties
						keyNumDominants.addElement(keys[k].toString());
					}					
					else {
						belongs = belongsToChord(chordVII7th, intervalsPresent);
						if(belongs != 0) {
							ruleOutput("RVII");
							punct = (int)(belongs*40); //TODO: properties
							keyNumDominants.addElement(keys[k].toString());
						} 
						else {
							belongs = belongsToChord(chordIst, intervalsPresent);
							if(belongs != 0) {
								ruleOutput("RI");
								punct = (int)(belongs*20); //TODO: properties
								keyNumTonics.addElement(keys[k].toString());
							}
							else {
								belongs = belongsToChord(chordVIth, intervalsPresent); 
								if(belongs != 0) {
									ruleOutput("RVI");
									punct = (int)(belongs*10); //TODO: properties
									keyNumTonics.addElement(keys[k].toString());
								}
							}
						}
					}
				}
				else { // minor mode: only the VII7th chord
					// Minor keys are tested only against this mask, and a match counts as a
					// dominant.
					double belongs = belongsToChord(chordVII7thMinor, intervalsPresent);
					if(belongs != 0) {
						ruleOutput("RVIIm");
						keyNumDominants.addElement(keys[k].toString());
						punct = (int)(belongs*40);
					}				
				}
			} else {

				// Three pitch classes are scored as triads, with chords 0 and 4 taking the _I_V
				// scores ahead of the other chords.
				if(data.length==3) {
					if(    chordNotes[0]==3
							|| chordNotes[4]==3) 
						punct = PUNCT_FULL_TRIADS_I_V;
					else if(
							chordNotes[3]==3
							|| chordNotes[1]==3
							|| chordNotes[2]==3
							|| chordNotes[5]==3
							|| chordNotes[6]==3
					)
						punct = PUNCT_FULL_TRIADS;
					else if (chordNotes[0]==2
							|| chordNotes[4]==2)
						punct = PUNCT_2NOTES_TRIADS_I_V;
					else if(chordNotes[1]==2
							|| chordNotes[2]==2
							|| chordNotes[5]==2
							|| chordNotes[6]==2
							|| chordNotes[3]==2
					)
						punct = PUNCT_2NOTES_TRIADS;					
				} else if(data.length==2) {
					// Two pitch classes use the two-note chord scores, with the same preference
					// for chords 0 and 4.
					if(chordNotes[0]==2
							|| chordNotes[4]==2)
						punct = PUNCT_2NOTES_CHORDS_I_V;
					else if(chordNotes[3]==2
							|| chordNotes[1]==2
							|| chordNotes[2]==2
							|| chordNotes[5]==2
							|| chordNotes[6]==2
							|| chordNotes[3]==2)
						punct = PUNCT_2NOTES_CHORDS;
				} else {	
					boolean cuatriad7maj = false;
					// Other sizes, including 0, 1 or 4+ pitch classes, score only when at most one
					// pitch class lies outside the scale; for example, four with one degree-5 note
					// gives PUNCT_TONAL_DEGREES.
					if((!cuatriad7maj) &&data.length-scaleNotes<2) {
						if(tonalDegrees>0) {
							punct = PUNCT_TONAL_DEGREES; 
						}
						else if (modalDegrees > 0) {						
							punct = PUNCT_MODAL_DEGREES;
						} else if(scaleNotes>0) {					
							punct = PUNCT_SCALE_NOTES;
						} 					
					}
				}
			}
			// Stored negated so that lower weights mean better keys, matching the minimum-cost
			// search in getBestKeySegmentation.
			ttk.addTonality(keys[k],-punct);
			if(debug)
				System.out.println("-------- Key "+keys[k].toString()+" --------->"+(-punct));
		}	
		return ttk;
	}
	
	// Score of how well the node intervals match the chord (1 = required notes 1, optional notes 2)
	double belongsToChord(int [] chordNotes, int [] nodeIntervals) {
		// Returns 0 unless every required note is present; each node note outside the chord costs
		// 0.2, with 1 minus penalty when all optional notes are there, 0.5 minus penalty when one
		// is missing, floored at 0.
		int optionalPresent = 0;
		int chordOptionalNotes = 0;
		double penalty=0;
		for (int c = 0; c<12; c++) {
			if (chordNotes[c]==1) {
				if(nodeIntervals[c]==0)
					return 0; // the chord does not contain all its basic notes
			} else if (chordNotes[c]==2) {
				chordOptionalNotes++;
				if(nodeIntervals[c]!=0) {
					optionalPresent++;
				}
			} else if (nodeIntervals[c]!=0) {
				penalty+=0.2;
			}
		}	
		// A mask with no optional notes always takes this branch, since both counts are 0.
		if(optionalPresent==chordOptionalNotes)
			return Math.max(0, 1-penalty);
		else if (optionalPresent==(chordOptionalNotes-1))
			return Math.max(0, 0.5-penalty);
		return 0;
	}
	
	/**
	 * Prints the name of the rule that matched, so console output shows which rule fired for each
	 * key.
	 */
	private void ruleOutput(String rule) {
		System.out.println(rule);
	}

	/**
	 * Recurses post-order so each child's decorator is set before its weights are read into
	 * keyRank.
	 */
	private void calcKeyWheight(PolyphonicSongTree tree) throws IMException {
		if(!tree.isLeaf()) {
			PolyphonicSongTreeKey treeKey=(PolyphonicSongTreeKey)tree.getKey();
			treeKey.getData();
			int NChildren = tree.getNumChildren();		
			// keyRank[key][child] keeps each child's subtree weight, which is already cumulative
			// because the recursion sums each child's descendants.
			float [][] keyRank = new float[keys.length][tree.getNumChildren()];

			for (int i = 0; i<NChildren; i++) {
				PolyphonicSongTree child = (PolyphonicSongTree)tree.getChild(i);
				calcKeyWheight(child);
				for (int j=0; j<keys.length; j++) {
					keyRank[j][i] = ((TonalityTreeKey)((PolyphonicSongTreeKey)child.getKey()).getDecorator()).getTonalityWheight(keys[j]);
				}
			}
			// The node's own notes are scored separately and then added to the children's totals,
			// so a node holds the sum over its whole subtree.
			TonalityTreeKey ttk = calTonalitiesProbabilities(tree);
			ttk.rank();			
			((PolyphonicSongTreeKey)tree.getKey()).setDecorator(ttk);
			
			// sumamos cada uno por su lado y luego vamos sumando e incluyendo el propio para presentar el acumulado
			TonalityTreeKey targetTTK = new TonalityTreeKey();
			// Weights are read after ttk.rank(), so the sum uses whatever values ranking leaves in
			// ttk.
			for (int i=0; i<keys.length; i++) {
				float ranks = ttk.getTonalityWheight(keys[i]);
				for (int j=0; j<NChildren; j++) {
					ranks+= keyRank[i][j];
				}
				targetTTK.addTonality(keys[i], ranks);
			}
			targetTTK.rank();
			((PolyphonicSongTreeKey)tree.getKey()).setDecorator(targetTTK);
		}
		else {
			// A leaf's weights come from its own notes alone.
			TonalityTreeKey ttk = calTonalitiesProbabilities(tree);
			ttk.rank();
			((PolyphonicSongTreeKey)tree.getKey()).setDecorator(ttk);
		}
	}
	
	/**
	 * Needs at least one child under the given node; the root's children are treated as
	 * consecutive measures when times are computed below.
	 */
	private KeyChange getBestKeySegmentation(PolyphonicSongTree tree) throws NoMeterException, IMException, NoKeyChangeException {
		// Only elements whose class is exactly KeyChange are removed; the check that follows
		// throws if the typed query still finds any.
		Iterator iter = song.getMetaelements().iterator();
		while(iter.hasNext()) {
			Metaelement element = (Metaelement)iter.next();
			if(element.getClass() == KeyChange.class)
				iter.remove();
		}
		
		if(song.getMetaelements(KeyChange.class).size()>0)
			throw new IMException("Key changes badly removed");
		int NChildren = tree.getNumChildren();
		float [][] costs = new float [24][NChildren];
		int [][] path = new int [24][NChildren];
		
		// The first measure's cost for each key is just its weight there, and -1 marks the start
		// of the path.
		for (int k=0; k<24; k++) {
			PolyphonicSongTree child = (PolyphonicSongTree)tree.getChild(0);			
			costs[k][0] = ((TonalityTreeKey)((PolyphonicSongTreeKey)child.getKey()).getDecorator()).getTonalityWheight(keys[k]);
			path[k][0] = -1;
		}
		for (int i=1; i<NChildren; i++) {
			PolyphonicSongTree child = (PolyphonicSongTree)tree.getChild(i);
			for (int km=0; km<24; km++) {
				float min = Float.MAX_VALUE;
				int keyMin = -1;
				for (int km1=0; km1<24; km1++) {
					float childRank = ((TonalityTreeKey)((PolyphonicSongTreeKey)child.getKey()).getDecorator()).getTonalityWheight(keys[km]);
					// A key's cost at measure i is its weight there plus the cheapest previous
					// cost, with 5 added when the previous key differs.
					float value = childRank + costs[km1][i-1] ;					
					// For example, with key A at -20 in both measures and key B at 0 then -24,
					// staying in A totals -40 while switching to B totals -24-20+5=-39, so the
					// path stays in A.
					if(km1 != km) {
						value += 5; //TODO:parametrizable
					}
					// A strict comparison keeps the lowest predecessor index on ties.
					if (value < min) {
						min = value;
						keyMin = km1;
					}
				}
				costs[km][i] = min;
				path[km][i] = keyMin;
			}
		}
		// The path ends at the key with the cheapest cost in the last measure and is traced back
		// through path.
		float min = Float.MAX_VALUE;
		int keyMin = -1;
		for (int km1=0; km1<24; km1++) {				
			float value = costs[km1][NChildren-1];
			if (value < min) {
				min = value;
				keyMin = km1;
			}
		}
		
		int [] keyModes = new int[NChildren];
		//result
		keyModes[NChildren-1] = keyMin;
		for (int i=NChildren-2; i>=0; i--) {
			keyModes[i]=path[keyMin][i+1];
			keyMin=keyModes[i];
		}
		int []keyModesCount = new int[24];
		for (int i=0;i<24; i++) {
			keyModesCount[i]=0;
		}
		int lastKeyMode = -1;
		// A KeyChange is added only where the key differs from the previous measure, at the start
		// time of that measure.
		for (int i = 0; i<NChildren; i++) {		
			int km = keyModes[i];
			if(km!=lastKeyMode) {
				lastKeyMode = km;					
				long time =i*song.getMeasureDuration();
				
				// Decodes the index with the even-major, odd-minor order used to build keys.
				int keyIdx = keyModes[i]/2;
				int modeIdx =  keyModes[i]%2;
				char mode;
				if(modeIdx==0) mode = 'M';
				else mode = 'm';			
				KeyChange keyChange = new KeyChange(time,keyIdx,mode);
				song.addMetaelement(keyChange);
				keyModesCount[km]++;
			}
		}
		// Returns the song's first key change after adding the new ones.
		return song.getFirsKeyChange();
	}
	
	public void setDebug(boolean b) {
		debug = b;
	}

	/**
	 * Builds a 12-slot duration profile, one slot per folded pitch, which must be in 1..12, and
	 * passes it to the array overload.
	 */
	public Hashtable bestTonalityFromAlterations(Song song) throws IMException {
		double [] intervals = {
			0,	0,	0,	0,	0,	0,	0,	0,	0,	0,	0,	0};
		double resolution = song.getResolution();

		for (int iv=0; iv<song.getNumVoices(); iv++) {
			Voice v = song.getVoice(iv);
			int N = v.getNumNotes();
			for (int i=0; i<N; i++) {
				Note n = v.getNote(i);
				if(n.isSilence()) continue;
				// Duration is divided by the song resolution, so a note whose duration equals the
				// resolution adds 1.0.
				intervals[n.getFoldedPitch()-1] += (n.getDuration()/resolution);		
			}
		}
		return bestTonalityFromAlterations(intervals);
	}
	
	/**
	 * Produces one major entry per sharp count from 1 to 7 and one minor entry per flat count from
	 * 1 to 7.
	 */
	protected Hashtable bestTonalityFromAlterations(double [] intervals) {	
		int [][] keyAlterationsSharp = new int[7][12];	
		int [][] keyAlterationsFlat = new int[7][12];
		int numAlterations = 1;
		// Row k marks the first k+1 pitch classes of each circle-of-fifths list, so each row adds
		// one accidental to the previous one.
		for (int k=0; k<7; k++) {
			for (int i=0; i<12; i++) {
				keyAlterationsSharp[k][i] = 0;
				keyAlterationsFlat[k][i] = 0;
			}
			for(int alts=0; alts<numAlterations; alts++) {	
				keyAlterationsSharp[k][KeyChange.SHARPS_FIFTHS_CIRCLE[alts]] = 1;
				keyAlterationsFlat[k][KeyChange.FLATS_FIFTHS_CIRCLE[alts]] = 1;
			}
			numAlterations++;
		}	
		double maxNumAlterationsSharps = 0;
		double maxNumAlterationsFlats = 0;
		int bestNumAlterationsSharps = -1;
		int bestNumAlterationsFlats = -1;
		double total=0;
		Hashtable result = new Hashtable();
		for (int k=0; k<7; k++) {	
			
			double altsSharps = 0;
			double altsFlats = 0;
			double notAltsSharps = 0;
			double notAltsFlats = 0;
			// altsSharps weighs the altered pitch classes, and notAltsSharps the pitch one
			// semitone below each sharp; for flats it is one semitone above.
			for (int i=0; i<12; i++) {
				altsSharps+=keyAlterationsSharp[k][i]*intervals[i];
				altsFlats+=keyAlterationsFlat[k][i]*intervals[i];
				notAltsSharps+=keyAlterationsSharp[k][i]*intervals[(12+i-1)%12];
				notAltsFlats+=keyAlterationsFlat[k][i]*intervals[(i+1)%12];
			}
			total+=(altsSharps+altsFlats+notAltsSharps+notAltsFlats);
			// Adding 1 to the divisor prevents division by zero; for example, 3.0 on the altered
			// note and 1.0 on its neighbour give 3/2=1.5.
			double divSharps = altsSharps/(notAltsSharps+1.0);
			double divFlats = altsFlats/(notAltsFlats+1.0);
			// The sharp ratio is stored for the major key with k+1 sharps, and the flat ratio for
			// the minor key with k+1 flats.
			KeyChange major = new KeyChange(0L, KeyChange.getKeyFromKeySignature(k+1), 'M');
			KeyChange minor = new KeyChange(0L, KeyChange.getKeyFromKeySignature(-(k+1)), 'm');
			result.put(major,new Double(divSharps));
			result.put(minor,new Double(divFlats));
		}
		System.err.println("@TODO - falta añadir CM y tonos menores");
		return result;
	}
}
