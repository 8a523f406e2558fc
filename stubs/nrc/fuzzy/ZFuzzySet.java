/*
 * Stand-in for the class of the same name of the FuzzyJ fuzzy logic toolkit, which no package
 * registry serves. Only the members the project calls are here.
 */
package nrc.fuzzy;

/**
 * Z-shaped set: membership 1 up to left, falling along the mirrored S curve to 0 at right,
 * 0 after.
 */
public class ZFuzzySet extends FuzzySet {

	public ZFuzzySet(double left, double right) {
		this(left, right, DEFAULT_POINTS);
	}

	/**
	 * @param numPoints number of points the curve is drawn with
	 */
	public ZFuzzySet(double left, double right, int numPoints) {
		super(null, null);
		double[][] p = sCurve(left, right, numPoints);
		for (int i = 0; i < numPoints; i++) {
			p[1][i] = 1 - p[1][i];
		}
		x = p[0];
		y = p[1];
	}
}
