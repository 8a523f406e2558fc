/*
 * Finds the key of a song with two integer-output hidden Markov models, one for major (index 0)
 * and one for minor (index 1). Each song is turned into a sequence of observations: for every leaf
 * of a metered polyphonic tree, the lowest note's pitch class is expressed as an interval from a
 * candidate key. Training groups songs by the mode of their first key change and fits each model
 * with Baum-Welch. Detection re-extracts the observations under all 24 tonic/mode pairs and scores
 * each with the model for its mode, so both models must be trained before getKey or printFile is
 * called.
 */
package es.ua.dlsi.im.segmentation;

import be.ac.ulg.montefiore.run.jahmm.Hmm;
import be.ac.ulg.montefiore.run.jahmm.ObservationInteger;
import be.ac.ulg.montefiore.run.jahmm.OpdfIntegerFactory;
import be.ac.ulg.montefiore.run.jahmm.draw.HmmIntegerDrawer;
import be.ac.ulg.montefiore.run.jahmm.learn.BaumWelchLearner;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoKeyChangeException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.model.KeyChange;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.tree.PolyphonicSongTree;
import es.ua.dlsi.im.tree.PolyphonicSongTreeKey;
import es.ua.dlsi.tree.TreeException;

import java.io.IOException;
import java.util.Vector;

public class HMMKeyFinder {
	
	/**
	 * Number of hidden states in each model; the output distributions always cover 12 symbols, one
	 * per pitch-class interval.
	 */
	static final int HMM_ORDER = 7;

	/**
	 * 0 - major, 1 - minor
	 */
	protected Hmm[] hmm = new Hmm[2];
	

	
	/**
	 * Fits the model for one mode (0 major, 1 minor) from a vector of observation sequences,
	 * starting from the uniform-start model of buildInitHmm, and replaces any model already held
	 * for that mode.
	 */
	public void train(Vector degreeSequences, int mode) {
		BaumWelchLearner bwl = new BaumWelchLearner(HMM_ORDER, new OpdfIntegerFactory(12), degreeSequences);
		Hmm learntHmm = bwl.iterate(buildInitHmm());
		
		hmm[mode] = learntHmm;
	}
	
	/**
	 * Trains both modes from labelled songs; the loop repeats buildInitHmm's uniform start (each
	 * of the 7 states gets 1/7) before running Baum-Welch on the sequences gathered for that mode.
	 */
	public void train(Song[] songs) throws Exception {
		@SuppressWarnings("unchecked")
		Vector[] observations = getDegreeVectorsFromSongs(songs);
		for (int mode = 0; mode < 2; mode++) {
			// Build an HMM from existing data
			BaumWelchLearner bwl = new BaumWelchLearner(HMM_ORDER, new OpdfIntegerFactory(12), observations[mode]);
			Hmm learntHmm = new Hmm(HMM_ORDER, new OpdfIntegerFactory(12));
			// Let's assume all the states have the same initial prob. 
			double pi = (double)1 / HMM_ORDER;
			for (int i = 0; i < HMM_ORDER; i++) {
				learntHmm.setPi(i, pi);
			}
			System.err.println("Running Baum-Welch...");
			learntHmm = bwl.iterate(learntHmm);
			hmm[mode] = learntHmm;
		}
	}
	
	
/**
 * Returns every candidate key tied at the highest probability. Because maxProb starts at 0 and
 * equal values are appended, zero-probability keys are collected while nothing scores higher, so
 * if all 24 candidates score 0 all 24 are returned. Observations are rebuilt for each candidate
 * key, which rebuilds the song tree 24 times.
 */
public KeyChange[] getKey(Song song) throws TreeException, NoMeterException, IMException {
	double maxProb = 0;
	
	Vector keys = new Vector();
	
	char[] modes = { 'M', 'm' };
	

	for (int i = 0; i < 12; i++) {
		for (int m = 0; m < 2; m++) {
			
			KeyChange currentKey = new KeyChange(0, i, modes[m]);
			
			Vector observations = getObservationsFromSong(song, currentKey);
		
			double prob = hmm[m].probability(observations);
			if (prob > maxProb) {
				maxProb = prob;
				keys.clear();
				keys.add(currentKey);
			} else if (prob == maxProb) {
				keys.add(currentKey);
			}
			System.err.println("Key " + currentKey.toPrettyString() + ", prob="+ prob);
			System.err.println("\nMost prob state sequence:");
			int[] seq = hmm[m].mostLikelyStateSequence(observations);
			for (int ii = 0; ii < seq.length; ii++) {
				System.err.print("\t" + seq[ii]);
			}
			System.err.println();
	
		}
	}
	KeyChange[] result = new KeyChange[keys.size()];
	for (int i = 0; i < result.length; i++) {
		result[i] = (KeyChange)keys.get(i);
	}
	return result;
}

