/*
 * Stand-in for the class of the same name of the FuzzyJ fuzzy logic toolkit, which no package
 * registry serves. Only the members the project calls are here.
 */
package nrc.fuzzy;

/**
 * A fuzzy set given by points (x, membership) joined by straight lines; below the first point
 * and above the last the membership of the end point holds.
 */
public class FuzzySet {

	/** Number of points a curved set is drawn with when none is given. */
	static final int DEFAULT_POINTS = 9;

	protected double[] x;
	protected double[] y;

	protected FuzzySet(double[] x, double[] y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * The membership of value in this set, between 0 and 1.
	 */
	public double getMembership(double value) {
		if (value <= x[0])
			return y[0];
		for (int i = 1; i < x.length; i++) {
			if (value <= x[i]) {
				if (value == x[i] || x[i] == x[i - 1])
					return y[i];
				return y[i - 1] + (y[i] - y[i - 1]) * (value - x[i - 1]) / (x[i] - x[i - 1]);
			}
		}
		return y[y.length - 1];
	}

	/**
	 * Points of the S curve rising from 0 at left to 1 at right, 0.5 half way.
	 */
	static double[][] sCurve(double left, double right, int numPoints) {
		if (numPoints < 2)
			throw new IllegalArgumentException("A curve needs at least 2 points");
		if (left > right)
			throw new IllegalArgumentException("Left (" + left + ") is greater than right (" + right + ")");
		double[][] p = new double[2][numPoints];
		for (int i = 0; i < numPoints; i++) {
			double u = (double) i / (numPoints - 1);
			p[0][i] = left + u * (right - left);
			p[1][i] = u <= 0.5 ? 2 * u * u : 1 - 2 * (1 - u) * (1 - u);
		}
		return p;
	}
}
