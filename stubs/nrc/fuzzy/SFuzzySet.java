/*
 * Stand-in for the class of the same name of the FuzzyJ fuzzy logic toolkit, which no package
 * registry serves. Only the members the project calls are here.
 */
package nrc.fuzzy;

/**
 * S-shaped set: membership 0 up to left, rising along the S curve to 1 at right, 1 after.
 */
public class SFuzzySet extends FuzzySet {

	public SFuzzySet(double left, double right) {
		this(left, right, DEFAULT_POINTS);
	}

	/**
	 * @param numPoints number of points the curve is drawn with
	 */
	public SFuzzySet(double left, double right, int numPoints) {
		super(null, null);
		double[][] p = sCurve(left, right, numPoints);
		x = p[0];
		y = p[1];
	}
}
