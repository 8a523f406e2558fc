/*
 * Stand-in for the class of the same name of the FuzzyJ fuzzy logic toolkit, which no package
 * registry serves. Only the members the project calls are here.
 */
package nrc.fuzzy;

/**
 * Thrown when a linguistic expression names no term of the fuzzy variable.
 */
public class InvalidLinguisticExpressionException extends Exception {

	public InvalidLinguisticExpressionException(String message) {
		super(message);
	}
}
