/*
 * Stand-in for the class of the same name of the FuzzyJ fuzzy logic toolkit, which no package
 * registry serves. Only the members the project calls are here.
 */
package nrc.fuzzy;

/**
 * Bell-shaped (PI) set: 1 at center, falling along S curves to 0 at center - width and at
 * center + width.
 */
public class PIFuzzySet extends FuzzySet {

	public PIFuzzySet(double center, double width) {
		super(null, null);
		if (width < 0)
			throw new IllegalArgumentException("Negative width " + width);
		double[][] rise = sCurve(center - width, center, DEFAULT_POINTS);
		int n = DEFAULT_POINTS;
		x = new double[2 * n - 1];
		y = new double[2 * n - 1];
		for (int i = 0; i < n; i++) {
			x[i] = rise[0][i];
			y[i] = rise[1][i];
			// the falling half mirrors the rising one around the center
			x[2 * n - 2 - i] = 2 * center - rise[0][i];
			y[2 * n - 2 - i] = rise[1][i];
		}
	}
}