	/**
	 * Get a vector of degrees for the given song in which they appear 
	 * @param song Song to take the degrees from
	 * @param key Key the degrees are computed from
	 * @return Vector with ObservationInteger 
	 * @throws TreeException 
	 * @throws IMException 
	 * @throws NoMeterException 
	 */
	protected Vector getObservationsFromSong(Song song, KeyChange key) throws TreeException, NoMeterException, IMException {
		int measures = 8;
		PolyphonicSongTree tree = new PolyphonicSongTree(null);
		tree.populateWithMeters(song, 1, measures, 32);

		Vector<PolyphonicSongTreeKey> leaves = tree.getLeavesContent();
		
		// An empty leaf repeats the previous interval so that held or silent spans still produce
		// observations; empty leaves before the first sounding leaf produce nothing.
		int lastInterval = -1;
		Vector observations = new Vector();	
		for (int j = 0; j < leaves.size(); j++) {
			PolyphonicSongTreeKey item = leaves.get(j);
			if (!item.isEmpty()) {
				Vector notes = item.getData();
				// Starts above every MIDI note number (0 to 127), so the first note always
				// replaces it.
				int lowerNote = 129;
				for (int k = 0; k < notes.size(); k++) {
					Note note = (Note)notes.get(k);
					if (note.getMidiNote() < lowerNote) {
						lowerNote = note.getMidiNote();
					}
				}
				// Only the pitch class of the lowest note is used, e.g. MIDI 62 gives 62 % 12 = 2
				// before being expressed relative to the key.
				int interval = key.intervalFromKey(lowerNote % 12);
				observations.add(new ObservationInteger(interval));
				lastInterval = interval;
			} else if (lastInterval != -1) {
				observations.add(new ObservationInteger(lastInterval));
			}
		}
		
		return observations;
	}

	/**
	 * Splits the training songs by the mode index of their first key change; that index picks slot
	 * 0 or 1, so it must be one of those two values. Each song adds one observation sequence.
	 */
	private Vector[] getDegreeVectorsFromSongs(Song[] songs) throws NoKeyChangeException, TreeException, NoMeterException, IMException {
		Vector[] result = new Vector[2];
		result[0] = new Vector();
		result[1] = new Vector();
		
		System.err.println("Getting observations from songs");
		for (int i = 0; i < songs.length; i++) {
			KeyChange key = songs[i].getFirsKeyChange();
			result[key.getIMode()].add(getObservationsFromSong(songs[i], key));
		}
		
		return result;
	}
	
	

	/**
	 * Writes both models as graph files, so both slots must already be filled.
	 */
	public void printFile() throws IOException {
		new HmmIntegerDrawer().write(hmm[0], "/tmp/majorHmm.dot");
		new HmmIntegerDrawer().write(hmm[1], "/tmp/minorHmm.dot");
	}
	
	/**
	 * Builds a starting model with HMM_ORDER states, 12 output symbols and equal initial
	 * probabilities of 1/7 each.
	 */
	static Hmm buildInitHmm() {
		Hmm hmm = new Hmm(HMM_ORDER, new OpdfIntegerFactory(12));
        double pi = (double)1 / HMM_ORDER;
        for (int i = 0; i < HMM_ORDER;  i++ ) {
            hmm.setPi(i, pi);
        }
        return hmm;
	}
}
