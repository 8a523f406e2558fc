/*
 * Stand-in for the class of the same name of the FuzzyJ fuzzy logic toolkit, which no package
 * registry serves. Only the members the project calls are here.
 */
package nrc.fuzzy;

import java.util.Vector;

/**
 * An if-then rule: if all the antecedents then the conclusions.
 */
public class FuzzyRule {

	private final Vector antecedents = new Vector();
	private final Vector conclusions = new Vector();

	public FuzzyRule() {
	}

	public void addAntecedent(FuzzyValue value) {
		antecedents.add(value);
	}

	public void addConclusion(FuzzyValue value) {
		conclusions.add(value);
	}
}
