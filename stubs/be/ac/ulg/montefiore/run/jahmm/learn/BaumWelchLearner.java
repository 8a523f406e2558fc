/*
 * Stand-in for the class of the same name of the Jahmm hidden Markov model library, which no
 * package registry serves. Only the members the project calls are here.
 */
package be.ac.ulg.montefiore.run.jahmm.learn;

import be.ac.ulg.montefiore.run.jahmm.Hmm;
import be.ac.ulg.montefiore.run.jahmm.OpdfIntegerFactory;

import java.util.List;

/**
 * Baum-Welch learning of a discrete HMM from sequences of ObservationInteger.
 */
public class BaumWelchLearner {

	private final int nbStates;
	private final OpdfIntegerFactory opdfFactory;
	private final List sequences;

	/**
	 * @param nbStates number of states of the models learnt
	 * @param opdfFactory factory of their emission distributions
	 * @param sequences a List of observation sequences (each a List of ObservationInteger)
	 */
	public BaumWelchLearner(int nbStates, OpdfIntegerFactory opdfFactory, List sequences) {
		this.nbStates = nbStates;
		this.opdfFactory = opdfFactory;
		this.sequences = sequences;
	}

	/**
	 * One Baum-Welch re-estimation of the given model, with the scaled forward and backward
	 * variables. Empty sequences, and sequences the model gives probability 0, teach nothing;
	 * a parameter whose expected count is 0 (for example with no sequences at all) keeps its
	 * value.
	 *
	 * @return a new model; the given one is not changed
	 */
	public Hmm iterate(Hmm hmm) {
		int n = hmm.nbStates();
		if (n != nbStates)
			throw new IllegalArgumentException("The model has " + n + " states, the learner " + nbStates);
		int m = opdfFactory.nbEntries();
		double[] piNum = new double[n];
		double[][] aNum = new double[n][n];
		double[] aDen = new double[n];
		double[][] bNum = new double[n][m];
		double[] bDen = new double[n];
		int used = 0;

		for (int s = 0; s < sequences.size(); s++) {
			List oseq = (List) sequences.get(s);
			int len = oseq.size();
			if (len == 0)
				continue;
			int[] o = new int[len];
			for (int t = 0; t < len; t++) {
				o[t] = ((be.ac.ulg.montefiore.run.jahmm.ObservationInteger) oseq.get(t)).value;
				if (o[t] < 0 || o[t] >= m)
					throw new IllegalArgumentException("Observation " + o[t] + " out of 0.." + (m - 1));
			}
			// scaled forward: each alpha[t] sums to 1, c[t] is the factor it was divided by
			double[][] alpha = new double[len][n];
			double[] c = new double[len];
			boolean possible = true;
			for (int t = 0; t < len && possible; t++) {
				for (int j = 0; j < n; j++) {
					double v;
					if (t == 0) {
						v = hmm.getPi(j);
					} else {
						v = 0;
						for (int i = 0; i < n; i++) {
							v += alpha[t - 1][i] * hmm.getAij(i, j);
						}
					}
					alpha[t][j] = v * hmm.getBik(j, o[t]);
					c[t] += alpha[t][j];
				}
				if (c[t] == 0) {
					possible = false;
				} else {
					for (int j = 0; j < n; j++) {
						alpha[t][j] /= c[t];
					}
				}
			}
			if (!possible)
				continue;
			// scaled backward with the same factors
			double[][] beta = new double[len][n];
			for (int i = 0; i < n; i++) {
				beta[len - 1][i] = 1;
			}
			for (int t = len - 2; t >= 0; t--) {
				for (int i = 0; i < n; i++) {
					double v = 0;
					for (int j = 0; j < n; j++) {
						v += hmm.getAij(i, j) * hmm.getBik(j, o[t + 1]) * beta[t + 1][j];
					}
					beta[t][i] = v / c[t + 1];
				}
			}
			// expected counts: gamma[t][i] = alpha*beta, xi from consecutive pairs
			for (int t = 0; t < len; t++) {
				for (int i = 0; i < n; i++) {
					double gamma = alpha[t][i] * beta[t][i];
					if (t == 0)
						piNum[i] += gamma;
					bNum[i][o[t]] += gamma;
					bDen[i] += gamma;
					if (t < len - 1) {
						aDen[i] += gamma;
						for (int j = 0; j < n; j++) {
							aNum[i][j] += alpha[t][i] * hmm.getAij(i, j) * hmm.getBik(j, o[t + 1])
									* beta[t + 1][j] / c[t + 1];
						}
					}
				}
			}
			used++;
		}

		Hmm result = new Hmm(n, opdfFactory);
		for (int i = 0; i < n; i++) {
			result.setPi(i, used > 0 ? piNum[i] / used : hmm.getPi(i));
			for (int j = 0; j < n; j++) {
				result.setAij(i, j, aDen[i] > 0 ? aNum[i][j] / aDen[i] : hmm.getAij(i, j));
			}
			for (int k = 0; k < m; k++) {
				result.setBik(i, k, bDen[i] > 0 ? bNum[i][k] / bDen[i] : hmm.getBik(i, k));
			}
		}
		return result;
	}
}
