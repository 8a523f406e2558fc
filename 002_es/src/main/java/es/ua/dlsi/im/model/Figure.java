package es.ua.dlsi.im.model;

import es.ua.dlsi.im.IMException;

import java.util.Hashtable;

/**
 * This class represent a figure including its type and the number of dots
 */
public class Figure {

	/**
	 * Figure of this note
	 */
	protected int figure;

	/**
	 * Number of dots after the note, 0 if no dot
	 */
	protected int dots;

	/**
	 * @param figure
	 * @param dots
	 */
	public Figure(int figure, int dots) {
		this.figure = figure;
		this.dots = dots;
	}

	/**
	 * @return the dots
	 **/
	public final int getDots() {
		return dots;
	}
	 
	/**
	 * @param dots the dots to set
	 **/
	public final void setDots(int dots) {
		this.dots = dots;
	}

	/**
	 * @return the figure
	 **/
	public final int getFigure() {
		return figure;
	}

	/**
	 * @param figure
	 *            the figure to set
	 **/
	public final void setFigure(int figure) {
		this.figure = figure;
	}

	/**
	 * Figures (with zero, one or two dots) indexed by their duration
	 */
	private static Hashtable figures = null;

	/**
	 * Retrieve the figure for the corresponding value
	 * 
	 * @return the note figure
	 * @throws IMException if no figure fits for this value
	 */
	public static Figure create(double duration) throws IMException {

		// The table is built once, on the first call, and reused afterwards.
		if (Figure.figures == null) {

			Figure.figures = new Hashtable();

			for (int i = 0; i < IMConstants.FIGURES.length; i++) {

				Figure f = new Figure(IMConstants.FIGURES[i], 0);

				// Without dots
				Double dur = new Double(IMConstants.FIGURE_DURATIONS[i]);
				figures.put(dur, f);

				// With one dot
				f = new Figure(IMConstants.FIGURES[i], 1);
				// One dot adds half the value, two dots add half plus a quarter. A quarter (1.0)
				// gives 1.5 and 1.75.
				dur = new Double(1.5 * IMConstants.FIGURE_DURATIONS[i]);
				figures.put(dur, f);

				// With two dots
				f = new Figure(IMConstants.FIGURES[i], 2);
				dur = new Double(1.75 * IMConstants.FIGURE_DURATIONS[i]);
				figures.put(dur, f);
			}
		}
		// Lookup is by exact Double equality. 3.0 finds a dotted half (1.5 * 2.0), while a near
		// value such as 0.3 throws.
		Figure figure = (Figure) figures.get(new Double(duration));
		if (figure == null) {
			throw new IMException("Cannot find any figure for duration " + duration);
		}
		return figure;
	}
}
