/*
 * Stand-in for the class of the same name of the Jahmm hidden Markov model library, which no
 * package registry serves. Only the members the project calls are here.
 */
package be.ac.ulg.montefiore.run.jahmm;

/**
 * Makes the emission distributions of the states: discrete distributions over 0..n-1.
 */
public class OpdfIntegerFactory {

	private final int nbEntries;

	/**
	 * @param nbEntries number of values an observation can take (0 to nbEntries-1)
	 */
	public OpdfIntegerFactory(int nbEntries) {
		if (nbEntries <= 0)
			throw new IllegalArgumentException("The number of entries must be positive");
		this.nbEntries = nbEntries;
	}

	public int nbEntries() {
		return nbEntries;
	}

	/**
	 * A new distribution giving every value the same probability.
	 */
	public double[] factor() {
		double[] p = new double[nbEntries];
		for (int k = 0; k < nbEntries; k++) {
			p[k] = 1.0 / nbEntries;
		}
		return p;
	}
}
