/*
 * Stand-in for the class of the same name of the FuzzyJ fuzzy logic toolkit, which no package
 * registry serves. Only the members the project calls are here.
 */
package nrc.fuzzy;

import java.util.Hashtable;

/**
 * A fuzzy variable: a name, a range of values (universe of discourse), units and the
 * linguistic terms defined over it.
 */
public class FuzzyVariable {

	private final String name;
	private final double min;
	private final double max;
	private final String units;
	private final Hashtable terms = new Hashtable();

	public FuzzyVariable(String name, double min, double max) {
		this(name, min, max, "");
	}

	public FuzzyVariable(String name, double min, double max, String units) {
		if (min >= max)
			throw new IllegalArgumentException("Invalid range " + min + ".." + max + " for " + name);
		this.name = name;
		this.min = min;
		this.max = max;
		this.units = units;
	}

	public String getName() {
		return name;
	}

	public double getMinUOD() {
		return min;
	}

	public double getMaxUOD() {
		return max;
	}

	public String getUnits() {
		return units;
	}

	/**
	 * Adds (or replaces) the term termName with the given set.
	 */
	public FuzzyTerm addTerm(String termName, FuzzySet set) {
		FuzzyTerm term = new FuzzyTerm(this, termName, set);
		terms.put(termName, term);
		return term;
	}

	/**
	 * The term of that name, or null if there is none.
	 */
	public FuzzyTerm findTerm(String termName) {
		return (FuzzyTerm) terms.get(termName);
	}
}
