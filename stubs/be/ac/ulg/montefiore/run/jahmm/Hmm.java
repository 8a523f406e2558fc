/*
 * Stand-in for the class of the same name of the Jahmm hidden Markov model library, which no
 * package registry serves. Only the members the project calls are here (and the accessors the
 * learner and the drawer of this stand-in use).
 */
package be.ac.ulg.montefiore.run.jahmm;

import java.util.List;

/**
 * A discrete hidden Markov model: start probabilities pi, transition probabilities a and, per
 * state, a distribution over the integer observations 0..n-1.
 */
public class Hmm {

	private final double[] pi;
	private final double[][] a;
	private final double[][] b;

	/**
	 * A model with nbStates states, every start and transition probability equal (1/nbStates)
	 * and the emission distributions the factory makes.
	 */
	public Hmm(int nbStates, OpdfIntegerFactory opdfFactory) {
		if (nbStates <= 0)
			throw new IllegalArgumentException("The number of states must be positive");
		pi = new double[nbStates];
		a = new double[nbStates][nbStates];
		b = new double[nbStates][];
		for (int i = 0; i < nbStates; i++) {
			pi[i] = 1.0 / nbStates;
			for (int j = 0; j < nbStates; j++) {
				a[i][j] = 1.0 / nbStates;
			}
			b[i] = opdfFactory.factor();
		}
	}

	public int nbStates() {
		return pi.length;
	}

	public int nbSymbols() {
		return b[0].length;
	}

	public double getPi(int i) {
		return pi[i];
	}

	public void setPi(int i, double value) {
		pi[i] = value;
	}

	public double getAij(int i, int j) {
		return a[i][j];
	}

	public void setAij(int i, int j, double value) {
		a[i][j] = value;
	}

	/** Probability that state i emits the value k. */
	public double getBik(int i, int k) {
		return b[i][k];
	}

	public void setBik(int i, int k, double value) {
		b[i][k] = value;
	}

	/** Emission probability of an observation (an ObservationInteger) in state i. */
	double emission(int i, Object observation) {
		int k = ((ObservationInteger) observation).value;
		if (k < 0 || k >= b[i].length)
			throw new IllegalArgumentException("Observation " + k + " out of 0.." + (b[i].length - 1));
		return b[i][k];
	}

	/**
	 * Probability of a sequence of observations, by the forward algorithm (without scaling,
	 * so a long sequence may give 0). An empty sequence has probability 1.
	 */
	public double probability(List oseq) {
		int n = nbStates();
		if (oseq.isEmpty())
			return 1.0;
		double[] alpha = new double[n];
		for (int i = 0; i < n; i++) {
			alpha[i] = pi[i] * emission(i, oseq.get(0));
		}
		for (int t = 1; t < oseq.size(); t++) {
			double[] next = new double[n];
			for (int j = 0; j < n; j++) {
				double sum = 0;
				for (int i = 0; i < n; i++) {
					sum += alpha[i] * a[i][j];
				}
				next[j] = sum * emission(j, oseq.get(t));
			}
			alpha = next;
		}
		double p = 0;
		for (int i = 0; i < n; i++) {
			p += alpha[i];
		}
		return p;
	}

	/**
	 * The most likely sequence of states for the observations (Viterbi, on logarithms). Ties
	 * go to the lowest state number.
	 */
	public int[] mostLikelyStateSequence(List oseq) {
		int n = nbStates();
		int len = oseq.size();
		int[] states = new int[len];
		if (len == 0)
			return states;
		double[] delta = new double[n];
		int[][] psi = new int[len][n];
		for (int i = 0; i < n; i++) {
			delta[i] = Math.log(pi[i]) + Math.log(emission(i, oseq.get(0)));
		}
		for (int t = 1; t < len; t++) {
			double[] next = new double[n];
			for (int j = 0; j < n; j++) {
				double best = Double.NEGATIVE_INFINITY;
				int bestI = 0;
				for (int i = 0; i < n; i++) {
					double v = delta[i] + Math.log(a[i][j]);
					if (v > best) {
						best = v;
						bestI = i;
					}
				}
				psi[t][j] = bestI;
				next[j] = best + Math.log(emission(j, oseq.get(t)));
			}
			delta = next;
		}
		int last = 0;
		for (int i = 1; i < n; i++) {
			if (delta[i] > delta[last])
				last = i;
		}
		states[len - 1] = last;
		for (int t = len - 1; t > 0; t--) {
			states[t - 1] = psi[t][states[t]];
		}
		return states;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < nbStates(); i++) {
			sb.append("State " + i + ": pi=" + pi[i] + "\n");
		}
		return sb.toString();
	}
}
