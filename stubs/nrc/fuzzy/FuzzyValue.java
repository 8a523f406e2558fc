/*
 * Stand-in for the class of the same name of the FuzzyJ fuzzy logic toolkit, which no package
 * registry serves. Only the members the project calls are here.
 */
package nrc.fuzzy;

/**
 * A fuzzy set over a fuzzy variable, given by a term name or by a set.
 */
public class FuzzyValue {

	private final FuzzyVariable variable;
	private final FuzzySet set;

	/**
	 * @param term the name of one of the variable's terms
	 * @throws InvalidLinguisticExpressionException if the variable has no such term
	 */
	public FuzzyValue(FuzzyVariable variable, String term) throws InvalidLinguisticExpressionException {
		FuzzyTerm t = variable.findTerm(term);
		if (t == null)
			throw new InvalidLinguisticExpressionException("'" + term + "' is not a term of " + variable.getName());
		this.variable = variable;
		this.set = t.getFuzzySet();
	}

	public FuzzyValue(FuzzyVariable variable, FuzzySet set) {
		this.variable = variable;
		this.set = set;
	}
}
