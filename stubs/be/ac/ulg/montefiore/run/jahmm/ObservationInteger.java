/*
 * Stand-in for the class of the same name of the Jahmm hidden Markov model library, which no
 * package registry serves. Only the members the project calls are here.
 */
package be.ac.ulg.montefiore.run.jahmm;

/**
 * An observation that is a whole number.
 */
public class ObservationInteger {

	/** The observed value. */
	public final int value;

	public ObservationInteger(int value) {
		this.value = value;
	}

	public String toString() {
		return Integer.toString(value);
	}
}
