/*
 * Stand-in for the class of the same name of the FuzzyJ fuzzy logic toolkit, which no package
 * registry serves. Only the members the project calls are here.
 */
package nrc.fuzzy;

/**
 * A named fuzzy set of a fuzzy variable (a linguistic term such as "short").
 */
public class FuzzyTerm {

	static final int PLOT_ROWS = 10;
	static final int PLOT_COLUMNS = 50;

	private final FuzzyVariable variable;
	private final String name;
	private final FuzzySet set;

	FuzzyTerm(FuzzyVariable variable, String name, FuzzySet set) {
		this.variable = variable;
		this.name = name;
		this.set = set;
	}

	public FuzzySet getFuzzySet() {
		return set;
	}

	public double getMembership(double value) {
		return set.getMembership(value);
	}

	/**
	 * A text plot of the term's membership over the variable's range: memberships 0 to 1 going
	 * up, the range going right, each value drawn with plotChar.
	 */
	public String plotFuzzyValue(String plotChar) {
		double min = variable.getMinUOD();
		double max = variable.getMaxUOD();
		char[][] grid = new char[PLOT_ROWS + 1][PLOT_COLUMNS + 1];
		for (int r = 0; r <= PLOT_ROWS; r++) {
			java.util.Arrays.fill(grid[r], ' ');
		}
		for (int c = 0; c <= PLOT_COLUMNS; c++) {
			double value = min + (max - min) * c / PLOT_COLUMNS;
			int r = (int) Math.round(getMembership(value) * PLOT_ROWS);
			grid[r][c] = plotChar.charAt(0);
		}
		StringBuffer sb = new StringBuffer();
		sb.append("Fuzzy Value: " + variable.getName() + " " + name + "\n");
		for (int r = PLOT_ROWS; r >= 0; r--) {
			sb.append(String.format("%4.2f |", (double) r / PLOT_ROWS));
			sb.append(new String(grid[r]).replaceAll("\\s+$", ""));
			sb.append("\n");
		}
		sb.append("     +");
		for (int c = 0; c <= PLOT_COLUMNS; c++) {
			sb.append(c % 10 == 0 ? '+' : '-');
		}
		sb.append("\n");
		String left = "      " + min;
		String right = max + " " + variable.getUnits();
		sb.append(String.format("%-" + (PLOT_COLUMNS + 7 - right.length()) + "s%s", left, right));
		return sb.toString();
	}
}
